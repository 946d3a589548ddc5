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

class Predicates<P>(private val prop: PropertyType<P>) {

    private val timePath = listOf("time")
    private val notBooleanId: (Boolean) -> Boolean = { !it }

    @Suppress("UNCHECKED_CAST")
    private fun asPropertyObject(value: P): PropertyObject<P>? = if (value is PropertyObject<*>) value as PropertyObject<P> else prop.asObject(value)
    /**
     * A raw Kotlin Number skips prop.asDouble, so values already numeric compare without the
     * property adapter.
     */
    private fun asDoubleOrNull(value: P?): Double? = if (value is Number) value.toDouble() else value?.run(prop::asDouble)
    private fun asLongOrNull(value: P?): Long? = value?.run(prop::asLong)
    private fun asStringOrNull(value: P?): String? = value?.run(prop::asString)
    private fun asBooleanOrNull(value: P?): Boolean? = value?.run(prop::asBoolean)

    // Untyped counterparts of the conversions and array helpers, for the compiled predicate classes
    // (IsEqualLambda, ArrayFunctionLambda, ...) that hold a Predicates<*>.
    @Suppress("UNCHECKED_CAST")
    fun asString(o: Any?): String? = asStringOrNull(o as P?)
    @Suppress("UNCHECKED_CAST")
    fun asNumber(o: Any?): Number? = asDoubleOrNull(o as P?)
    @Suppress("UNCHECKED_CAST")
    fun asBoolean(o: Any?): Boolean? = asBooleanOrNull(o as P?)
    /** The object elements of an array that pass f; not an array gives an empty list. */
    @Suppress("UNCHECKED_CAST")
    fun elementsOf(target: Any?, f: (Any?) -> Boolean): List<PropertyObject<P>> = filterPropertyObjectArray(target as P, f) ?: emptyList()
    @Suppress("UNCHECKED_CAST")
    fun elementList(target: Any?, f: (Any?) -> Boolean): List<P> = filterArray(target as P, f) ?: emptyList()
    @Suppress("UNCHECKED_CAST")
    fun containsMatch(target: Any?, compare: (Any?) -> Boolean): Boolean = anyElementMatches(target as P, compare)
    @Suppress("UNCHECKED_CAST")
    fun allPredicates(property: List<String>, value: List<Any?>) = allOf(property, value as List<(P?) -> Boolean>)
    @Suppress("UNCHECKED_CAST")
    fun anyPredicate(property: List<String>, value: List<Any?>) = anyOf(property, value as List<(P?) -> Boolean>)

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
    fun ahoCorasickMatch(fsm: FSMIdentifier, str: String): Boolean {
        val sources = fsm.sources
        val targets = fsm.targets
        val suArray = fsm.suArray
        val teArray = fsm.teArray

        // Each character either follows an edge out of the current state or falls back along
        // suffix links (suArray) until an edge exists or the root is reached. At the root an
        // unknown character leaves the state at 0.
        if (sources.isEmpty()) return true
        else {
            var state = 0
            // Lower-casing uses Locale.ROOT so the device locale cannot change the characters fed
            // to the automaton.
            val prepared = str.lowercase(Locale.ROOT)

            for (s in prepared) {
                var idx = sources[state].indexOf(s)
                while(state > 0 && idx == -1) {
                    state = suArray[state]
                    idx = sources[state].indexOf(s)
                }
                if (idx != -1) {
                    state = targets[state][idx]
                    // The scan returns on the first state flagged in teArray, so later characters
                    // are never read once any pattern has matched.
                    if (teArray[state]) {
                        return true
                    }
                }
            }
            return false
        }
    }

    // Misc

    @Suppress("UNCHECKED_CAST")
    fun subexpression(cse: SubexpressionIdentifier): (P?) -> Boolean {
        // The stored expression is cast unchecked. A mismatched type surfaces only when the
        // returned function is called.
        return cse.expression as (P?) -> Boolean
    }

    // Timestamp predicates

    private fun timeOf(po: P?): Long? = asLongOrNull(po?.run { resolveProperty(this, timePath) })

    private fun timeOfPath(ps: List<String>, po: P?): Long? = asLongOrNull(po?.run { resolveProperty(this, ps) })

