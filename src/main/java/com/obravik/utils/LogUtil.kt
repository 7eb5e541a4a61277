package com.obravik.utils

import android.util.Log

object LogUtil {
    /** Writes [message] to the Android log, tagged with the calling class and method. */
    fun d(message: String = "") {
        val caller = Throwable().stackTrace.first { !it.className.startsWith(LogUtil::class.java.name) }
        Log.d(caller.className.substringAfterLast('.'), "${caller.methodName} $message")
    }
}
