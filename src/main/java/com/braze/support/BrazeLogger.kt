package com.braze.support

import android.util.Log

object BrazeLogger {
    enum class Priority(val logLevel: Int) {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR)
    }

    /**
     * Logs under the caller's class name; a throwable's stack trace follows the message.
     */
    fun Any.brazelog(priority: Priority = Priority.D, throwable: Throwable? = null, message: () -> String) {
        val text = if (throwable == null) message() else message() + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority.logLevel, this.javaClass.simpleName, text)
    }
}
