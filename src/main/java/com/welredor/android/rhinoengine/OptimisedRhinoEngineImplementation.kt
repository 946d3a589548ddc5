/*
 * Converts engine models (events, environments, maps and lists) into Rhino Scriptable values for
 * scripts. The public extension functions are thin wrappers over private builders that call each
 * other recursively: maps and lists descend into nested maps and lists, and maps also turn
 * StateSyncQueryState values into objects. Every object is an AlwaysStringKeyObject created in the
 * given scope, and its properties are defined with ScriptableObject.EMPTY attributes. Values of
 * unsupported types become null inside lists and query state, but inside maps they are defined as
 * they are.
 */
package com.welredor.android.rhinoengine

import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

internal fun List<Event>.eventListToScriptable(context: Context, scope: Scriptable): Scriptable {
    return buildEventArray(this, context, scope)
}

internal fun List<Any>.genericListToScriptable(context: Context, scope: Scriptable): Scriptable {
    return buildGenericArray(this, context, scope)
}

internal fun Map<String, Any>.mapToScriptable(context: Context, scope: Scriptable): Scriptable {
    return buildMapObject(this, context, scope)
}

internal fun Environment.environmentToScriptable(context: Context, scope: Scriptable): Scriptable {
    return buildEnvironmentObject(this, context, scope)
}

internal fun Event.eventToScriptable(context: Context, scope: Scriptable): Scriptable {
    return buildEventObject(this, context, scope)
}

/**
 * Generic types are erased, so only the outer Map or List type is checked at runtime; key and
 * element types are not verified by this cast.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> castUnchecked(from: Any): T = from as T

/**
 * Used only for the state field of a query state: a map becomes an object, a list becomes an
 * array, and numbers, strings and booleans are kept; anything else, including a nested query
 * state, becomes null.
 */
private fun Any.stateToScriptable(context: Context, scope: Scriptable): Any? {
    return when (this) {
        is Map<*, *> -> castUnchecked<Map<String, Any>?>(this)?.let { buildMapObject(it, context, scope) }
        is List<*> -> castUnchecked<List<Any>?>(this)?.let { buildGenericArray(it, context, scope) }
        is Number, is String, is Boolean -> this
        else -> null
    }
}

/**
 * Each event gets its own object through buildEventObject, in list order; an empty list gives an
 * empty array.
 */
private fun buildEventArray(list: List<Event>, context: Context, scope: Scriptable): Scriptable {
    return context.newArray(
        scope,
        list.map { event ->
            buildEventObject(event, context, scope)
        }.toTypedArray()
    )
}

/**
 * Defines four fixed properties. The state property may end up null through stateToScriptable,
 * while result and activations are always converted as maps.
 */
private fun QueryState.StateSyncQueryState.toScriptable(context: Context, scope: Scriptable): Scriptable {
    val obj = AlwaysStringKeyObject(scope)

    obj.defineProperty("checksum", checksum, ScriptableObject.EMPTY)
    obj.defineProperty("state", state.stateToScriptable(context, scope), ScriptableObject.EMPTY)
    obj.defineProperty("result", buildMapObject(result, context, scope), ScriptableObject.EMPTY)
    obj.defineProperty("activations", buildMapObject(activations, context, scope), ScriptableObject.EMPTY)

    return obj
}

/**
 * Elements follow the same rules as query state; for example, listOf(1, "a", listOf(true), Any())
 * becomes [1, "a", [true], null].
 */
private fun buildGenericArray(list: List<Any>, context: Context, scope: Scriptable): Scriptable {
    return context.newArray(
        scope,
        list.map { value ->
            when (value) {
                is Map<*, *> -> castUnchecked<Map<String, Any>?>(value)?.let { buildMapObject(it, context, scope) }
                is List<*> -> castUnchecked<List<Any>?>(value)?.let { buildGenericArray(it, context, scope) }
                is Number, is String, is Boolean -> value
                else -> null
            }
        }.toTypedArray()
    )
}

// Nested maps, lists and query states are converted; any other value is passed on as it is
@Suppress("UNCHECKED_CAST")
private fun buildMapObject(map: Map<String, Any>, context: Context, scope: Scriptable): Scriptable {
    // Each nested value gets its own object in the same scope; for example, mapOf("a" to mapOf("b"
    // to 1)) gives {a: {b: 1}}.
    val obj = AlwaysStringKeyObject(scope)
    map.keys.forEach { key ->
        when (val value = map[key]) {
            is Map<*, *> ->
                obj.defineProperty(key, buildMapObject(value as Map<String, Any>, context, scope), ScriptableObject.EMPTY)
            is List<*> ->
                obj.defineProperty(key, buildGenericArray(value as List<Any>, context, scope), ScriptableObject.EMPTY)
            is QueryState.StateSyncQueryState ->
                obj.defineProperty(key, value.toScriptable(context, scope), ScriptableObject.EMPTY)
            else -> obj.defineProperty(key, value, ScriptableObject.EMPTY)
        }
    }
    return obj
}

/**
 * Only non-null fields are defined, so a missing field is an absent property in the script rather
 * than one set to null. Segments and lookalike models are converted only when they are maps;
 * otherwise their property is defined as null.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
private fun buildEnvironmentObject(
    environment: Environment,
    context: Context,
    scope: Scriptable
): Scriptable {
    val environmentObject = AlwaysStringKeyObject(scope)

    if (environment.sessionId != null) {
        environmentObject.defineProperty("sessionId", environment.sessionId, ScriptableObject.EMPTY)
    }
    if (environment.viewId != null) {
        environmentObject.defineProperty("viewId", environment.viewId, ScriptableObject.EMPTY)
    }
    if (environment.segments != null) {
        environmentObject.defineProperty(
            "segments",
            (environment.segments as? Map<String, Any>)?.let { buildMapObject(it, context, scope) },
            ScriptableObject.EMPTY
        )
    }
    if (environment.lookalikeModels != null) {
        environmentObject.defineProperty(
            "lookalikeModels",
            (environment.lookalikeModels as? Map<String, Any>)?.let { buildMapObject(it, context, scope) },
            ScriptableObject.EMPTY
        )
    }

    return environmentObject
}

/**
 * The session and view keys here are snake_case, unlike the camelCase keys of the environment
 * object. The name, time and ids are defined as they are, and only the properties map is
 * converted.
 */
private fun buildEventObject(event: Event, context: Context, scope: Scriptable): Scriptable {
    val eventObject = AlwaysStringKeyObject(scope)

    eventObject.defineProperty("name", event.name, ScriptableObject.EMPTY)
    eventObject.defineProperty("properties", buildMapObject(event.properties, context, scope), ScriptableObject.EMPTY)
    eventObject.defineProperty("time", event.time, ScriptableObject.EMPTY)
    eventObject.defineProperty("session_id", event.sessionId, ScriptableObject.EMPTY)
    eventObject.defineProperty("view_id", event.viewId, ScriptableObject.EMPTY)

    return eventObject
}
