package com.quarelix.android.hbx.productList

import android.util.LruCache

/**
 * An entry counts as present only if get returns non-null, and that get also moves it to
 * most-recently-used.
 */
fun <K, V> LruCache<K, V>.containsKey(key: K): Boolean {
    return get(key) != null
}

/**
 * Puts the entry and returns the previous value, if any
 */
fun <K, V> LruCache<K, V>.putEntry(key: K, value: V): V? {
    return put(key, value)
}
