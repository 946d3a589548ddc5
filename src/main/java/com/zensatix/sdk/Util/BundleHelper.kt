/*
 * Extension helpers for Android Bundles. `put` stores a value through the setter that matches its
 * runtime type, `processBundle` shortens long string entries, and `printLog` writes each entry to
 * the debug log.
 */
package com.zensatix.sdk.Util

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import java.io.Serializable

inline fun <reified T> tryCast(instance: Any?): Boolean {
    return instance as? T != null
}

fun Bundle.printLog() {
    keySet().forEach {
        Log.d("FirebaseAnalyticsManager", "key: $it : ${get(it) ?: "null content"}")
    }
}


/**
 * `getString` yields null for keys that hold non-String values, so only strings are checked. A
 * string over 100 characters, for example one of 120, is replaced by its first 99. Exceptions are
 * not caught here.
 */
fun Bundle.processBundle(): Bundle {
    keySet().forEach { key ->
        when (val any = getString(key, null)) {
            is String -> {
                any.let {
                    if (it.length > 100) {
                        putString(key, it.take(99))
                    }
                }
            }
        }
    }
    return this
}

/**
 * Int, Long and String are Serializable, so they are matched before the Serializable branch. That
 * branch skips Parcelable arrays and non-empty all-Parcelable ArrayLists so they reach their typed
 * setters. Values that match no branch are dropped.
 */
fun Bundle.put(key: String, value: Any) {
    when {
        tryCast<Int>(value) -> {
            putInt(key, value as Int)
        }
        tryCast<Long>(value) -> {
            putLong(key, value as Long)
        }
        tryCast<String>(value) -> {
            putString(key, (value as String).take(99))
        }
        tryCast<Serializable>(value) && !tryCast<Array<Parcelable?>>(value) &&
            !(value is ArrayList<*> && value.isNotEmpty() && value.all { it is Parcelable }) -> {
            putSerializable(key, value as Serializable)
        }

        tryCast<Parcelable>(value) -> {
            putParcelable(key, value as Parcelable)
        }

        tryCast<Array<Parcelable?>>(value) -> {
            putParcelableArray(key, value as Array<Parcelable>)
        }
        tryCast<ArrayList<Parcelable?>>(value) -> {
            putParcelableArrayList(key, value as ArrayList<Parcelable>)
        }
        tryCast<Array<String?>>(value) -> {
            putStringArray(key, value as Array<String>)
        }
    }
}
