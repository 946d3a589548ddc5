package com.zensatix.sdk.api.model.hbeditorial

import java.io.Serializable

/**
 * The image of a feature slide.
 */
class Image : Serializable
