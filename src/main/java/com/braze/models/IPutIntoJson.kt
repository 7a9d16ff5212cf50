/*
 * Contract for objects that produce their own JSON form.
 */
package com.braze.models

interface IPutIntoJson<T> {
    fun forJsonPut(): T
}
