/*
 * Turns a CRDT state tree into compact JSON. toJson builds the tree recursively through
 * stateToJson, and then simplifies the whole result in one pass. Each value node becomes an array:
 * an optional string of primitive-operation codes, followed by its payload elements. A group
 * payload adds an optional group code, an optional cutoff and an object that maps keys to nested
 * states, and those nested states are converted the same way.
 */
package com.welredor.queryengine.state

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Suppress("CyclomaticComplexMethod")
object Serialize {
    // Collapses empty arrays to null, unwraps single-element arrays and drops null object fields.
    private fun simplifyJson(element: JsonElement): JsonElement =
        when (element) {
            is JsonArray ->
                when {
                    // After simplification an empty array and a missing value look the same.
                    element.isEmpty() -> JsonNull
                    // For example, a node with no commands and an Unbounded group gives [{...}],
                    // which unwraps to the bare object. A one-element array and its element
                    // therefore serialize identically.
                    element.size == 1 -> simplifyJson(element.first())
                    else -> JsonArray(element.map { simplifyJson(it) })
                }
            is JsonObject ->
                JsonObject(
                    element
                        .mapNotNull { (key, value) ->
                            when (value) {
                                is JsonNull -> null
                                else -> key to simplifyJson(value)
                            }
                        }
                        .toMap(),
                )
            else -> element
        }

    /**
     * The when is exhaustive over the four group kinds, so each callback receives the smart-cast
     * subtype and all callers must handle every kind.
     */
    private fun <K: Comparable<K>, T> CRDTGroup<K>.matchGroup(
        onUnbounded: (CRDTGroup.Unbounded<K>) -> T,
        onWindowed: (CRDTGroup.Windowed<K>) -> T,
        onUniqueLimit: (CRDTGroup.UniqueLimit<K>) -> T,
        onCountLimit: (CRDTGroup.CountLimit<K>) -> T,
    ) =
        when (this) {
            is CRDTGroup.Unbounded -> onUnbounded(this)
            is CRDTGroup.Windowed -> onWindowed(this)
            is CRDTGroup.UniqueLimit -> onUniqueLimit(this)
            is CRDTGroup.CountLimit -> onCountLimit(this)
        }

    /**
     * Unbounded gives null, so listOfNotNull drops it and no group code is written. A suffix
     * appears only when n is not 1; for example, UniqueLimit with n=3 gives "u3", and CountLimit
     * with n=1 gives "x".
     */
    private fun <K: Comparable<K>> groupCommand(group: CRDTGroup<K>): JsonElement? =
        group.matchGroup(
            onUnbounded = { null },
            onWindowed = { JsonPrimitive("w") },
            onUniqueLimit = { JsonPrimitive(if (it.n == 1) "u" else "u${it.n}") },
            onCountLimit = { JsonPrimitive(if (it.n == 1) "x" else "x${it.n}") },
        )

    /**
     * The codes are joined with no separator, and an empty list gives "".
     */
    private fun printPrimitiveCommands(commands: List<PrimitiveOperation>): String =
        commands.joinToString("") { printOne(it) }

    private fun printOne(operation: PrimitiveOperation): String {
        // Only Add and Mul carry a bound prefix, and only when the bound is non-null.
        val bound =
            when (operation) {
                is PrimitiveOperation.Add -> operation.bound?.let { "b" + numberToString(it) }.orEmpty()
                is PrimitiveOperation.Mul -> operation.bound?.let { "b" + numberToString(it) }.orEmpty()
                else -> ""
            }
        // For example, Add with bound 10 and n=2 prints "b10p2", and Max with n=1 prints "v".
        return (
            if (operation.n == 1) {
                bound + operationCode(operation)
            } else {
                bound + operationCode(operation) + operation.n
            }
        )
    }

    private fun operationCode(operation: PrimitiveOperation): Char =
        when (operation) {
            is PrimitiveOperation.Add -> 'p'
            is PrimitiveOperation.Mul -> 'm'
            is PrimitiveOperation.Max -> 'v'
            is PrimitiveOperation.Min -> 'n'
        }

    private fun numberToJson(num: Num): JsonElement = JsonPrimitive(num.number)

