package com.zensatix.sdk.api.model.hbeditorial.videos

import java.io.Serializable

/**
 * A video channel of the editorial feed.
 */
class VideoChannel : Serializable
