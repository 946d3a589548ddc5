/*
 * Runs QueryManager on hand-built query definitions and events and checks each query's result
 * after every batch. Definitions go into createQueryManager together with Props, which reads plain
 * Kotlin maps and lists. process passes one batch of events with the current UserState and keeps
 * the returned state and errors, so state builds up across calls within a test. JUnit creates a
 * new instance for each test, so every test starts with empty query states. The last tests take a
 * query's stored state through JSON serialization: one checks the state reads back unchanged, the
 * other checks that a widened state still merges with the next event.
 */
package com.welredor.queryengine

import com.welredor.queryengine.interpreter.QJson
import com.welredor.queryengine.interpreter.QJson.FunctionCall
import com.welredor.queryengine.interpreter.QJson.FunctionRef
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QLong
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QString
import com.welredor.queryengine.interpreter.QueryDefinitions
import com.welredor.queryengine.queries.ProjectDefinition
import com.welredor.queryengine.queries.QueryEffect
import com.welredor.queryengine.queries.QueryManager
import com.welredor.queryengine.queries.QueryState
import com.welredor.queryengine.queries.QueryStates
import com.welredor.queryengine.queries.UserState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The analytics SDK's query engine on events made here: query definitions (as the SDK receives them) are
 * parsed by its Interpreter, QueryManager folds each batch of events into the queries' CRDT state and
 * evaluates every query the event concerns.
 */
@RunWith(RobolectricTestRunner::class)
class QueryEngineTest {

    /**
     * The vararg lets the definitions below nest calls as they would read.
     */
    private fun call(command: String, vararg params: QJson) = FunctionCall(command, params.toList())

    /**
     * eventSegments chooses which queries an event name reaches: add_to_bag reaches bag2 and
     * bigBasket, search reaches shoeSearch and broken. So broken is only interpreted on a search
     * event. The property indices follow propertiesLookup: 0 is properties.items, 1 is price, 2 is
     * query. "search" is not in eventsLookup, so shoeSearch names it as a literal string.
     */
    private val definitions = QueryDefinitions(
        queries = mapOf(
            // at least two "add_to_bag" events (events lookup index 0)
            "bag2" to call("cw", QLong(0), FunctionRef("t"), call("ge", QLong(2))),
            // a "search" whose property "query" is "shoes"
            "shoeSearch" to call("cw", QString("search"), call("pe", QLong(2), QString("shoes")), call("ge", QLong(1))),
            // an "add_to_bag" whose items' prices add up to more than 100
            "bigBasket" to call("cw", QLong(0), call("af_s", QLong(0), QLong(1), call("g", QLong(100))), call("ge", QLong(1))),
            // a command the interpreter does not know
            "broken" to call("zz"),
        ),
        literalsLookup = listOf(),
        eventsLookup = listOf("add_to_bag"),
        propertiesLookup = listOf(listOf("properties", "items"), listOf("price"), listOf("query")),
        eventSegments = mapOf("add_to_bag" to listOf("bag2", "bigBasket"), "search" to listOf("shoeSearch", "broken")),
        stateSyncReplays = listOf(),
    )

    private val manager = QueryManager.createQueryManager(
        ProjectDefinition(definitions, mapOf("bag2" to "c1", "shoeSearch" to "c2", "bigBasket" to "c3", "broken" to "c4")),
        Props,
    )

    /**
     * Starts with no query states; each process call replaces it with the state it returns.
     */
    private var user = UserState.create(QueryStates.QueryStates(emptyMap()), emptyMap(), QueryEffect.createDefault { 5_000L })
    /**
     * Holds only the last batch's errors; each process call overwrites it rather than adding to
     * it.
     */
    private var errors = listOf<String>()

    /**
     * All the events of one call go to the manager as a single batch.
     */
    private fun process(vararg events: Event<Any?>) {
        val result = manager.process(user, events.toList())
        user = result.userState
        errors = result.errors
    }

    /**
     * A query with no state yet, or with no result, reads as false rather than throwing.
     */
    private fun result(query: String) = user.internalQueryStates[query]?.result?.result ?: false

    /**
     * bagAdd(30, 50) gives items = [{price: 30}, {price: 50}], the shape that properties.items and
     * then price read.
     */
    private fun bagAdd(vararg prices: Int) = TestEvent("add_to_bag", mapOf("items" to prices.map { mapOf("price" to it) }))

