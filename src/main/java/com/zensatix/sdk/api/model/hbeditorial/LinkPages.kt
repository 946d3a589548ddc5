package com.zensatix.sdk.api.model.hbeditorial

import java.io.Serializable

/**
 * The "_links" object of a page of editorial posts.
 */
class LinkPages : Serializable
