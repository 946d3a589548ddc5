/*
 * Serializable bundle of named query call trees with lookup lists for literals, events,
 * properties, event segments and state-sync replays.
 */
package com.welredor.queryengine.interpreter

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing when decoded.
 */
@Serializable
data class QueryDefinitions(
    val queries: Map<String, QJson.FunctionCall>,
    val literalsLookup: List<String>,
    val eventsLookup: List<String>,
    val propertiesLookup: List<List<String>>,
    val ahoCorasickLookup: List<List<Map<String, Int>>>? = null,
    val eventSegments: Map<String, List<String>>,
    val stateSyncReplays: List<String>,
    val subexpressionsLookup: List<QJson>? = null,
)