    @Test
    fun countQueryFoldsEventsIntoItsState() {
        // One add_to_bag so far, below the two that bag2 needs; the second event makes it true.
        process(bagAdd(10))
        assertFalse(result("bag2"))
        process(bagAdd(20))
        assertTrue(result("bag2"))
        assertEquals(listOf<String>(), errors)
    }

    @Test
    fun propertyPredicateFiltersTheEventsCounted() {
        // "bags" fails the property predicate, so this event is not counted and the result stays
        // false until the "shoes" event.
        process(TestEvent("search", mapOf("query" to "bags")))
        assertFalse(result("shoeSearch"))
        process(TestEvent("search", mapOf("query" to "shoes")))
        assertTrue(result("shoeSearch"))
    }

    @Test
    fun sumOverAnArrayProperty() {
        // 30 + 50 = 80 is not more than 100. The next event's 60 + 70 = 130 is, so the second
        // assertion holds on that event.
        process(bagAdd(30, 50))
        assertFalse(result("bigBasket"))
        process(bagAdd(60, 70))
        assertTrue(result("bigBasket"))
    }

    @Test
    fun queryThatCannotBeParsedIsReportedAndTheOthersStillRun() {
        process(TestEvent("search", mapOf("query" to "shoes")))
        // The message must match exactly, and the shoeSearch assertion below shows the failure of
        // broken does not stop the other query on the same event.
        assertEquals(listOf("Failed to interpret query broken, Got java.lang.IllegalStateException: No query found with id: broken"), errors)
        assertTrue(result("shoeSearch"))
    }

    @Test
    fun definitionsWithAnExponentLiteralDecodeAndRun() {
        // "bigBasket" as the SDK receives it, its threshold written 1E2
        val decoded = Json.decodeFromString(QueryDefinitions.serializer(), """{"queries":{"bigBasket":{"c":"cw","i":[0,{"c":"af_s","i":[0,1,{"c":"g","i":[1E2]}]},{"c":"ge","i":[1]}]}},
            "literalsLookup":[],"eventsLookup":["add_to_bag"],"propertiesLookup":[["properties","items"],["price"]],
            "eventSegments":{"add_to_bag":["bigBasket"]},"stateSyncReplays":[]}""")
        // A separate manager built from the decoded definitions; the user state it folds into is
        // the test's fresh one.
        val decodedManager = QueryManager.createQueryManager(ProjectDefinition(decoded, mapOf("bigBasket" to "c3")), Props)
        user = decodedManager.process(user, listOf(bagAdd(30, 50))).userState
        assertFalse(result("bigBasket"))
        user = decodedManager.process(user, listOf(bagAdd(60, 70))).userState
        assertTrue(result("bigBasket"))
    }

    @Test
    fun aStoredQueryStateReadsBackAsStored() {
        // the difference of the "order" totals, whose state is written with the counted command "p2"
        val balanceDefinitions = definitions.copy(
            queries = mapOf("balance" to call("sw", QString("order"), FunctionRef("t"), QLong(3))),
            propertiesLookup = definitions.propertiesLookup + listOf(listOf("properties", "total")),
            eventSegments = mapOf("order" to listOf("balance")),
        )
        val balance = QueryManager.createQueryManager(ProjectDefinition(balanceDefinitions, mapOf("balance" to "c5")), Props)
        // Both orders go in one batch, one with a negative total.
        user = balance.process(user, listOf(TestEvent("order", mapOf("total" to 30)), TestEvent("order", mapOf("total" to -5)))).userState

        val stored = Json.encodeToString(QueryState.serializer(), user.internalQueryStates.getValue("balance"))
        val reloaded = Json.decodeFromString(QueryState.serializer(), stored)
        // The comparison is on the encoded text, so any field that does not survive decoding shows
        // up as a difference.
        assertEquals(stored, Json.encodeToString(QueryState.serializer(), reloaded))
    }

