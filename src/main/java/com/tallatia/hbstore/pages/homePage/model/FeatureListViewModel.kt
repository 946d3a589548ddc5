/*
 * Keeps a Compose-observable list of feature items and fills in video durations in the background.
 * updateItems must run first with the same list later given to generateDuration, because
 * generateDuration replaces entries by index in the current list. Each item with a non-empty video
 * URL has its duration fetched inside viewModelScope. Each result is written back by copying the
 * list, so observers see a new value.
 */
package com.tallatia.hbstore.pages.homePage.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallatia.hbstore.utils.VideoUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class FeatureListViewModel : ViewModel() {

    private val _items = mutableStateOf<List<FeatureItem>>(emptyList())
    val items: MutableState<List<FeatureItem>> = _items

    /**
     * Turns the callback API of VideoUtils.getMediaDuration into a suspend call. A null duration
     * or onError resumes with an exception, so callers see every failure through catch.
     */
    private suspend fun fetchVideoDuration(videoUrl: String): Float {
        return suspendCancellableCoroutine { cont ->
            VideoUtils.getMediaDuration(videoUrl, object : VideoUtils.DurationCallback {
                override fun onDurationReady(duration: Float?) {
                    if (duration != null) {
                        cont.resume(duration)
                    } else {
                        cont.resumeWithException(Exception("Failed to retrieve video duration"))
                    }
                }

                override fun onError(exception: Exception) {
                    cont.resumeWithException(exception)
                }
            })
        }
    }


    fun generateDuration(list: List<FeatureBlockItemDisplay>) {
        viewModelScope.launch {
            // Durations are fetched one after another, not in parallel. Index i must also exist in
            // _items, or the list assignment throws IndexOutOfBoundsException.
            list.forEachIndexed { i, item ->
                val url = item.video?.videoUrl
                if (!url.isNullOrEmpty()) {
                    try {
                        val duration = fetchVideoDuration(url)
                        // Update only the specific item when duration is known
                        val newList = _items.value.toMutableList()
                        newList[i] = FeatureItem(item, duration)
                        _items.value = newList
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On failure the entry is rebuilt with a null duration instead of being
                        // left as it was.
                        val newList = _items.value.toMutableList()
                        newList[i] = FeatureItem(item, null)
                        _items.value = newList
                    }
                }
            }
        }
    }


    fun updateItems(list: List<FeatureBlockItemDisplay>){
        _items.value = list.map {
            FeatureItem(it)
        }
    }


    override fun onCleared() {
        super.onCleared()
    }
}