    // Lookup predicates

    private fun evaluatePropertyObjectNumberPredicate(propertyPath: List<String>, n: Number, f: (Double, Double) -> Boolean): (PropertyObject<P>?) -> Boolean = {
        val n1 = it?.getProperty(propertyPath)?.run(::asDoubleOrNull)
        if (n1 == null) false else f(n1, n.toDouble())
    }

    /**
     * The limit n is widened to Double, so Long and Int limits compare on the same scale. A
     * missing or non-numeric value is false.
     */
    private fun evaluatePropertyNumberPredicate(propertyPath: List<String>, n: Number, f: (Double, Double) -> Boolean): (P?) -> Boolean = {
        val n1 = it?.run{ resolveProperty(this, propertyPath) }?.run(::asDoubleOrNull)
        if (n1 == null) false else f(n1, n.toDouble())
    }

    private fun evaluatePropertyPredicate(propertyPath: List<String>, f: (P?) -> Boolean): (P?) -> Boolean = {
        it?.run { resolveProperty(this, propertyPath) }?.let(f) ?: false
    }

    // Generalised search-and-accumulate

    private fun <V> aggregateArray(a: List<String>, b: List<String>, c: (Double) -> V, f: (PropertyObject<P>) -> Boolean, fold: (Double, Double) -> Double, initial: Double): (PropertyObject<P>) -> V = { po ->
        val items = po.getChild(a)?.let { filterPropertyObjectArray(it, f) } ?: emptyList()
        c(items.fold(initial) { acc, item -> asDoubleOrNull(item.getProperty(b))?.let { fold(acc, it) } ?: acc })
    }

    // Array predicates

    private fun anyElementMatches(value: P, f: (P?) -> Boolean): Boolean = prop.asInt(value)?.let { size ->
        if (size == 0) {
            f(null)
        } else {
            (0 until size).any { i ->
                val el = prop.getElement(value, i)
                f(el)
            }
        }
    } ?: false

    private fun filterArray(value: P, f: (P?) -> Boolean): List<P>? = prop.asInt(value)?.let { size ->
        (0 until size).fold(listOf<P>()) { acc, i ->
            val el = prop.getElement(value, i)
            // Null elements are never included, even when f would accept null.
            if (el != null && f(el)) acc + el else acc
        }
    }

    /**
     * Elements that are not objects (asPropertyObject gives null) are dropped before f is applied.
     */
    private fun filterPropertyObjectArray(value: P, f: (PropertyObject<P>) -> Boolean): List<PropertyObject<P>>? = prop.asInt(value)?.let { size ->
        (0 until size).fold(listOf<PropertyObject<P>>()) { acc, i ->
            (prop.getElement(value, i)?.run(::asPropertyObject))?.let { el ->
                if (f(el)) acc + el else acc
            } ?: acc
        }
    }

    // Combinator predicates

    private fun <T : Comparable<T>> isBetween(a: T, b: T): (T) -> Boolean = { c -> (a <= c) && (c <= b) }

    /**
     * The loop returns z at the first predicate yielding z, and !z otherwise. With z = false
     * (andAll), an empty list gives true. With z = true (orAll), an empty list gives false.
     */
    private fun <T> loopShortCircuit(list: List<(T) -> Boolean>, z: Boolean, o: T): Boolean {
        for(f in list) {
            if(f(o) == z) {
                return z
            }
        }
        return !z
    }

    private fun <T> combine(fs: List<(T) -> Boolean>, shortCircuit: Boolean): (T) -> Boolean = { o -> loopShortCircuit(fs, shortCircuit, o) }

    // Among the elements accepted by pred, stops at the first one whose filt result equals shortCircuit.
    private fun checkElements(p: P, filt: (P?) -> Boolean, pred: (P?) -> Boolean, shortCircuit: Boolean): Boolean = prop.asInt(p)?.let { size ->
        (0 until size).any { i ->
            prop.getElement(p, i)?.let { el ->
                if(pred(el)) {
                    val isFiltered = filt(el)
                    isFiltered == shortCircuit
                } else false
            } ?: false
        } == shortCircuit
    } ?: false