    private fun stateNodeToJson(state: StateNode): JsonElement {
        val payload = payloadToJson(state.payload)
        val elements =
            if (state.commands != null) {
                val commandString = JsonPrimitive(printPrimitiveCommands(state.commands))
                listOf(commandString) + payload
            } else {
                payload
            }
        return JsonArray(elements)
    }

    private fun numberToString(num: Num): String = num.number.toString()

    @JvmStatic
    fun toJson(state: CRDTState): JsonElement = simplifyJson(stateToJson(state))

    /**
     * An Error becomes its message as a string. Null becomes JsonNull, which simplifyJson later
     * removes when it is an object field.
     */
    private fun stateToJson(state: CRDTState): JsonElement =
        when (val algebra = state.algebra) {
            is ExtendedAlgebra.Error -> JsonPrimitive(algebra.error)
            is ExtendedAlgebra.Null -> JsonNull
            is ExtendedAlgebra.Value -> stateNodeToJson(algebra.v)
        }

    private fun translateNumberGroup(group: CRDTGroup<Num>): List<JsonElement> {
        val command = groupCommand(group)
        // JsonPrimitive with a null Number returns JsonNull, so a missing key or limit still takes
        // a slot in the list. The string variant writes "" instead.
        val cutoff =
            group.matchGroup(
                onUnbounded = { null },
                onWindowed = { JsonPrimitive(it.key?.number) },
                onUniqueLimit = { JsonPrimitive(it.limit?.number) },
                onCountLimit = { JsonPrimitive(it.limit?.number) },
            )
        // JSON object keys must be strings, so numeric keys are converted with numberToString, and
        // their order follows the map's iteration order.
        val groupObj =
            group.matchGroup(
                onUnbounded = {
                    JsonObject(
                        it.value.mapKeys { (k, _) -> numberToString(k) }.mapValues { (_, v) -> stateToJson(v) },
                    )
                },
                onWindowed = {
                    JsonObject(
                        it.group.mapKeys { (k, _) -> numberToString(k) }.mapValues { (_, v) -> stateToJson(v) },
                    )
                },
                onUniqueLimit = {
                    JsonObject(
                        it.group.mapKeys { (k, _) -> numberToString(k) }.mapValues { (_, v) -> stateToJson(v) },
                    )
                },
                onCountLimit = {
                    JsonObject(
                        it.group.mapKeys { (k, _) -> numberToString(k) }.mapValues { (_, v) -> stateToJson(v) },
                    )
                },
            )
        // The order is group code, cutoff, then object. For Unbounded both the group code and the
        // cutoff are null, so only the object remains.
        return listOfNotNull(command, cutoff, groupObj)
    }

    private fun payloadToJson(payload: StatePayload): List<JsonElement> =
        when (payload) {
            is StatePayload.Tuple ->
                payload.values.map {
                    // Nulls inside a tuple stay in place as JsonNull, because simplifyJson drops
                    // nulls only from object fields, not from arrays.
                    when (it) {
                        is ExtendedAlgebra.Null -> JsonNull
                        is ExtendedAlgebra.Error -> JsonPrimitive(it.error)
                        is ExtendedAlgebra.Value -> numberToJson(it.v)
                    }
                }
            is StatePayload.StringGroup -> translateStringGroup(payload.value)
            is StatePayload.NumberGroup -> translateNumberGroup(payload.value)
        }

    private fun translateStringGroup(group: CRDTGroup<String>): List<JsonElement> {
        val command = groupCommand(group)
        val cutoff =
            group.matchGroup(
                onUnbounded = { null },
                onWindowed = { JsonPrimitive(it.key ?: "") },
                onUniqueLimit = { JsonPrimitive(it.limit ?: "") },
                onCountLimit = { JsonPrimitive(it.limit ?: "") },
            )
        // String keys are used as they are, and every value is converted recursively through
        // stateToJson.
        val groupObj =
            group.matchGroup(
                onUnbounded = { JsonObject(it.value.mapValues { e -> stateToJson(e.value) }) },
                onWindowed = { JsonObject(it.group.mapValues { e -> stateToJson(e.value) }) },
                onUniqueLimit = { JsonObject(it.group.mapValues { e -> stateToJson(e.value) }) },
                onCountLimit = { JsonObject(it.group.mapValues { e -> stateToJson(e.value) }) },
            )
        return listOfNotNull(command, cutoff, groupObj)
    }
}
