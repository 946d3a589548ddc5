@file:JvmName("RetrofitUtil")

package com.quarelix.android.common.retrofit

/**
 * This extension method strips out the retrofit.RetrofitError name from the throwable's message.
 *
 * Note that, deliberately, this return an empty string when the message is null.
 *
 * @return A string, either empty or not null.
 */
fun Throwable.stripRetrofitPrefix(): String {
    // Every occurrence of the prefix is removed, not just a leading one; a null message gives "".
    return message?.replace("retrofit.RetrofitError", "") ?: ""
}
