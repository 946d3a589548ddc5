package com.welredor.queryengine.queries

import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.CRDTStateSerializer
import kotlinx.serialization.Serializable

/**
 * Serialized with kotlinx; state uses CRDTStateSerializer and falls back to
 * CRDTState.empty() when absent, so older JSON still decodes.
 */
@Serializable
data class QueryState(
    val checksum: String,
    @Serializable(with = CRDTStateSerializer::class)
    val state: CRDTState = CRDTState.empty(),
    val result: QueryResult,
    val activations: Map<String, Set<String>>,
)
