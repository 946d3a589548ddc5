/*
 * Turns a JSON tree into a CRDTState, starting from parseState. parseStateElement flattens any
 * nesting of arrays into one list of leaves, and parseArray picks a shape from the list's length
 * and from whether its leading strings parse as primitive commands or a group command. Group
 * shapes go through fromCutoff, which picks a MkGroup strategy from the cutoff's JSON kind, and
 * then parseGroup, which reads the group letter and count. Member values of every group are parsed
 * by calling parseStateElement again, so each nesting level goes through the same path. Other
 * shapes become tuples of numbers, nulls or errors.
 */
package com.welredor.queryengine.state

import kotlin.math.pow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

internal object Parse {

    /**
     * Returns the non-array leaves in depth-first order, so [1,[2,[3]],{}] gives 1, 2, 3, {}. A
     * non-array root gives a one-element list, and objects are leaves that are not opened here.
     */
    private fun flatten(json: JsonElement): List<JsonElement> {

        // Counting first lets the list be sized exactly, at the cost of walking the tree twice.
        val flatCount = json.countLeaves()
        val acc = ArrayList<JsonElement>(flatCount)

        fun go(json: JsonElement) {
            when (json) {
                is JsonArray -> json.forEach(::go)
                else -> acc.add(json)
            }
        }

        go(json)

        return acc
    }

    /**
     * An empty array counts 0 and any non-array counts 1, so the result equals the size flatten
     * produces; [[],[1,2]] counts 2.
     */
    private fun JsonElement.countLeaves(): Int {
        return when (this) {
            is JsonArray -> {
                var count = 0
                forEachIndexed { _, jsonElement ->
                    count += jsonElement.countLeaves()
                }
                count
            }
            else -> 1
        }
    }

    /**
     * Every non-string primitive, booleans included, goes through parseNumber, which throws
     * NumberFormatException for text that is neither a Long nor a Double.
     */
    private fun <T> dispatchJson(
        json: JsonElement,
        onNull: () -> T,
        onString: (String) -> T,
        onNumber: (Num) -> T,
        onArray: (JsonArray) -> T,
        onObject: (JsonObject) -> T
    ): T = when (json) {
        is JsonNull -> onNull()
        is JsonPrimitive -> if (json.isString) {
            onString(json.content)
        } else {
            onNumber(parseNumber(json.content))
        }
        is JsonArray -> onArray(json)
        is JsonObject -> onObject(json)
    }

    /**
     * The cutoff's JSON kind picks the key type: a string gives a string-keyed group, a number
     * gives a number-keyed group, and null gives a number-keyed group with a null key. parseArray
     * passes elements of a flattened list, so the cutoff is never an array here, but an object
     * cutoff ends in the bad cutoff error.
     */
    private fun fromCutoff(
        primitiveCommands: List<PrimitiveOperation>?,
        groupCmdString: String,
        cutoffJson: JsonElement,
        obj: JsonObject
    ): ExtendedAlgebra<StateNode> =
        dispatchJson(
            json = cutoffJson,
            onNull = { ExtendedAlgebra.Value(parseGroup(null, primitiveCommands, groupCmdString, obj, MkGroup.MkNumberGroup)) },
            onString = { ExtendedAlgebra.Value(parseGroup(it, primitiveCommands, groupCmdString, obj, MkGroup.MkStringGroup)) },
            onNumber = { ExtendedAlgebra.Value(parseGroup(it, primitiveCommands, groupCmdString, obj, MkGroup.MkNumberGroup)) },
            onArray = { ExtendedAlgebra.Error("{bad cutoff}") },
            onObject = { ExtendedAlgebra.Error("{bad cutoff}") }
        )

    /**
     * JvmStatic exposes this entry as a static method to Java callers; any JSON, null included, is
     * accepted.
     */
    @JvmStatic
    fun parseState(state: JsonElement): CRDTState =
        parseStateElement(state)

    private fun parseNumber(content: String): Num {
        val long = content.toLongOrNull()
        return if (long != null) {
            Num.NInt(long)
        } else {
            val double = content.toDouble()
            Num.NFloat(double)
        }
    }

