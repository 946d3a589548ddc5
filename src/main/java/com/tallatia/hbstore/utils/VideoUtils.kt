/*
 * Reads a media file's duration off the calling thread and hands it, or any failure, to a callback
 * on the main thread.
 */
package com.tallatia.hbstore.utils

import android.media.MediaMetadataRetriever
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoUtils {
    interface DurationCallback {
        fun onDurationReady(duration: Float?)
        fun onError(exception: Exception)
    }

    fun getMediaDuration(uri: String, callback: DurationCallback) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(uri)
                    val timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    // Null when the duration key is absent or its text is not numeric. Otherwise
                    // the value is in milliseconds.
                    val duration = timeStr?.toFloatOrNull()

                    withContext(Dispatchers.Main) {
                        callback.onDurationReady(duration)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // An exception thrown inside onDurationReady is caught here too, so onError can
                // follow a delivered duration.
                withContext(Dispatchers.Main) {
                    callback.onError(e)
                }
            }
        }
    }
}
