/*
 * Marker type passed to a request's publish; it declares no members.
 */
package app.core

interface IPublishCallback