    /**
     * Parses a string of primitive commands: 'p', 'm', 'n', 'v' are operations, 'b' starts a numeric bound
     * for the next operation and a digit right after an operation sets its count.
     * Returns null on an unknown command or when no command was found.
     */
    private fun parsePrimitiveCommands(string: String): PrimitiveCommands? {
        // current holds the bound being read after a 'b' and stays null until a digit arrives; a
        // bound read before 'n' or 'v' is dropped, since Min and Max take none.
        var current: Num? = null
        var nextBound = false
        // Set after each operation letter so that exactly one following digit becomes its count; a
        // second digit falls to the letter branch and makes the whole parse return null.
        var nextCount = false
        // Counts digits read so far in the bound and is reset to 0 at the '.', so fraction digits
        // get places one, two and so on.
        var decimalCount = 0
        val commands = ArrayList<PrimitiveOperation>(string.length)

        for (i in string.indices) {
            val char = string[i]

            // This check comes first, so right after an operation a digit is always a count.
            // commands cannot be empty here, because nextCount stays true only after an operation
            // was added.
            if (char.isDigit() && nextCount) {
                val last = commands.last()
                // Replaces the previous command with a copy carrying the count.
                commands[commands.lastIndex] = last.withCount(char.digitToInt())
                nextCount = false
            } else if (char == '.' && current is Num.NInt) {
                val out = current as Num.NInt
                current = out.toNFloat()
                decimalCount = 0
            } else if (char.isDigit() && nextBound) {
                val out = current

                val outNumber = when (out) {
                    is Num.NInt -> {
                        // Integer digits shift left: "b12" builds 1, then 12.
                        Num.NInt(out.number * 10 + char.digitToInt())
                    }

                    is Num.NFloat -> {
                        // The k-th fraction digit d adds d / 10^k, so in "b1.25" the 2 adds 0.2
                        // and the 5 adds 0.05 to the converted integer part.
                        Num.NFloat(out.number + char.digitToInt() / 10.0.pow(decimalCount + 1))
                    }

                    null -> Num.NInt(char.digitToInt().toLong())
                }

                current = outNumber
                decimalCount++
            } else {
                // Any other character is treated as a command letter, so a leading digit, a stray
                // '.' or a second count digit all end here with a null result.
                nextCount = true

                if (char == 'b') {
                    nextBound = true
                    nextCount = false
                    current = null
                    decimalCount = 0
                } else {
                    val op = opFromChar(char)
                    if (op == null) {
                        return null
                    } else {
                        when (op) {
                            // Tracing "b12p3m": the bound 12 is attached here, the 3 then becomes
                            // this Add's count, and 'm' adds a Mul without a bound because current
                            // was cleared.
                            PrimitiveOperation.Op.ADD -> commands += PrimitiveOperation.Add(bound = current)
                            PrimitiveOperation.Op.MUL -> commands += PrimitiveOperation.Mul(bound = current)
                            PrimitiveOperation.Op.MIN -> commands += PrimitiveOperation.Min()
                            PrimitiveOperation.Op.MAX -> commands += PrimitiveOperation.Max()
                        }
                        current = null
                        nextBound = false
                    }
                }
            }
        }

        // A string holding only a bound, such as "b5", adds no command and so yields null.
        return if (commands.isNotEmpty()) {
            PrimitiveCommands(commands)
        } else {
            null
        }
    }

    private fun opFromChar(cmd: Char): PrimitiveOperation.Op? {
        return when (cmd) {
            'p' -> PrimitiveOperation.Op.ADD
            'm' -> PrimitiveOperation.Op.MUL
            'n' -> PrimitiveOperation.Op.MIN
            'v' -> PrimitiveOperation.Op.MAX
            else -> null
        }
    }

    /**
     * Elements keep their order, and a string becomes an Error carrying the text itself, so a bad
     * element never fails the tuple as a whole.
     */
    private fun parseTuple(tup: List<JsonElement>): StatePayload =
        StatePayload.Tuple(values = tup.map(::parseTupleElement))

    private fun parseTupleElement(el: JsonElement): ExtendedAlgebra<Num> =
        dispatchJson(
            json = el,
            onNull = { ExtendedAlgebra.Null },
            onString = { ExtendedAlgebra.Error(it) },
            onNumber = { ExtendedAlgebra.Value(it) },
            onArray = { ExtendedAlgebra.Error("{Array}") },
            onObject = { ExtendedAlgebra.Error("{object}") }
        )

    // A group command is "w", or 'u' / 'x' followed by digits
    private fun isGroupCommand(json: JsonElement): Boolean {
        // A bare "u" or "x" passes, and parseGroup then uses a count of 1. "w" with digits is
        // rejected here, so parseGroup's 'w' branch never sees digits.
        return if (json is JsonPrimitive && json.isString) {
            val string = json.content

            if (string.isEmpty()) {
                false
            } else if (string == "w") {
                true
            } else {
                (string[0] == 'u' || string[0] == 'x')
                    && string.drop(1).all(Char::isDigit)
            }
        } else {
            false
        }
    }

    /**
     * The string is parsed once here as a test and again in parseArray to take its commands.
     */
    private fun isPrimitiveCommands(jsonElement: JsonElement): Boolean =
        jsonElement is JsonPrimitive
            && jsonElement.isString
            && parsePrimitiveCommands(jsonElement.content) != null

