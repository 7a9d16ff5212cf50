/*
 * A second name for BaseRequest, used by the dispatch and executor code.
 */
package app.core

typealias ApiRequest = BaseRequest
