package com.welredor.queryengine.queries

import com.welredor.queryengine.interpreter.QueryDefinitions

/**
 * A project's queries as the engine receives them: their definitions and, per query name, the
 * checksum of its current version.
 */
data class ProjectDefinition(
    val queries: QueryDefinitions,
    val queryMetadata: Map<String, String>,
)
