/*
 * A second name for BaseRequest, usable wherever a request is expected.
 */
package app.core

typealias Request = BaseRequest
