/*
 * Builds predicate closures and array aggregates over values of a generic type P, and every
 * conversion, path lookup and array access goes through the PropertyType given to the constructor.
 * Each public factory takes its literals and paths once and returns a lambda that is applied to
 * each input. That lambda resolves a path (getChild for PropertyObject inputs, prop.resolvePath
 * otherwise), converts the result through prop and compares it. A missing value usually gives
 * false, with the exceptions noted at each method. andAll, orAll and negate combine the returned
 * lambdas, and the only shared state is two constant fields.
 */
package com.welredor.queryengine.queries

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QBoolean
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QDouble
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QLong
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QNull
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive.QString
import java.util.Locale

/**
 * Holds no mutable state, so one instance can serve any number of built predicates, and each
 * returned lambda keeps only its own captured literals and paths.
 */
class Predicates<P>(private val prop: PropertyType<P>) {

    /**
     * The single-key path read by timeOf, so the timeXxx methods that take no path all compare the
     * value under "time".
     */
    private val timePath = listOf("time")
    /**
     * One shared lambda, so each booleanIdentity call returns this same instance.
     */
    private val notBooleanId: (Boolean) -> Boolean = { !it }

    /**
     * A value that is already a PropertyObject is cast and reused, and anything else is left to
     * prop.asObject. A null from asObject is how filterPropertyObjectArray knows to skip an
     * element.
     */
    @Suppress("UNCHECKED_CAST")
    private fun asPropertyObject(value: P): PropertyObject<P>? = if (value is PropertyObject<*>) value as PropertyObject<P> else prop.asObject(value)
    private fun asDoubleOrNull(value: P?): Double? = if (value is Number) value.toDouble() else value?.run(prop::asDouble)
    /**
     * Null short-circuits before prop is called, and otherwise prop's own result, null included,
     * passes through unchanged.
     */
    private fun asLongOrNull(value: P?): Long? = value?.run(prop::asLong)
    private fun asStringOrNull(value: P?): String? = value?.run(prop::asString)
    private fun asBooleanOrNull(value: P?): Boolean? = value?.run(prop::asBoolean)

    // Untyped counterparts of the conversions and array helpers, for the compiled predicate classes
    // (IsEqualLambda, ArrayFunctionLambda, ...) that hold a Predicates<*>.
    @Suppress("UNCHECKED_CAST")
    fun asString(o: Any?): String? = asStringOrNull(o as P?)
    /**
     * The cast to P? is unchecked because P is erased, so any value reaches prop as it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun asNumber(o: Any?): Number? = asDoubleOrNull(o as P?)
    @Suppress("UNCHECKED_CAST")
    fun asBoolean(o: Any?): Boolean? = asBooleanOrNull(o as P?)
    /** The object elements of an array that pass f; not an array gives an empty list. */
    @Suppress("UNCHECKED_CAST")
    fun elementsOf(target: Any?, f: (Any?) -> Boolean): List<PropertyObject<P>> = filterPropertyObjectArray(target as P, f) ?: emptyList()
    /**
     * Null elements and rejected elements are dropped. A non-array gives the same empty list as an
     * empty array, so callers cannot tell the two apart.
     */
    @Suppress("UNCHECKED_CAST")
    fun elementList(target: Any?, f: (Any?) -> Boolean): List<P> = filterArray(target as P, f) ?: emptyList()
    /**
     * Goes through anyElementMatches, so an empty array calls compare once with null.
     */
    @Suppress("UNCHECKED_CAST")
    fun containsMatch(target: Any?, compare: (Any?) -> Boolean): Boolean = anyElementMatches(target as P, compare)
    /**
     * The list is not inspected: each element is used as a predicate on the value at property, and
     * an empty list gives true.
     */
    @Suppress("UNCHECKED_CAST")
    fun allPredicates(property: List<String>, value: List<Any?>) = allOf(property, value as List<(P?) -> Boolean>)
    /**
     * An empty list gives false, because any over no predicates is false.
     */
    @Suppress("UNCHECKED_CAST")
    fun anyPredicate(property: List<String>, value: List<Any?>) = anyOf(property, value as List<(P?) -> Boolean>)