    fun arrayContainsLitRefPath(propertyPath: List<String>, literal: String?): (P?) -> Boolean {
        return { input ->
            val o1 = resolveProperty(input, propertyPath)
            // Null elements never match the literal.
            if (o1 != null) anyElementMatches(o1) { inner ->
                when (inner) {
                    null -> false
                    else -> prop.asString(inner) == literal
                }
            } else false
        }
    }

    fun isSubstringOf(sub: String): (P?) -> Boolean = { input ->
        if (input == null) false
        else {
            val value = prop.asString(input)
            // The match ignores case, so "ABC" contains "b".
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

    fun pathStartsWithLiteral(propertyPath: List<String>, literal: String?): (P?) -> Boolean = evaluatePropertyPredicate(propertyPath, startsWithLiteral(literal))

    fun pathEndsWithLiteral(propertyPath: List<String>, literal: String?): (P?) -> Boolean = evaluatePropertyPredicate(propertyPath, endsWithLiteral(literal))

    fun propertyStartsWithLiteral(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean = { input ->
        startsWithLiteral(literal)(input?.getProperty(propertyPath))
    }

    fun propertyEndsWithLiteral(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean = { input ->
        endsWithLiteral(literal)(input?.getProperty(propertyPath))
    }

    /**
     * A missing property yields false through evaluatePropertyPredicate before this lambda runs.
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
     * The automaton is only run on string values. Non-strings and missing paths are false.
     */
    fun propertyAhoCorasickSearch(ps: List<String>, fsm: FSMIdentifier): (P?) -> Boolean = { input ->
        if(input == null) false else {
            val o1 = resolveProperty(input, ps)
            val value = o1?.run { prop.asString(this) }
            if(value != null) ahoCorasickMatch(fsm, value) else false
        }
    }

    fun propertyObjectAhoCorasickSearch(propertyPath: List<String>, patterns: FSMIdentifier): (PropertyObject<P>?) -> Boolean = { input ->
        val value = asStringOrNull(input?.getProperty(propertyPath))
        if(value != null) ahoCorasickMatch(patterns, value) else false
    }

    /**
     * A missing property is passed to each predicate as null, so predicates that accept null can
     * still match.
     */
    fun anyOf(propertyPath: List<String>, predicates: List<(P?) -> Boolean>): (PropertyObject<P>?) -> Boolean = { input ->
        val value = input?.getProperty(propertyPath)
        predicates.any { it(value) }
    }

    /**
     * With an empty list, all() is true, even for a null input.
     */
    fun allOf(propertyPath: List<String>, predicates: List<(P?) -> Boolean>): (PropertyObject<P>?) -> Boolean = { input ->
        val value = input?.getProperty(propertyPath)
        predicates.all { it(value) }
    }

    /**
     * Over an empty or missing array, the result is +Infinity passed to k. The max variant gives
     * -Infinity, the sum gives 0.0 and the product gives 1.0.
     */
    fun <V> arrayMinOf(p: List<String>, q: List<String>, k: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(p, q, k, f, { n1, n2 -> if (n1.compareTo(n2) < 0) n1 else n2 }, Double.POSITIVE_INFINITY)

    fun <V> arrayMaxOf(p: List<String>, q: List<String>, k: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(p, q, k, f, { n1, n2 -> if (n1.compareTo(n2) > 0) n1 else n2 }, Double.NEGATIVE_INFINITY)

    /**
     * An empty selection computes 0.0 / 0, which gives NaN before k is applied.
     */
    fun <V> arrayMeanOf(p: List<String>, q: List<String>, k: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = { po ->
        val values = po.getChild(p)?.let { filterPropertyObjectArray(it, f) }?.mapNotNull { asDoubleOrNull(it.getProperty(q)) } ?: emptyList()
        k(values.sum() / values.size)
    }

    fun <V> arraySumOf(p: List<String>, q: List<String>, k: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(p, q, k, f, { n1, n2 -> n1 + n2 }, 0.0)

    fun <V> arrayProductOf(p: List<String>, q: List<String>, k: (Double) -> V, f: (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> V = aggregateArray(p, q, k, f, { n1, n2 -> n1 * n2 }, 1.0)

    /**
     * A missing child or a non-array value counts as length 0.
     */
    fun <U> arrayLengthOf(p: List<String>, k: (Int) -> U, f: (P?) -> Boolean): (PropertyObject<P>) -> U = { po ->
        k(po.getChild(p)?.let { filterArray(it, f) }?.size ?: 0)
    }

    fun <T> arrayContainsValue(value: T): (P?) -> Boolean {
        val compare: (P?) -> Boolean = when (value) {
            is String -> { elem: P? -> asStringOrNull(elem) == value }
            is Number -> { elem: P? ->  asDoubleOrNull(elem) == value.toDouble() }
            is Boolean -> { elem: P? -> asBooleanOrNull(elem) == value}
            else -> throw IllegalArgumentException("invalid property type $value")
        }
        // A null input is false without consulting the array.
        return { value1 -> if (value1 == null) false else anyElementMatches(value1, compare) }
    }

    fun isEqualTo(n: QJsonPrimitive): (P?) -> Boolean = { b ->
        when (n) {
            is QString -> asStringOrNull(b) == n.value
            is QDouble -> asDoubleOrNull(b) == n.value
            is QLong -> asDoubleOrNull(b) == n.value.toDouble()
            is QBoolean -> asBooleanOrNull(b) == n.value
            is QNull -> b == null
        }
    }

    fun isNotEqualTo(n: QJsonPrimitive): (P?) -> Boolean = { b ->
        when (n) {
            is QString -> asStringOrNull(b) != n.value
            is QDouble -> asDoubleOrNull(b) != n.value
            is QLong -> asDoubleOrNull(b) != n.value.toDouble()
            is QBoolean -> asBooleanOrNull(b) != n.value
            is QNull -> b != null
        }
    }

    fun propertyObjectEqual(propertyPath: List<String>, n: QJsonPrimitive): (PropertyObject<P>?) -> Boolean = { input ->
        val b = input?.getProperty(propertyPath)
        when (n) {
            is QString -> asStringOrNull(b) == n.value
            is QDouble -> asDoubleOrNull(b) == n.value
            is QLong -> asDoubleOrNull(b) == n.value.toDouble()
            is QBoolean -> asBooleanOrNull(b) == n.value
            is QNull -> b == null
        }
    }

    fun propertyObjectNotEqual(propertyPath: List<String>, n: QJsonPrimitive): (PropertyObject<P>?) -> Boolean = negate(propertyObjectEqual(propertyPath, n))

    fun propertyObjectContains(propertyPath: List<String>, n: QJsonPrimitive): (PropertyObject<P>?) -> Boolean {
        val compare: (P?) -> Boolean = when (n) {
            is QString -> { elem: P? -> asStringOrNull(elem) == n.value }
            is QDouble -> { elem: P? -> asDoubleOrNull(elem) == n.value }
            is QLong -> { elem: P? -> asDoubleOrNull(elem) == n.value.toDouble() }
            is QBoolean -> { elem: P? -> asBooleanOrNull(elem) == n.value }
            is QNull -> { elem: P? -> elem == null }
        }
        // A missing property is false. An empty array still reaches compare with null, per
        // anyElementMatches.
        return { input -> input?.getProperty(propertyPath)?.let { anyElementMatches(it, compare) } ?: false }
    }

    fun <V> always(): (V) -> Boolean = { true }

    fun <V> negate(f: (V) -> Boolean): (V) -> Boolean  {
        return { !f(it) }
    }

    fun <V> identity(): (V) -> V {
        return { it }
    }

    fun booleanIdentity(): (Boolean) -> Boolean {
        return notBooleanId
    }

    fun <V> andAll(filters: List<(V) -> Boolean>): (V) -> Boolean  {
        // Evaluation stops at the first false filter.
        return combine(filters, false)
    }

    fun <V> orAll(filters: List<(V) -> Boolean>): (V) -> Boolean  {
        // Evaluation stops at the first true filter.
        return combine(filters, true)
    }


    fun propertyEqual(propertyPath: List<String>, n: QJsonPrimitive): (P?) -> Boolean  {
        return { a ->
            val b = resolveProperty(a, propertyPath)
            when (n) {
                is QString -> asStringOrNull(b) == n.value
                is QDouble -> asDoubleOrNull(b) == n.value
                is QLong -> asDoubleOrNull(b) == n.value.toDouble()
                is QBoolean -> asBooleanOrNull(b) == n.value
                is QNull -> b == null
                else -> throw IllegalArgumentException("invalid property type when comparing properties [$n]")
            }
        }
    }

    /**
     * The result is the plain negation of propertyEqual. A missing property therefore gives true
     * for non-null literals and false for QNull.
     */
    fun propertyNotEqual(propertyPath: List<String>, n: QJsonPrimitive): (P?) -> Boolean = negate(propertyEqual(propertyPath, n))

    fun isEqualLitRef(r: String?): (P?) -> Boolean  {
        return { input ->
            if(input == null) input == r
            else when (val value = prop.asString(input)) {
                null -> false
                else -> value == r
            }
        }
    }

    fun isNotEqualLitRef(r: String): (P?) -> Boolean  {
        return { input ->
            if(input == null) input != r
            else when (val value = prop.asString(input)) {
                null -> true
                else -> value != r
            }
        }
    }

    fun propertyEqualLitRef(propertyPath: List<String>, r: String?): (P?) -> Boolean  {
        return evaluatePropertyPredicate(propertyPath, { input ->
            when (val value = input?.run { prop.asString(this) }) {
                null -> false
                else -> value == r
            }
        })
    }

    fun propertyNotEqualLitRef(propertyPath: List<String>, r: String): (P?) -> Boolean  {
        return evaluatePropertyPredicate(propertyPath, { input ->
            val value = input?.run { prop.asString(this) }
            // Only a missing property is false, via evaluatePropertyPredicate. A present
            // non-string value gives null != r, which is true.
            value != r
        })
    }

    fun propertyObjectEqualLitRef(propertyPath: List<String>, r: String?): (PropertyObject<P>?) -> Boolean  {
        val f = { input:PropertyObject<P>? -> when (val value = input?.getProperty(propertyPath)?.run { prop.asString(this) }) {
            null -> false
            else -> value == r
        }}
        return f
    }

    fun propertyObjectNotEqualLitRef(propertyPath: List<String>, r: String): (PropertyObject<P>?) -> Boolean  {
        // There is no missing-property guard here, so a null input or absent property gives null
        // != r, which is true.
        val f = { input:PropertyObject<P>? -> val value = input?.getProperty(propertyPath)?.run { prop.asString(this) }
                value != r
        }
        return f
    }

    fun propertyObjectContainsLitRef(propertyPath: List<String>, literal: String?): (PropertyObject<P>?) -> Boolean  {
        return { input ->
            input?.getProperty(propertyPath)?.let { anyElementMatches(it) { elem -> asStringOrNull(elem) == literal } } ?: false
        }
    }

    fun arrayContainsPrimitive(p: List<String>, n: QJsonPrimitive): (P?) -> Boolean  {
        val compare: (P?) -> Boolean = when (n) {
            is QString -> { elem: P? -> asStringOrNull(elem) == n.value }
            is QDouble -> { elem: P? -> asDoubleOrNull(elem) == n.value }
            is QLong -> { elem: P? ->  asDoubleOrNull(elem) == n.value.toDouble() }
            is QBoolean -> { elem: P? -> asBooleanOrNull(elem) == n.value }
            is QNull -> throw IllegalArgumentException("invalid property type when comparing properties [$n]")
        }
        return { input ->
            val o1 = resolveProperty(input, p)
            if (o1 != null) anyElementMatches(o1, compare) else false
        }
    }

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

    fun timeGreaterPath(ps: List<String>, a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOfPath(ps, b)
            // A missing time is treated as 0 here, so the fallback is "0 > a". For example, a = -5
            // gives true and a = 5 gives false. The three sibling path comparisons apply the same
            // rule with their own operator.
            if(c != null) c > a.toLong() else (a.toLong() < 0) }
    }

    fun timeGreaterEqualPath(ps: List<String>, a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOfPath(ps, b)
            if(c != null) c >= a.toLong() else (a.toLong() <= 0) }
    }

    fun timeLessPath(ps: List<String>, a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOfPath(ps, b)
            if(c != null) c < a.toLong() else (a.toLong() > 0)
        }
    }

    fun timeLessEqualPath(ps: List<String>, a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOfPath(ps, b)
            if(c != null) c <= a.toLong() else (a.toLong() >= 0)
        }
    }

    /**
     * Equality and inequality on a path do not use the 0 fallback, so a missing time is always
     * false for both.
     */
    fun timeEqualPath(ps: List<String>, a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOfPath(ps, b)
            c != null && c == a.toLong()
        }
    }

    fun timeNotEqualPath(ps: List<String>, a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOfPath(ps, b)
            c != null && c != a.toLong()
        }
    }

    fun arrayUnion(p: List<String>, c: (P?) -> Boolean, f: (P?) -> Boolean): (P?) -> Boolean  {
        return { input ->
            val d = resolveProperty(input, p)
            if (d != null) {
                checkElements(d, c, f, true)
            } else false
        }
    }

    fun arrayIntersection(p: List<String>, c: (P?) -> Boolean, f: (P?) -> Boolean): (P?) -> Boolean  {
        return { input ->
            val d = resolveProperty(input, p)
            if (d != null) {
                checkElements(d, c, f, false)
            } else false
        }
    }

    fun timeEqualTo(a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOf(b)
            c != null && c == a.toLong()
        }
    }

    fun timeNotEqual(a: Number): (P?) -> Boolean {
        return { b ->
            val c = timeOf(b)
            c != null && c != a.toLong()
        }
    }

    fun timeLess(a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOf(b)
            // Unlike the path variants, a missing time is always false here.
            c != null && c < a.toLong()
        }
    }

    fun timeLessEqual(a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOf(b)
            c != null && c <= a.toLong()
        }
    }

    fun timeGreater(a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOf(b)
            c != null && c > a.toLong()
        }
    }

