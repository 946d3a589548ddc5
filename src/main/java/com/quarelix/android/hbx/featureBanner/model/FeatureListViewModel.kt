/*
 * Holds the observable list of feature items and fills in video durations after the items are set.
 * A caller first runs updateItems to seed one entry per block with no duration, then
 * generateDuration with the same list, which fetches each block's duration in turn inside
 * viewModelScope. Each result replaces the entry at the block's index. The indices only line up if
 * both calls get the same list in the same order.
 */
package com.quarelix.android.hbx.featureBanner.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallatia.hbstore.utils.VideoUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FeatureListViewModel : ViewModel() {

    private val _items: MutableState<List<FeatureItem>> = mutableStateOf(emptyList())

    val items: MutableState<List<FeatureItem>>
        get() = _items

    /**
     * Turns the callback lookup into a suspend call. A null duration counts as a failure, so
     * callers get either a real value or an exception.
     */
    private suspend fun fetchVideoDuration(videoUrl: String): Float {
        return suspendCancellableCoroutine { continuation ->
            VideoUtils.getVideoDuration(videoUrl, object : VideoUtils.DurationCallback {
                override fun onDurationRetrieved(duration: Float?) {
                    if (duration != null) {
                        continuation.resume(duration)
                    } else {
                        continuation.resumeWithException(Exception("Failed to retrieve video duration"))
                    }
                }

                override fun onError(exception: Exception) {
                    continuation.resumeWithException(exception)
                }

            })

        }
    }

    fun generateDuration(list: List<FeatureBlockItemDisplay>) {
        viewModelScope.launch {
            // Lookups run one after another, since each fetch suspends until its callback answers.
            for ((iterationIndex, blockItemDisplay) in list.withIndex()) {
                val videoUrl = blockItemDisplay.video?.url

                // video loading should be optional here, don't do anything if empty string
                if (videoUrl.isNullOrEmpty())
                    continue

                try {
                    val duration = fetchVideoDuration(videoUrl)
                    // Copying into a new list and assigning it back is what lets the state holder
                    // see a change and notify readers.
                    val newItems = _items.value.toMutableList()
                    newItems[iterationIndex] = FeatureItem(blockItemDisplay, duration)
                    _items.value = newItems
                } catch (e: Exception) {
                    e.printStackTrace()
                    val newItems = _items.value.toMutableList()
                    newItems[iterationIndex] = FeatureItem(blockItemDisplay, null)
                    _items.value = newItems
                }
            }
        }
    }

    fun updateItems(list: List<FeatureBlockItemDisplay>) {
        // Every entry starts with a null duration.
        _items.value = list.map { FeatureItem(it) }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