    /**
     * A null value stays null, a PropertyObject resolves through its own getChild, and any other
     * value goes through prop.resolvePath.
     */
    @Suppress("UNCHECKED_CAST")
    private fun resolveProperty(value: P?, path: List<String>): P? =
            when (value) {
                is PropertyObject<*> -> value.getChild(path) as P?
                else -> value?.run {
                    prop.resolvePath(this, path)
                }
            }

    // Search identifier

    // Runs the automaton over the lower-cased string; an automaton without states matches everything.
    fun ahoCorasickMatch(fsm: FSMIdentifier, text: String): Boolean {
        // sources[state] holds the edge characters of a state and targets[state] holds the
        // destination states in the same order, so the index found in one selects the entry in the
        // other.
        val sources = fsm.sources
        val targets = fsm.targets
        val suffixLinks = fsm.suffixLinks
        val terminal = fsm.terminal

        // Each character either follows an edge out of the current state or falls back along
        // suffix links (suffixLinks) until an edge exists or the root is reached. At the root an
        // unknown character leaves the state at 0.
        if (sources.isEmpty()) return true
        else {
            // State 0 is the root, where every scan starts and where the fallback loop stops.
            var state = 0
            // Edges are compared against lower-cased characters, so an edge character in upper
            // case is never followed. Locale.ROOT keeps the result independent of the default
            // locale.
            val prepared = text.lowercase(Locale.ROOT)

            for (s in prepared) {
                var idx = sources[state].indexOf(s)
                // For example, if state 3 has no edge for the character and suffixLinks[3] = 1,
                // the edges of state 1 are tried next. This repeats down to state 0 if needed.
                while(state > 0 && idx == -1) {
                    state = suffixLinks[state]
                    idx = sources[state].indexOf(s)
                }
                // An index of -1 can remain only at the root, where the character is then skipped.
                if (idx != -1) {
                    state = targets[state][idx]
                    // The scan returns on the first state flagged in terminal, so later characters
                    // are never read once any pattern has matched.
                    if (terminal[state]) {
                        return true
                    }
                }
            }
            // Reached when the whole text is read without entering a terminal state, so an empty
            // text gives false whenever the automaton has states.
            return false
        }
    }

    // Misc

    @Suppress("UNCHECKED_CAST")
    fun subexpression(cse: SubexpressionIdentifier): (P?) -> Boolean {
        // The cast checks only that the expression is a function, not its parameter or result
        // types.
        return cse.expression as (P?) -> Boolean
    }

    // Timestamp predicates

    private fun timeOf(input: P?): Long? = asLongOrNull(input?.run { resolveProperty(this, timePath) })

    /**
     * A null input, a missing path or a failed prop.asLong all give null, and each caller maps
     * null to its own fallback.
     */
    private fun timeOfPath(path: List<String>, input: P?): Long? = asLongOrNull(input?.run { resolveProperty(this, path) })

    // Lookup predicates

    private fun evaluatePropertyObjectNumberPredicate(propertyPath: List<String>, n: Number, f: (Double, Double) -> Boolean): (PropertyObject<P>?) -> Boolean = {
        val value = it?.getProperty(propertyPath)?.run(::asDoubleOrNull)
        if (value == null) false else f(value, n.toDouble())
    }

    /**
     * Both sides are compared as Double, so a literal 3 becomes 3.0. A missing or non-numeric
     * property gives false whatever f is, so propertyLess and propertyGreaterEqual can both be
     * false for the same input.
     */
    private fun evaluatePropertyNumberPredicate(propertyPath: List<String>, n: Number, f: (Double, Double) -> Boolean): (P?) -> Boolean = {
        val value = it?.run{ resolveProperty(this, propertyPath) }?.run(::asDoubleOrNull)
        if (value == null) false else f(value, n.toDouble())
    }

    /**
     * f only ever sees a non-null resolved value. A null input or missing path gives false without
     * calling f.
     */
    private fun evaluatePropertyPredicate(propertyPath: List<String>, f: (P?) -> Boolean): (P?) -> Boolean = {
        it?.run { resolveProperty(this, propertyPath) }?.let(f) ?: false
    }

    // Generalised search-and-accumulate

