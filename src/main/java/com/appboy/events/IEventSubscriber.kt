/*
 * Receives events published for the class it subscribed to.
 */
package com.appboy.events

fun interface IEventSubscriber<T> {
    fun trigger(message: T)
}
