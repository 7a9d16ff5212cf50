/*
 * Holds the full URL a request is posted to.
 */
package app.core

open class RequestTarget(val url: String)