    private fun <V> aggregateArray(arrayPath: List<String>, valuePath: List<String>, transform: (Double) -> V, f: (PropertyObject<P>) -> Boolean, fold: (Double, Double) -> Double, initial: Double): (PropertyObject<P>) -> V = { po ->
        val items = po.getChild(arrayPath)?.let { filterPropertyObjectArray(it, f) } ?: emptyList()
        transform(items.fold(initial) { acc, item -> asDoubleOrNull(item.getProperty(valuePath))?.let { fold(acc, it) } ?: acc })
    }

    // Array predicates

    private fun anyElementMatches(value: P, f: (P?) -> Boolean): Boolean = prop.asInt(value)?.let { size ->
        if (size == 0) {
            // prop.asInt supplies the array length, and a non-array gives null and then false. An
            // empty array calls f once with null, so a comparator that accepts null is true for an
            // empty array.
            f(null)
        } else {
            (0 until size).any { i ->
                val el = prop.getElement(value, i)
                // Null elements are passed to f as they are, so each comparator decides what null
                // means.
                f(el)
            }
        }
    } ?: false

    /**
     * Unlike anyElementMatches, a non-array gives null here rather than false, and the public
     * wrappers turn that null into an empty list.
     */
    private fun filterArray(value: P, f: (P?) -> Boolean): List<P>? = prop.asInt(value)?.let { size ->
        (0 until size).fold(listOf<P>()) { acc, i ->
            val el = prop.getElement(value, i)
            if (el != null && f(el)) acc + el else acc
        }
    }

    /**
     * Elements that are null or that asPropertyObject cannot convert are skipped, so they count
     * toward no aggregate and no length.
     */
    private fun filterPropertyObjectArray(value: P, f: (PropertyObject<P>) -> Boolean): List<PropertyObject<P>>? = prop.asInt(value)?.let { size ->
        (0 until size).fold(listOf<PropertyObject<P>>()) { acc, i ->
            (prop.getElement(value, i)?.run(::asPropertyObject))?.let { el ->
                if (f(el)) acc + el else acc
            } ?: acc
        }
    }

    // Combinator predicates

    private fun <T : Comparable<T>> isBetween(low: T, high: T): (T) -> Boolean = { value -> (low <= value) && (value <= high) }

    /**
     * The loop returns shortCircuit at the first predicate yielding shortCircuit, and !shortCircuit
     * otherwise. With shortCircuit = false (andAll), an empty list gives true. With shortCircuit =
     * true (orAll), an empty list gives false.
     */
    private fun <T> loopShortCircuit(list: List<(T) -> Boolean>, shortCircuit: Boolean, o: T): Boolean {
        // For example, andAll over [false-returning, throwing] returns false without invoking the
        // second predicate.
        for(f in list) {
            if(f(o) == shortCircuit) {
                return shortCircuit
            }
        }
        return !shortCircuit
    }

    /**
     * The list is not copied, and it is read again on every call of the returned lambda.
     */
    private fun <T> combine(fs: List<(T) -> Boolean>, shortCircuit: Boolean): (T) -> Boolean = { o -> loopShortCircuit(fs, shortCircuit, o) }

    // Among the elements accepted by pred, stops at the first one whose filt result equals shortCircuit.
    private fun checkElements(array: P, filt: (P?) -> Boolean, pred: (P?) -> Boolean, shortCircuit: Boolean): Boolean = prop.asInt(array)?.let { size ->
        (0 until size).any { i ->
            prop.getElement(array, i)?.let { el ->
                if(pred(el)) {
                    // With shortCircuit = true the any is true as soon as an accepted element
                    // passes filt. With false it is true as soon as an accepted element fails
                    // filt, and that result is then inverted by the comparison with shortCircuit.
                    val isFiltered = filt(el)
                    isFiltered == shortCircuit
                } else false
            } ?: false
        } == shortCircuit
    } ?: false

    /**
     * A null input resolves to null and gives false, and an empty array gives false through the
     * null check. A null literal matches any element whose prop.asString is null.
     */
    fun arrayContainsLitRefPath(propertyPath: List<String>, literal: String?): (P?) -> Boolean {
        return { input ->
            val array = resolveProperty(input, propertyPath)
            if (array != null) anyElementMatches(array) { inner ->
                when (inner) {
                    null -> false
                    else -> prop.asString(inner) == literal
                }
            } else false
        }
    }