    @Test
    fun aStoredStateWithManyKeysMergesWithTheNextEvent() {
        // the number of distinct sessions with a "visit", up to 100000 of them
        val visitDefinitions = definitions.copy(
            queries = mapOf("sessions" to call("dscq", QString("visit"), FunctionRef("t"), call("ge", QLong(50_001)), QLong(100_000))),
            eventSegments = mapOf("visit" to listOf("sessions")),
        )
        val sessions = QueryManager.createQueryManager(ProjectDefinition(visitDefinitions, mapOf("sessions" to "c6")), Props)
        // One visit in session s0 gives a stored state in which s0 appears as a key.
        user = sessions.process(user, listOf(visit("s0"))).userState

        // the stored state widened to 50000 sessions, as a long-lived user has it
        fun widen(element: JsonElement): JsonElement = when {
            // An object whose only key is s0 is replaced by 50_000 keys, s0 to s49999, each with
            // the value s0 had. Every other object and every array is rebuilt with its children
            // widened, and primitives are kept as they are.
            element is JsonObject && element.keys == setOf("s0") -> JsonObject((0 until 50_000).associate { "s$it" to element.getValue("s0") })
            element is JsonObject -> JsonObject(element.mapValues { widen(it.value) })
            element is JsonArray -> JsonArray(element.map { widen(it) })
            else -> element
        }
        val stored = widen(Json.encodeToJsonElement(QueryState.serializer(), user.internalQueryStates.getValue("sessions")))
        // The stored state is replaced with the widened one decoded back, and sessions is the only
        // query state kept.
        user = user.copy(internalQueryStates = mapOf("sessions" to Json.decodeFromJsonElement(QueryState.serializer(), stored)))

        // Session t is new, so there are 50_000 + 1 = 50_001 distinct sessions, exactly the ge
        // threshold. The batch must give no errors and a true result.
        val next = sessions.process(user, listOf(visit("t")))
        user = next.userState
        assertEquals(listOf<String>(), next.errors)
        assertTrue(result("sessions"))
    }

    /**
     * Answers only the raw attributes name, time and session_id; it has no properties, so
     * getProperty is always null.
     */
    private fun visit(session: String) = object : Event<Any?> {
        override val name = "visit"
        override fun getProperty(path: List<String>): Any? = null
        override fun getRawProperty(path: List<String>): Any? = when (path.firstOrNull()) {
            "name" -> name
            "time" -> 1_000L
            "session_id" -> session
            else -> null
        }
    }

    /** An event as the SDK hands it over: its attributes (name, time, properties) and its properties. */
    private class TestEvent(override val name: String, private val properties: Map<String, Any?>) : Event<Any?> {
        override fun getProperty(path: List<String>): Any? = Props.resolvePath(properties, path)
        /**
         * Every event has the same time, 1_000L. A raw path that starts with "properties" drops
         * that key and resolves the rest in the map, and any other attribute is null.
         */
        override fun getRawProperty(path: List<String>): Any? = when (path.firstOrNull()) {
            "name" -> name
            "time" -> 1_000L
            "properties" -> Props.resolvePath(properties, path.drop(1))
            else -> null
        }
    }

    /** Properties as plain Kotlin values; the engine reads an array's length through asInt. */
    private object Props : PropertyType<Any?> {
        override fun getElement(value: Any?, index: Int): Any? = (value as List<*>)[index]
        override fun asDouble(value: Any?): Double? = (value as? Number)?.toDouble()
        override fun asBoolean(value: Any?): Boolean? = value as? Boolean
        override fun asLong(value: Any?): Long? = (value as? Number)?.toLong()
        override fun asString(value: Any?): String? = value as? String
        /**
         * A number is cut to an Int by toInt, so 2.9 reads as 2.
         */
        override fun asInt(value: Any?): Int? = if (value is List<*>) value.size else (value as? Number)?.toInt()
        /**
         * A map is wrapped as an object whose getProperty and getChild resolve a path the same
         * way; any other value gives null.
         */
        override fun asObject(value: Any?): PropertyObject<Any?>? = (value as? Map<*, *>)?.let { map ->
            object : PropertyObject<Any?> {
                override fun getProperty(path: List<String>): Any? = resolvePath(map, path)
                override fun getChild(path: List<String>): Any? = resolvePath(map, path)
            }
        }
        /**
         * Follows one key per step through nested maps, and the first step that does not meet a
         * map gives null. An empty path gives the value itself. For example, ["items"] on a bagAdd
         * event gives the list, while ["items", "price"] gives null because the list is not a map.
         */
        override fun resolvePath(value: Any?, path: List<String>): Any? =
            path.fold(value) { v, key -> (v as? Map<*, *>)?.get(key) }
    }
}
