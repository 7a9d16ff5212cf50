/*
 * Abstract Requestable base that exposes its request target as a Java field.
 */
package app.core

abstract class BaseRequest(@JvmField val requestTarget: RequestTarget) : Requestable