    /**
     * The match ignores case, so "AB" is found in "xaby", and an empty sub matches any string
     * value.
     */
    fun isSubstringOf(sub: String): (P?) -> Boolean = { input ->
        if (input == null) false
        else {
            val value = prop.asString(input)
            if (value != null) value.contains(sub, true) else false
        }
    }

    /**
     * Prefix and suffix matches on a literal keep case, like the other literal comparisons; a null
     * literal or a non-string value gives false.
     */
    fun startsWithLiteral(literal: String?): (P?) -> Boolean = { input ->
        val value = asStringOrNull(input)
        literal != null && value != null && value.startsWith(literal)
    }

    fun endsWithLiteral(literal: String?): (P?) -> Boolean = { input ->
        val value = asStringOrNull(input)
        literal != null && value != null && value.endsWith(literal)
    }

    /**
     * A missing property gives false through evaluatePropertyPredicate before the prefix test
     * runs.
     */
    fun pathStartsWithLiteral(propertyPath: List<String>, literal: String?): (P?) -> Boolean = evaluatePropertyPredicate(propertyPath, startsWithLiteral(literal))

    fun pathEndsWithLiteral(propertyPath: List<String>, literal: String?): (P?) -> Boolean = evaluatePropertyPredicate(propertyPath, endsWithLiteral(literal))

