/*
 * Shared Json configuration that ignores unknown keys while decoding.
 */
package com.welredor.queryengine

import kotlinx.serialization.json.Json

internal object PJson {
  val json: Json = Json {
    ignoreUnknownKeys = true
  }
}