    /**
     * Each value is parsed as a full state; sizing the map to the object with load factor 1 means
     * it never resizes while being filled.
     */
    private fun parseUnboundedStringGroup(obj: JsonObject): StatePayload {
        val output = HashMap<String, CRDTState>(obj.size, 1f)
        obj.forEach { key, jsonElement ->
            output[key] = parseStateElement(jsonElement)
        }

        return StatePayload.StringGroup(
            value = CRDTGroup.Unbounded(output)
        )
    }

    /**
     * Shapes are checked from most to least specific. Group commands start with 'w', 'u' or 'x',
     * which are not operation letters, so a group command never parses as primitive commands. A
     * list matching no shape, such as [5] or ["p"], becomes a tuple without commands.
     */
    private fun parseArray(arr: List<JsonElement>): CRDTState =
        if (arr.isEmpty()) {
            CRDTState(ExtendedAlgebra.Null)
            // if we have a null Json, the parse realistically succeeds as there's just no state..
        } else {
            // group cmd
            if (arr.size == 4 && isPrimitiveCommands(arr[0]) && isGroupCommand(arr[1]) && arr[3] is JsonObject) {
                val primitiveCommands = arr[0].let { jsonElement ->
                    if (jsonElement is JsonPrimitive && jsonElement.isString) {
                        parsePrimitiveCommands(jsonElement.content)
                    } else {
                        null
                    }
                }?.commands
                val commandString = arr[1].jsonPrimitive.content

                CRDTState(
                    fromCutoff(
                        primitiveCommands = primitiveCommands,
                        groupCmdString = commandString,
                        cutoffJson = arr[2],
                        obj = arr[3] as JsonObject,
                    )
                )
            } else if (arr.size == 3 && isGroupCommand(arr[0]) && arr[2] is JsonObject) {

                // ["w", "a", {...}] lands here: a windowed string group keyed by "a" with no
                // primitive commands.
                val commandString = arr[0].jsonPrimitive.content

                CRDTState(
                    fromCutoff(
                        primitiveCommands = null,
                        groupCmdString = commandString,
                        cutoffJson = arr[1],
                        obj = arr[2] as JsonObject
                    )
                )
            } else if (arr.size == 1 && arr[0] is JsonObject) {
                // A lone object, even wrapped as [[{...}]], becomes an unbounded string group.
                CRDTState(
                    ExtendedAlgebra.Value(
                        v = StateNode(
                            null,
                            parseUnboundedStringGroup(arr[0] as JsonObject)
                        )
                    )
                )
            } else if (arr.size == 2 && isPrimitiveCommands(arr[0]) && arr[1] is JsonObject) {

                val primitiveCommands = arr[0].let { jsonElement ->
                    if (jsonElement is JsonPrimitive && jsonElement.isString) {
                        parsePrimitiveCommands(jsonElement.content)
                    } else {
                        null
                    }
                }?.commands

                CRDTState(
                    ExtendedAlgebra.Value(
                        StateNode(
                            primitiveCommands,
                            parseUnboundedStringGroup(arr[1] as JsonObject)
                        )
                    )
                )
            } else if (arr.size > 1 && isPrimitiveCommands(arr[0])) {

                // ["p", 1, null] gives Add commands over the tuple 1, Null; because the list is
                // already flat, ["p", [1, 2]] reads the same as ["p", 1, 2].
                val primitiveCommands = arr[0].let { jsonElement ->
                    if (jsonElement is JsonPrimitive && jsonElement.isString) {
                        parsePrimitiveCommands(jsonElement.content)
                    } else {
                        null
                    }
                }?.commands
                CRDTState(
                    ExtendedAlgebra.Value(
                        StateNode(
                            primitiveCommands,
                            parseTuple(tup = arr.drop(n = 1))
                        )
                    )
                )
            } else {
                // Without a leading command string every leaf is a tuple value, so ["x3", 5] gives
                // Error("x3") and 5.
                CRDTState(
                    ExtendedAlgebra.Value(
                        StateNode(
                            null,
                            parseTuple(tup = arr)
                        )
                    )
                )
            }
        }

    /**
     * We want to yoink state json out of json arrays that can be nested
     * */
    private fun parseStateElement(json: JsonElement): CRDTState =
        if (json is JsonNull) {
            // JSON null yields the same empty state as an empty array.
            CRDTState(ExtendedAlgebra.Null)
        } else {
            // A bare object or number flattens to a one-element list, so {...} parses like [{...}]
            // and 5 like [5].
            val arr = flatten(json)
            parseArray(arr)
        }

