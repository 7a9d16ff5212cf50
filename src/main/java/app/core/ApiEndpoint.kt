package app.core

/**
 * The data endpoint under the server's base URL.
 */
class ApiEndpoint(baseUrl: String) : RequestTarget(baseUrl + "data")