    /**
     * A null input skips getProperty, and startsWithLiteral then sees null and gives false.
     */
    fun propertyStartsWithLiteral(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean = { input ->
        startsWithLiteral(literal)(input?.getProperty(propertyPath))
    }

    fun propertyEndsWithLiteral(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean = { input ->
        endsWithLiteral(literal)(input?.getProperty(propertyPath))
    }

    /**
     * Also ignores case, like isSubstringOf, while the prefix and suffix tests keep it.
     */
    fun propertySubstringOf(propertyPath: List<String>, sub: String): (P?) -> Boolean = evaluatePropertyPredicate(propertyPath) { input ->
        val value = asStringOrNull(input)
        if (value != null) value.contains(sub, true) else false
    }

    fun propertyObjectSubstring(propertyPath: List<String>, sub: String): (PropertyObject<P>?) -> Boolean = { input ->
        val value = asStringOrNull(input?.getProperty(propertyPath))
        if (value != null) value.contains(sub, true) else false
    }

    /**
     * A property that converts to no string gives false. An automaton without states accepts any
     * string value, but a missing property is still false.
     */
    fun propertyAhoCorasickSearch(propertyPath: List<String>, fsm: FSMIdentifier): (P?) -> Boolean = { input ->
        if(input == null) false else {
            val property = resolveProperty(input, propertyPath)
            val value = property?.run { prop.asString(this) }
            if(value != null) ahoCorasickMatch(fsm, value) else false
        }
    }

    /**
     * Reads the property straight from the PropertyObject, so no path resolution through prop
     * takes place.
     */
    fun propertyObjectAhoCorasickSearch(propertyPath: List<String>, patterns: FSMIdentifier): (PropertyObject<P>?) -> Boolean = { input ->
        val value = asStringOrNull(input?.getProperty(propertyPath))
        if(value != null) ahoCorasickMatch(patterns, value) else false
    }

    /**
     * The value is null for a null input or a missing property, and the predicates are still
     * called with it. One that accepts null can therefore make the result true, and an empty list
     * gives false.
     */
    fun anyOf(propertyPath: List<String>, predicates: List<(P?) -> Boolean>): (PropertyObject<P>?) -> Boolean = { input ->
        val value = input?.getProperty(propertyPath)
        predicates.any { it(value) }
    }

    /**
     * An empty list gives true even for a null input.
     */
    fun allOf(propertyPath: List<String>, predicates: List<(P?) -> Boolean>): (PropertyObject<P>?) -> Boolean = { input ->
        val value = input?.getProperty(propertyPath)
        predicates.all { it(value) }
    }

    /**
     * Over an empty or missing array, the result is +Infinity passed to transform. The max variant gives
     * -Infinity, the sum gives 0.0 and the product gives 1.0.
     */
    fun <V> arrayMinOf(arrayPath: List<String>, valuePath: List<String>, transform: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(arrayPath, valuePath, transform, f, { n1, n2 -> if (n1.compareTo(n2) < 0) n1 else n2 }, Double.POSITIVE_INFINITY)

    /**
     * Double.compareTo puts NaN above every number, so a NaN value becomes the maximum. In
     * arrayMinOf a NaN never replaces the running value.
     */
    fun <V> arrayMaxOf(arrayPath: List<String>, valuePath: List<String>, transform: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(arrayPath, valuePath, transform, f, { n1, n2 -> if (n1.compareTo(n2) > 0) n1 else n2 }, Double.NEGATIVE_INFINITY)

    /**
     * An empty selection computes 0.0 / 0, which gives NaN before transform is applied.
     */
    fun <V> arrayMeanOf(arrayPath: List<String>, valuePath: List<String>, transform: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = { po ->
        val values = po.getChild(arrayPath)?.let { filterPropertyObjectArray(it, f) }?.mapNotNull { asDoubleOrNull(it.getProperty(valuePath)) } ?: emptyList()
        transform(values.sum() / values.size)
    }

    /**
     * An item whose value converts to null leaves the sum unchanged, so values 2, missing and 3
     * give 5.0.
     */
    fun <V> arraySumOf(arrayPath: List<String>, valuePath: List<String>, transform: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(arrayPath, valuePath, transform, f, { n1, n2 -> n1 + n2 }, 0.0)

    /**
     * Values 2 and 3 give 6.0, and no accepted items give 1.0.
     */
    fun <V> arrayProductOf(arrayPath: List<String>, valuePath: List<String>, transform: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(arrayPath, valuePath, transform, f, { n1, n2 -> n1 * n2 }, 1.0)

    /**
     * Counts the non-null elements accepted by f, and a missing or non-array child counts as 0.
     */
    fun <U> arrayLengthOf(arrayPath: List<String>, transform: (Int) -> U, f: (P?) -> Boolean): (PropertyObject<P>) -> U = { po ->
        transform(po.getChild(arrayPath)?.let { filterArray(it, f) }?.size ?: 0)
    }

    /**
     * The comparator is picked once from the type of value. A Number is compared as Double, so 2
     * matches an element of 2.0, and any other type throws when the predicate is built, not when
     * it runs.
     */
    fun <T> arrayContainsValue(value: T): (P?) -> Boolean {
        val compare: (P?) -> Boolean = when (value) {
            is String -> { elem: P? -> asStringOrNull(elem) == value }
            is Number -> { elem: P? ->  asDoubleOrNull(elem) == value.toDouble() }
            is Boolean -> { elem: P? -> asBooleanOrNull(elem) == value}
            else -> throw IllegalArgumentException("invalid property type $value")
        }
        // The input itself is the array, and no path is resolved.
        return { input -> if (input == null) false else anyElementMatches(input, compare) }
    }

    /**
     * QLong is widened to Double, so QLong 3 matches an input that converts to 3.0. QNull tests
     * the input itself, not a conversion of it.
     */
    fun isEqualTo(literal: QJsonPrimitive): (P?) -> Boolean = { input ->
        when (literal) {
            is QString -> asStringOrNull(input) == literal.value
            is QDouble -> asDoubleOrNull(input) == literal.value
            is QLong -> asDoubleOrNull(input) == literal.value.toDouble()
            is QBoolean -> asBooleanOrNull(input) == literal.value
            is QNull -> input == null
        }
    }

    /**
     * An input that does not convert gives null, which differs from a non-null literal value, so
     * such an input counts as not equal.
     */
    fun isNotEqualTo(literal: QJsonPrimitive): (P?) -> Boolean = { input ->
        when (literal) {
            is QString -> asStringOrNull(input) != literal.value
            is QDouble -> asDoubleOrNull(input) != literal.value
            is QLong -> asDoubleOrNull(input) != literal.value.toDouble()
            is QBoolean -> asBooleanOrNull(input) != literal.value
            is QNull -> input != null
        }
    }

    /**
     * A null input and a missing property both give null, which the QNull branch accepts.
     */
    fun propertyObjectEqual(propertyPath: List<String>, literal: QJsonPrimitive): (PropertyObject<P>?) -> Boolean = { input ->
        val value = input?.getProperty(propertyPath)
        when (literal) {
            is QString -> asStringOrNull(value) == literal.value
            is QDouble -> asDoubleOrNull(value) == literal.value
            is QLong -> asDoubleOrNull(value) == literal.value.toDouble()
            is QBoolean -> asBooleanOrNull(value) == literal.value
            is QNull -> value == null
        }
    }

    /**
     * Because this is a plain negation, a missing property is true for the typed literals and
     * false for QNull.
     */
    fun propertyObjectNotEqual(propertyPath: List<String>, literal: QJsonPrimitive): (PropertyObject<P>?) -> Boolean = negate(propertyObjectEqual(propertyPath, literal))

    /**
     * The property is treated as an array, and the comparator is chosen once when the predicate is
     * built.
     */
    fun propertyObjectContains(propertyPath: List<String>, literal: QJsonPrimitive): (PropertyObject<P>?) -> Boolean {
        val compare: (P?) -> Boolean = when (literal) {
            is QString -> { elem: P? -> asStringOrNull(elem) == literal.value }
            is QDouble -> { elem: P? -> asDoubleOrNull(elem) == literal.value }
            is QLong -> { elem: P? -> asDoubleOrNull(elem) == literal.value.toDouble() }
            is QBoolean -> { elem: P? -> asBooleanOrNull(elem) == literal.value }
            is QNull -> { elem: P? -> elem == null }
        }
        // A non-array property gives false. An empty array calls compare with null, which only the
        // QNull comparator accepts.
        return { input -> input?.getProperty(propertyPath)?.let { anyElementMatches(it, compare) } ?: false }
    }

    fun <V> always(): (V) -> Boolean = { true }

    /**
     * A predicate that is false on a missing value becomes true on it.
     */
    fun <V> negate(f: (V) -> Boolean): (V) -> Boolean  {
        return { !f(it) }
    }

    fun <V> identity(): (V) -> V {
        return { it }
    }

    fun booleanIdentity(): (Boolean) -> Boolean {
        return notBooleanId
    }

    /**
     * andAll([]) is true, and evaluation stops at the first false.
     */
    fun <V> andAll(filters: List<(V) -> Boolean>): (V) -> Boolean  {
        return combine(filters, false)
    }

    /**
     * orAll([]) is false, and evaluation stops at the first true.
     */
    fun <V> orAll(filters: List<(V) -> Boolean>): (V) -> Boolean  {
        return combine(filters, true)
    }


    /**
     * Unlike propertyEqualLitRef, this does not go through evaluatePropertyPredicate, so a null
     * input or a missing path reaches the when as null and matches QNull.
     */
    fun propertyEqual(propertyPath: List<String>, literal: QJsonPrimitive): (P?) -> Boolean  {
        return { input ->
            val value = resolveProperty(input, propertyPath)
            when (literal) {
                is QString -> asStringOrNull(value) == literal.value
                is QDouble -> asDoubleOrNull(value) == literal.value
                is QLong -> asDoubleOrNull(value) == literal.value.toDouble()
                is QBoolean -> asBooleanOrNull(value) == literal.value
                is QNull -> value == null
                else -> throw IllegalArgumentException("invalid property type when comparing properties [$literal]")
            }
        }
    }

    /**
     * A missing property is true for every typed literal and false for QNull.
     */
    fun propertyNotEqual(propertyPath: List<String>, literal: QJsonPrimitive): (P?) -> Boolean = negate(propertyEqual(propertyPath, literal))

    /**
     * A null input equals only a null literal. A non-null input that converts to no string is
     * false even when the literal is null.
     */
    fun isEqualLitRef(literal: String?): (P?) -> Boolean  {
        return { input ->
            if(input == null) input == literal
            else when (val value = prop.asString(input)) {
                null -> false
                else -> value == literal
            }
        }
    }

    /**
     * A null input and a non-string input are both not equal, so both give true.
     */
    fun isNotEqualLitRef(literal: String): (P?) -> Boolean  {
        return { input ->
            if(input == null) input != literal
            else when (val value = prop.asString(input)) {
                null -> true
                else -> value != literal
            }
        }
    }

    /**
     * A missing property and a non-string property both give false, so a null literal never
     * matches here.
     */
    fun propertyEqualLitRef(propertyPath: List<String>, literal: String?): (P?) -> Boolean  {
        return evaluatePropertyPredicate(propertyPath, { input ->
            when (val value = input?.run { prop.asString(this) }) {
                null -> false
                else -> value == literal
            }
        })
    }

    fun propertyNotEqualLitRef(propertyPath: List<String>, literal: String): (P?) -> Boolean  {
        return evaluatePropertyPredicate(propertyPath, { input ->
            val value = input?.run { prop.asString(this) }
            // Only a missing property is false, via evaluatePropertyPredicate. A present
            // non-string value gives null != literal, which is true.
            value != literal
        })
    }

    /**
     * A non-string or missing property gives false, so a null literal never matches.
     */
    fun propertyObjectEqualLitRef(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean  {
        return { input:PropertyObject<P>? -> when (val value = input?.getProperty(propertyPath)?.run { prop.asString(this) }) {
            null -> false
            else -> value == literal
        }}
    }

    fun propertyObjectNotEqualLitRef(propertyPath: List<String>, literal: String): (PropertyObject<P>?) -> Boolean  {
        // There is no missing-property guard here, so a null input or absent property gives null
        // != literal, which is true.
        return { input:PropertyObject<P>? -> val value = input?.getProperty(propertyPath)?.run { prop.asString(this) }
                value != literal
        }
    }

    /**
     * An empty array calls the comparator with null, which matches only when the literal is null.
     * A missing or non-array property gives false.
     */
    fun propertyObjectContainsLitRef(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean  {
        return { input ->
            input?.getProperty(propertyPath)?.let { anyElementMatches(it) { elem -> asStringOrNull(elem) == literal } } ?: false
        }
    }

    /**
     * QNull throws when the predicate is built, so the array test never has to handle a null
     * literal.
     */
    fun arrayContainsPrimitive(propertyPath: List<String>, literal: QJsonPrimitive): (P?) -> Boolean  {
        val compare: (P?) -> Boolean = when (literal) {
            is QString -> { elem: P? -> asStringOrNull(elem) == literal.value }
            is QDouble -> { elem: P? -> asDoubleOrNull(elem) == literal.value }
            is QLong -> { elem: P? ->  asDoubleOrNull(elem) == literal.value.toDouble() }
            is QBoolean -> { elem: P? -> asBooleanOrNull(elem) == literal.value }
            is QNull -> throw IllegalArgumentException("invalid property type when comparing properties [$literal]")
        }
        return { input ->
            val array = resolveProperty(input, propertyPath)
            // A null input, a missing path and a non-array all give false.
            if (array != null) anyElementMatches(array, compare) else false
        }
    }

    /**
     * The input itself is the array. A null element never matches, even for a null value.
     */
    fun arrayContainsLitRef(value: String?): (P?) -> Boolean  {
        return { input ->
            when (input) {
                null -> false
                else -> anyElementMatches(input) { v ->
                    when (v) {
                        null -> false
                        else -> prop.asString(v) == value
                    }
                }
            }
        }
    }

    fun timeGreaterPath(path: List<String>, target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOfPath(path, input)
            // A missing time is treated as 0 here, so the fallback is "0 > target". For example,
            // target = -5 gives true and target = 5 gives false. The three sibling path comparisons
            // apply the same rule with their own operator.
            if(time != null) time > target.toLong() else (target.toLong() < 0) }
    }

    fun timeGreaterEqualPath(path: List<String>, target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOfPath(path, input)
            // Here the missing time is compared as 0 >= target, so target = 0 gives true.
            if(time != null) time >= target.toLong() else (target.toLong() <= 0) }
    }

    fun timeLessPath(path: List<String>, target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOfPath(path, input)
            // Missing gives 0 < target, so target = 5 gives true.
            if(time != null) time < target.toLong() else (target.toLong() > 0)
        }
    }

    fun timeLessEqualPath(path: List<String>, target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOfPath(path, input)
            // Missing gives 0 <= target, so target = 0 gives true.
            if(time != null) time <= target.toLong() else (target.toLong() >= 0)
        }
    }

    /**
     * Unlike the ordered path comparisons, a missing time is false. Number.toLong truncates the
     * target, so 2.9 compares as 2.
     */
    fun timeEqualPath(path: List<String>, target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOfPath(path, input)
            time != null && time == target.toLong()
        }
    }

    /**
     * A missing time is also false, so this is not the negation of timeEqualPath.
     */
    fun timeNotEqualPath(path: List<String>, target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOfPath(path, input)
            time != null && time != target.toLong()
        }
    }

    /**
     * True when at least one element accepted by predicate also passes filter. Null elements are
     * never accepted.
     */
    fun arrayUnion(propertyPath: List<String>, filter: (P?) -> Boolean, predicate: (P?) -> Boolean): (P?) -> Boolean  {
        return { input ->
            val array = resolveProperty(input, propertyPath)
            if (array != null) {
                checkElements(array, filter, predicate, true)
            } else false
        }
    }

    /**
     * True when every element accepted by predicate passes filter, and also when none is accepted.
     * For example, accepted elements a and b with only a passing filter give false, and a missing
     * array gives false.
     */
    fun arrayIntersection(propertyPath: List<String>, filter: (P?) -> Boolean, predicate: (P?) -> Boolean): (P?) -> Boolean  {
        return { input ->
            val array = resolveProperty(input, propertyPath)
            if (array != null) {
                checkElements(array, filter, predicate, false)
            } else false
        }
    }

    /**
     * Reads the fixed "time" key, and a missing time is false.
     */
    fun timeEqualTo(target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOf(input)
            time != null && time == target.toLong()
        }
    }

    /**
     * A missing time is false, so this is not the negation of timeEqualTo.
     */
    fun timeNotEqual(target: Number): (P?) -> Boolean {
        return { input ->
            val time = timeOf(input)
            time != null && time != target.toLong()
        }
    }

    /**
     * Unlike timeLessPath, a missing time is false rather than being compared as 0.
     */
    fun timeLess(target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOf(input)
            time != null && time < target.toLong()
        }
    }

    fun timeLessEqual(target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOf(input)
            time != null && time <= target.toLong()
        }
    }