    private fun <K> parseGroup(
        cutoff: K,
        primitiveCommands: List<PrimitiveOperation>?,
        groupCmdString: String,
        obj: JsonObject,
        mkGroup: MkGroup<K>
    ): StateNode {

        // this whole thing is supposed to blow-up at runtime if we fail
        val chars = groupCmdString.toList()
        // first() throws on an empty string, which isGroupCommand has already ruled out.
        val char = chars.first()
        val digits = chars.drop(1)
        // "x12" gives 12 and a bare "u" gives 1; digits beyond Int range make toInt throw
        // NumberFormatException.
        val number = if (digits.isEmpty()) 1 else digits.joinToString("").toInt()

        return when {
            char == 'w' && digits.isEmpty() -> {
                StateNode(primitiveCommands, mkGroup.windowedGroup(cutoff, obj))
            }

            char == 'u' -> {
                StateNode(primitiveCommands, mkGroup.uniqueGroup(number, cutoff, obj))
            }

            char == 'x' -> {
                StateNode(primitiveCommands, mkGroup.countGroup(number, cutoff, obj))
            }

            else -> throw IllegalArgumentException("invalid group command")
        }
    }

    /**
     * Turns the group letter and count into a payload for one key type, so parseGroup stays the
     * same for string and number cutoffs. Every method parses each member value through
     * parseStateElement.
     */
    interface MkGroup<K> {
        fun countGroup(n: Int, key: K, group: JsonObject): StatePayload
        fun uniqueGroup(n: Int, key: K, group: JsonObject): StatePayload
        fun windowedGroup(key: K, group: JsonObject): StatePayload

        /**
         * String groups keep the object's keys unchanged and pass the cutoff string on as the
         * limit or window key.
         */
        object MkStringGroup : MkGroup<String> {

            override fun countGroup(n: Int, key: String, group: JsonObject): StatePayload {

                val nested: Map<String, CRDTState> = group.mapValues {
                    parseStateElement(it.value)
                }

                return StatePayload.StringGroup(
                    value = CRDTGroup.CountLimit(
                        n = n,
                        limit = key,
                        group = nested
                    )
                )
            }

            override fun uniqueGroup(n: Int, key: String, group: JsonObject): StatePayload {
                val nested: Map<String, CRDTState> = group.mapValues {
                    parseStateElement(it.value)
                }

                return StatePayload.StringGroup(
                    value = CRDTGroup.UniqueLimit(
                        n = n,
                        limit = key,
                        group = nested
                    )
                )
            }

            override fun windowedGroup(key: String, group: JsonObject): StatePayload {

                val nested: Map<String, CRDTState> = group.mapValues {
                    parseStateElement(it.value)
                }

                return StatePayload.StringGroup(
                    value = CRDTGroup.Windowed(
                        key = key,
                        group = nested
                    )
                )
            }
        }

        /**
         * Number groups take a Num cutoff, or null when the cutoff JSON was null, and keep only
         * members whose keys read as numbers.
         */
        object MkNumberGroup : MkGroup<Num?> {

            override fun countGroup(n: Int, key: Num?, group: JsonObject): StatePayload {

                val nested: Map<String, CRDTState> = group.mapValues {
                    parseStateElement(it.value)
                }

                return StatePayload.NumberGroup(
                    value = CRDTGroup.CountLimit(
                        n = n,
                        limit = key,
                        group = nested.toKeyedMap()
                    )
                )
            }

            override fun uniqueGroup(n: Int, key: Num?, group: JsonObject): StatePayload {

                val nested: Map<String, CRDTState> = group.mapValues {
                    parseStateElement(it.value)
                }

                return StatePayload.NumberGroup(
                    value = CRDTGroup.UniqueLimit(
                        n = n,
                        limit = key,
                        group = nested.toKeyedMap()
                    )
                )
            }

            override fun windowedGroup(key: Num?, group: JsonObject): StatePayload {

                val nested: Map<String, CRDTState> = group.mapValues {
                    parseStateElement(it.value)
                }

                return StatePayload.NumberGroup(
                    value = CRDTGroup.Windowed(
                        key = key,
                        group = nested.toKeyedMap()
                    )
                )
            }

            // Keeps only keys made of digits and '.', parsed as numbers
            private fun <A> Map<String, A>.toKeyedMap(): Map<Num, A> {
                // Key "12" becomes NInt 12 and "0.5" becomes NFloat 0.5, while "-3" or "a" is
                // dropped. "01" and "1" both map to NInt 1, so the one later in iteration order
                // wins. A key like "1.2.3" passes the filter but makes parseNumber throw.
                val sized = HashMap<Num, A>(size, 1f)

                this.forEach { pair ->
                    if (pair.key.all { it == '.' || it.isDigit() }) {
                        sized[parseNumber(pair.key)] = pair.value
                    }
                }


                return sized
            }
        }
    }
}
