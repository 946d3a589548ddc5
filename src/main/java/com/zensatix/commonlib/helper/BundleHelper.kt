/*
 * Extension helpers for Android Bundles. `put` routes a value to the typed setter that matches its
 * runtime type, `processBundle` shortens long string entries in place, and `printLog` logs every
 * entry. Both `put` and `processBundle` cap strings at 99 characters.
 */
package com.zensatix.commonlib.helper

import android.os.Bundle
import android.os.Parcelable
import timber.log.Timber
import java.io.Serializable

/**
 * Returns true only for a non-null T. For generic T, only the erased class is checked, except for
 * array types.
 */
inline fun <reified T> tryCast(instance: Any?): Boolean {
    return instance as? T != null
}

fun Bundle.printLog() {
    keySet().forEach {
        Timber.tag("FirebaseAnalyticsManager").d("key: $it : ${get(it) ?: "null content"}")
    }
}


/**
 * A string longer than 100 characters is cut to 99 (150 becomes 99), but one of exactly 100 is
 * kept. Exceptions are printed, and the same Bundle is still returned.
 */
fun Bundle.processBundle(): Bundle {
    try {
        keySet().forEach { key ->
            when (val any = get(key)) {
                is String -> {
                    any.let {
                        if (it.length > 100) {
                            putString(key, it.take(99))
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return this
}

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
        // Int, Long and String are also Serializable, so they must be matched first. Parcelable
        // arrays and non-empty all-Parcelable ArrayLists are excluded here so they reach their
        // typed setters. Values that match no branch are not stored.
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
