/*
 * Contract for caches that store outbound objects and build device diffs.
 */
package app.core

abstract class BaseCache<T> {
    abstract fun writeToCache(outboundObject: T, merge: Boolean)

    abstract fun buildDeviceDiff(): T?
}