    /**
     * A missing time is false here, while timeGreaterPath would treat it as 0.
     */
    fun timeGreater(target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOf(input)
            time != null && time > target.toLong()
        }
    }

    fun timeGreaterEqual(target: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOf(input)
            time != null && time >= target.toLong()
        }
    }

    /**
     * Both bounds are truncated by toLong, and start > end accepts nothing.
     */
    fun timeBetween(start: Number, end: Number): (P?) -> Boolean  {
        return { input ->
            val time = timeOf(input)
            // For example, start = 10 and end = 20 accept times 10 and 20 but not 21. A missing time
            // is false.
            if(time != null) isBetween(start.toLong(), end.toLong())(time) else false
        }
    }

    /**
     * For example, n = 5 with a property of 4.5 gives true, and a missing property gives false.
     */
    fun propertyLess(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 < n2 })
    }

    fun propertyLessEqual(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 <= n2 })
    }

    /**
     * A null input or a missing property gives false.
     */
    fun propertyObjectLess(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean  {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 < n2 })
    }

    fun propertyObjectLessEqual(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean  {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 <= n2 })
    }

    /**
     * For example, n = 5 with a property of 5.0 gives false, because the test is strict.
     */
    fun propertyGreater(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 > n2 })
    }

    fun propertyGreaterEqual(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 >= n2 })
    }

    /**
     * Compares the PropertyObject's own property, so no prop path resolution takes place.
     */
    fun propertyObjectGreater(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 > n2 })
    }

    fun propertyObjectGreaterEqual(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 >= n2 })
    }

    /**
     * Tests the input itself rather than a path. A value that does not convert gives false, and so
     * does a NaN on either side.
     */
    fun isGreaterEqual(n: Double): (P?) -> Boolean  {
        return { input ->
            val value = asDoubleOrNull(input)
            value != null && value >= n
        }
    }

    fun isGreater(n: Double): (P?) -> Boolean  {
        return { input ->
            val value = asDoubleOrNull(input)
            value != null && value > n
        }
    }

    /**
     * A NaN value gives false, as does an input that converts to no number.
     */
    fun isLess(n: Double): (P?) -> Boolean  {
        return { input ->
            val value = asDoubleOrNull(input)
            value != null && value < n
        }
    }

    fun isLessEqual(n: Double): (P?) -> Boolean  {
        return { input ->
            val value = asDoubleOrNull(input)
            value != null && value <= n
        }
    }
}