    fun timeGreaterEqual(a: Number): (P?) -> Boolean  {
        return { b ->
            val c = timeOf(b)
            c != null && c >= a.toLong()
        }
    }

    fun timeBetween(a: Number, b: Number): (P?) -> Boolean  {
        return { c ->
            val d = timeOf(c)
            // For example, a = 10 and b = 20 accept times 10 and 20 but not 21. A missing time is
            // false.
            if(d != null) isBetween(a.toLong(), b.toLong())(d) else false
        }
    }

    fun propertyLess(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 < n2 })
    }

    fun propertyLessEqual(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 <= n2 })
    }

    fun propertyObjectLess(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean  {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 < n2 })
    }

    fun propertyObjectLessEqual(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean  {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 <= n2 })
    }

    fun propertyGreater(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 > n2 })
    }

    fun propertyGreaterEqual(propertyPath: List<String>, n: Number): (P?) -> Boolean  {
        return evaluatePropertyNumberPredicate(propertyPath, n, { n1, n2 -> n1 >= n2 })
    }

    fun propertyObjectGreater(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 > n2 })
    }

    fun propertyObjectGreaterEqual(propertyPath: List<String>, n: Number): (PropertyObject<P>?) -> Boolean {
        return evaluatePropertyObjectNumberPredicate(propertyPath, n, { n1, n2 -> n1 >= n2 })
    }

    fun isGreaterEqual(n: Double): (P?) -> Boolean  {
        // Non-numeric values give null and are false for every ordering comparison.
        return { a ->
            val b = asDoubleOrNull(a)
            b != null && b >= n
        }
    }

    fun isGreater(n: Double): (P?) -> Boolean  {
        return { a ->
            val b = asDoubleOrNull(a)
            b != null && b > n
        }
    }

    fun isLess(n: Double): (P?) -> Boolean  {
        return { a ->
            val b = asDoubleOrNull(a)
            b != null && b < n
        }
    }

    fun isLessEqual(n: Double): (P?) -> Boolean  {
        return { a ->
            val b = asDoubleOrNull(a)
            b != null && b <= n
        }
    }
}
