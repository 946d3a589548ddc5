/*
 * Holds a single nullable video URL read from the JSON key "videoUrl".
 */
package com.quarelix.android.hbx.revamp.config

import com.google.gson.annotations.SerializedName

data class Video(@SerializedName("videoUrl") val videoUrl: String? = null)
