/*
 * Compiles query definitions, given as QJson trees plus side tables of literals, event names,
 * property paths, Aho-Corasick state machines and subexpressions, into named ExternalQuery
 * objects. parse wraps the tables in a Lookups and evaluates each definition. Function calls and
 * references are dispatched by command name through invokeCommand into the commandToFunction
 * table. Each table entry checks its argument count, resolves its arguments through the parse
 * helpers or by recursive evaluate, and calls a Predicates or Queries builder. The only shared
 * mutable state is the subexpression cache inside the Lookups built for one parse call. Any
 * definition that fails with IllegalArgumentException is left out of the result.
 */
package com.welredor.queryengine.interpreter

import com.welredor.queryengine.PropertyObject
import com.welredor.queryengine.PropertyType
import com.welredor.queryengine.interpreter.QJson.QJsonPrimitive
import com.welredor.queryengine.queries.EventIdentifier
import com.welredor.queryengine.queries.ExternalQuery
import com.welredor.queryengine.queries.FSMIdentifier
import com.welredor.queryengine.queries.LiteralIdentifier
import com.welredor.queryengine.queries.Predicates
import com.welredor.queryengine.queries.PropertyIdentifier
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.queries.Query
import com.welredor.queryengine.queries.SubexpressionIdentifier

/**
 * Parses [QJson]-based query definitions and produces runnable [ExternalQuery] objects.
 *
 * Values are interpreted as literals and passed as-is, or evaluated as expressions in the case of function calls
 * or references.
 *
 * For commands that take multiple parameters, the final param may be optional. Such parameter lists are padded
 * with a default value before being interpreted.
 *
 * @param P type of properties used in the expression
 */
class Interpreter<P>(propertyType: PropertyType<P>) {
    /**
     * Built from the property type and passed on to queries below, so predicate commands and query
     * commands use the same Predicates instance.
     */
    private val predicates = Predicates(propertyType)
    /**
     * Query commands build their results here, and parse also uses it to wrap each top-level
     * result through makeQuery.
     */
    private val queries: Queries<P> = Queries(propertyType, predicates)

    /**
     * Maps a command name to a builder taking the lookups, the command name (which no entry reads)
     * and the raw, unevaluated parameters. Each entry resolves its own arguments, so nested calls
     * are evaluated depth-first before the outer builder runs. A failed require throws
     * IllegalArgumentException, which parse treats as an invalid query. The casts on function
     * types are unchecked because of erasure. A failed cast surfaces only when the function is
     * later called, or as ClassCastException here for non-generic targets. Entries using pad
     * accept one fewer argument and fill the last slot with a default. For example, "tw" pads with
     * QLong(100), which evaluate turns into 100.0.
     */
    @Suppress("UNCHECKED_CAST")
    private val commandToFunction = mapOf<String, (Lookups, String, List<QJson>) -> Any>(
        // Predicates
        "y"     to { lkups, _, qj -> require(qj.size == 2); predicates.propertyStartsWithLiteral(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },
        "y_"    to { lkups, _, qj -> require(qj.size == 2); predicates.pathStartsWithLiteral(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },
        "te"    to { lkups, _, qj -> require(qj.size == 1); predicates.timeEqualTo(qj[0].evaluate(lkups) as Number) },
        "pacs"  to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectAhoCorasickSearch(qj[0].parsePropertyPath(lkups), qj[1].parseFsmReference(lkups)) },
        "ref"   to { lkups, _, qj -> require(qj.size == 1); predicates.subexpression(lkups.parseSubexpression(qj[0])) },
        "acs_"  to { lkups, _, qj -> require(qj.size == 2); predicates.propertyAhoCorasickSearch(qj[0].parsePropertyPath(lkups), qj[1].parseFsmReference(lkups)) },
        "w"     to { lkups, _, qj -> predicates.startsWithLiteral(qj[0].parseLiteral(lkups).value) },
        "x"     to { lkups, _, qj -> predicates.endsWithLiteral(qj[0].parseLiteral(lkups).value) },
        "z"     to { lkups, _, qj -> require(qj.size == 2); predicates.propertyEndsWithLiteral(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },
        "z_"    to { lkups, _, qj -> require(qj.size == 2); predicates.pathEndsWithLiteral(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },
        "tb"    to { lkups, _, qj -> require(qj.size == 2); predicates.timeBetween(qj[0].evaluate(lkups) as Number, qj[1].evaluate(lkups) as Number) },
        "e"     to { _,     _, qj -> predicates.isEqualTo(qj[0] as QJsonPrimitive) },
        "n0"    to { _,     _, qj -> require(qj.isEmpty()); predicates.booleanIdentity() },
        "n"     to { _,     _, qj -> require(qj.size == 1); predicates.isNotEqualTo(qj[0] as QJsonPrimitive) },
        "o"     to { lkups, _, qj -> require(qj.size == 1); predicates.orAll(qj[0].evaluate(lkups) as List<(Any?) -> Boolean>) },
        "a"     to { lkups, _, qj -> require(qj.size == 1); predicates.andAll(qj[0].evaluate(lkups) as List<(Any?) -> Boolean>) },
        "c"     to { lkups, _, qj -> require(qj.size == 1); predicates.arrayContainsValue(qj[0].evaluate(lkups) as Any) },
        "c_"    to { lkups, _, qj -> require(qj.size == 2); predicates.arrayContainsPrimitive(qj[0].parsePropertyPath(lkups), qj[1] as QJsonPrimitive) },
        "cx"    to { lkups, _, qj -> predicates.arrayContainsLitRef(qj[0].parseLiteral(lkups).value) },
        "cl_"   to { lkups, _, qj -> require(qj.size == 2); predicates.arrayContainsLitRefPath(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },

        "g"     to { lkups, _, qj -> require(qj.size == 1); predicates.isGreater(qj[0].evaluate(lkups) as Double) },
        "ge"    to { lkups, _, qj -> require(qj.size == 1); predicates.isGreaterEqual(qj[0].evaluate(lkups) as Double) },
        "l"     to { lkups, _, qj -> require(qj.size == 1); predicates.isLess(qj[0].evaluate(lkups) as Double) },
        "le"    to { lkups, _, qj -> require(qj.size == 1); predicates.isLessEqual(qj[0].evaluate(lkups) as Double) },
        "nt"    to { lkups, _, qj -> require(qj.size == 1); predicates.negate(qj[0].evaluate(lkups) as ((Any?) -> Boolean)) },

        "i_"    to { _,     _, qj -> require(qj.isEmpty()); predicates.identity<Any?>() },
        "t"     to { _,     _, qj -> require(qj.isEmpty()); predicates.always<Any?>() },

        "s"     to { lkups, _, qj -> predicates.isEqualLitRef(qj[0].parseLiteral(lkups).value) },
        "s_"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyEqualLitRef(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },

        "pe"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectEqual(qj[0].parsePropertyPath(lkups), qj[1] as QJsonPrimitive) },
        "e_"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyEqual(qj[0].parsePropertyPath(lkups), qj[1] as QJsonPrimitive) },
        "n_"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyNotEqual(qj[0].parsePropertyPath(lkups), qj[1] as QJsonPrimitive) },
        "g_"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyGreater(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "ge_"   to { lkups, _, qj -> require(qj.size == 2); predicates.propertyGreaterEqual(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "l_"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyLess(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "le_"   to { lkups, _, qj -> require(qj.size == 2); predicates.propertyLessEqual(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "pn"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectNotEqual(qj[0].parsePropertyPath(lkups), qj[1] as QJsonPrimitive) },
        "pg"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectGreater(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "pge"   to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectGreaterEqual(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "pl"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectLess(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "ple"   to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectLessEqual(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "pc"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectContains(qj[0].parsePropertyPath(lkups), qj[1] as QJsonPrimitive) },
        "pc_"   to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectContainsLitRef(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },
        "ps"    to { lkups, _, qj -> require(qj.size == 2); predicates.propertyObjectEqualLitRef(qj[0].parsePropertyPath(lkups), qj[1].parseLiteral(lkups).value) },
        "te_"   to { lkups, _, qj -> require(qj.size == 2); predicates.timeEqualPath(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "tg_"   to { lkups, _, qj -> require(qj.size == 2); predicates.timeGreaterPath(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "tge_"  to { lkups, _, qj -> require(qj.size == 2); predicates.timeGreaterEqualPath(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "tl_"   to { lkups, _, qj -> require(qj.size == 2); predicates.timeLessPath(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "tle_"  to { lkups, _, qj -> require(qj.size == 2); predicates.timeLessEqualPath(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "tn_"   to { lkups, _, qj -> require(qj.size == 2); predicates.timeNotEqualPath(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as Number) },
        "tg"    to { lkups, _, qj -> require(qj.size == 1); predicates.timeGreater(qj[0].evaluate(lkups) as Number) },
        "tge"   to { lkups, _, qj -> require(qj.size == 1); predicates.timeGreaterEqual(qj[0].evaluate(lkups) as Number) },
        "tl"    to { lkups, _, qj -> require(qj.size == 1); predicates.timeLess(qj[0].evaluate(lkups) as Number) },
        "tle"   to { lkups, _, qj -> require(qj.size == 1); predicates.timeLessEqual(qj[0].evaluate(lkups) as Number) },
        "tn"    to { lkups, _, qj -> require(qj.size == 1); predicates.timeNotEqual(qj[0].evaluate(lkups) as Number) },

        "af_u"  to { lkups, _, qj0 -> val qj = qj0.pad(3, QJsonDefaults.tDefault); require(qj.size == 3); predicates.arrayUnion(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as (P?) -> Boolean, qj[2].evaluate(lkups) as (P?) -> Boolean) },
        "af_l"  to { lkups, _, qj0 -> val qj = qj0.pad(3, QJsonDefaults.tDefault); require(qj.size == 3); predicates.arrayLengthOf(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as (Int)->Any, qj[2].evaluate(lkups) as (P?) -> Boolean) },
        "af_p"  to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.tDefault); require(qj.size == 4); predicates.arrayProductOf(qj[0].parsePropertyPath(lkups), qj[1].parsePropertyPath(lkups), qj[2].evaluate(lkups) as (Double)->Any, qj[3].evaluate(lkups) as (Any?) -> Boolean) },
        "af_i"  to { lkups, _, qj0 -> val qj = qj0.pad(3, QJsonDefaults.tDefault); require(qj.size == 3); predicates.arrayIntersection(qj[0].parsePropertyPath(lkups), qj[1].evaluate(lkups) as (P?) -> Boolean, qj[2].evaluate(lkups) as (P?) -> Boolean) },
        "af_x"  to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.tDefault); require(qj.size == 4); predicates.arrayMaxOf(qj[0].parsePropertyPath(lkups), qj[1].parsePropertyPath(lkups), qj[2].evaluate(lkups) as (Double)->Any, qj[3].evaluate(lkups) as (Any?) -> Boolean) },
        "af_n"  to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.tDefault); require(qj.size == 4); predicates.arrayMinOf(qj[0].parsePropertyPath(lkups), qj[1].parsePropertyPath(lkups), qj[2].evaluate(lkups) as (Double)->Any, qj[3].evaluate(lkups) as (Any?) -> Boolean) },
        "af_s"  to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.tDefault); require(qj.size == 4); predicates.arraySumOf(qj[0].parsePropertyPath(lkups), qj[1].parsePropertyPath(lkups), qj[2].evaluate(lkups) as (Double)->Any, qj[3].evaluate(lkups) as (Any?) -> Boolean) },
        "af_m"  to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.tDefault); require(qj.size == 4); predicates.arrayMeanOf(qj[0].parsePropertyPath(lkups), qj[1].parsePropertyPath(lkups), qj[2].evaluate(lkups) as (Double)->Any, qj[3].evaluate(lkups) as (Any?) -> Boolean) },

        "as"    to { lkups, _, qj -> lkups.buildPropertyFunction(qj, predicates::allOf) },
        "os"    to { lkups, _, qj -> lkups.buildPropertyFunction(qj, predicates::anyOf) },


        "cb"    to { lkups, _, qj -> require(qj.size == 4); queries.cappedCountQuery(qj[0].parseEventName(lkups).value, qj[1].evaluate(lkups) as (PropertyObject<P>?) -> Boolean, qj[2].evaluate(lkups) as (Long) -> Any, qj[3].parseLong()) },
        "cw"    to { lkups, _, qj0 -> val qj = qj0.pad(3, QJsonDefaults.iDefault); require(qj.size == 3); queries.countQuery(qj[0].parseEventName(lkups).value, qj[1].evaluate(lkups) as (PropertyObject<P>?) -> Boolean, qj[2].evaluate(lkups) as (Long) -> Any) },
        "dscq"  to { lkups, _, qj -> require(qj.size == 4); queries.countByKeyQuery(qj[0].parseEventName(lkups).value, qj[1].evaluate(lkups) as (PropertyObject<P>?) -> Boolean, qj[2].evaluate(lkups) as (Number) -> Any, qj[3].evaluate(lkups) as Number) },
        "sw"    to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.iDefault); require(qj.size == 4); queries.differenceQuery(qj[0].parseEventName(lkups).value, qj[1].evaluate(lkups) as (PropertyObject<P>?) -> Boolean, qj[2].parsePropertyPath(lkups), qj[3].evaluate(lkups) as (Number) -> Any) },
        "ltn"  to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonPrimitive.QLong(1)); require(qj.size == 4); queries.windowQuery(qj[0].evaluate(lkups) as Query<Any,P>, qj[1].parseEventName(lkups).value, qj[2].evaluate(lkups) as Number, qj[3].evaluate(lkups) as Number) },
        "mxw"   to { lkups, _, qj0 -> val qj = qj0.pad(4, QJsonDefaults.iDefault); require(qj.size == 4); queries.maxQuery(qj[0].parseEventName(lkups).value, qj[1].evaluate(lkups) as (PropertyObject<P>?) -> Boolean, qj[2].parsePropertyPath(lkups), qj[3].evaluate(lkups) as (Any?) -> Boolean) },
        "sq"    to { lkups, _, qj -> require(qj.size == 1); queries.sessionQuery(qj[0].evaluate(lkups) as Query<Any,P>) },
        "vq"    to { lkups, _, qj -> require(qj.size == 1); queries.viewQuery(qj[0].evaluate(lkups) as Query<Any,P>) },
        "tw"    to { lkups, _, qj0 -> val qj = qj0.pad(3, QJsonPrimitive.QLong(100)); require(qj.size == 3); queries.timeWindowQuery(qj[0].evaluate(lkups) as Query<Any,P>, qj[1].evaluate(lkups) as Number, qj[2].evaluate(lkups) as Number) },
        "fm"    to { lkups, _, qj -> require(qj.size == 2); queries.mapQuery(qj[0].evaluate(lkups) as (Boolean) -> Any, qj[1].evaluate(lkups) as Query<Any, P>) },
        "acq"   to { lkups, _, qj -> require(qj.size == 2); queries.andQuery(qj[0].evaluate(lkups) as Query<Any, P>, qj[1].evaluate(lkups) as Query<Any, P>) },
        "ocq"   to { lkups, _, qj -> require(qj.size == 2); queries.orQuery(qj[0].evaluate(lkups) as Query<Any, P>, qj[1].evaluate(lkups) as Query<Any, P>) },
        "scq"   to { lkups, _, qj -> require(qj.size == 3); queries.sumQuery(qj[0].evaluate(lkups) as Query<Any, P>, qj[1].evaluate(lkups) as Query<Any, P>, qj[2].evaluate(lkups) as (Number) -> Any) },
        "ifp"   to { lkups, _, qj -> require(qj.size == 1); queries.firstPartyQuery(qj[0].evaluate(lkups) as String) },
        "itp"   to { lkups, _, qj -> require(qj.size == 4); queries.thirdPartyQuery(qj[0].evaluate(lkups) as String, qj[1].evaluate(lkups) as String, qj[2].evaluate(lkups) as Boolean, qj[3].evaluate(lkups) as String) },
        "isp"   to { lkups, _, qj -> require(qj.size == 4); queries.thirdPartySegmentQuery(qj[0].evaluate(lkups) as String, qj[1].evaluate(lkups) as String, qj[2].evaluate(lkups) as Boolean, qj[3].evaluate(lkups) as String) },
        "ftn"  to { lkups, _, qj -> require(qj.size == 3); queries.lastNQuery(qj[0].evaluate(lkups) as Query<Any,P>, qj[1].parseEventName(lkups).value, qj[2].evaluate(lkups) as Number) },
        "lm"   to { lkups, _, qj -> require(qj.size == 2); queries.lookalikeModelQuery(qj[0].evaluate(lkups) as String, qj[1].evaluate(lkups) as ((Double?) -> Boolean)) }
    )

    /**
     * Appends the last (expectedSize - size) defaults. With the single default every caller
     * passes, takeLast returns that one element whenever the count is one or more. So 2 params
     * padded to 3 gives 3, but 1 param padded to 3 gives only 2, and the caller's require rejects
     * it. Only the final parameter can be omitted. Too many params make the count negative, and
     * takeLast then throws IllegalArgumentException.
     */
    private fun List<QJson>.pad(expectedSize: Int, vararg defaults: QJson) =
        this.toMutableList()
            .also { it.addAll(defaults.takeLast(expectedSize - this.size)) }
            .toList()

    /**
     * Converts one Aho-Corasick table entry, a list of states, into the parallel arrays of
     * FSMIdentifier. In each state map the keys "su" and "te" are markers. Every other key is a
     * one-character transition label mapped to a target state index.
     */
    private fun Lookups.buildFsmIdentifier(fsm: List<Map<String, Int>>): FSMIdentifier {
        // Each state becomes a pair of lists, labels and targets, and the outer unzip splits these
        // into two lists indexed by state. For example, the state {"a":1, "b":2, "su":0} yields
        // labels ['a','b'] and targets [1,2], in the map's iteration order. A key longer or
        // shorter than one character makes single() throw.
        val (chars, transitions) = fsm
            .map { it.map { entry -> Pair(entry.key, entry.value) } }
            .map { element: List<Pair<String, Int>> ->
                element.filter { it.first != "su" && it.first != "te" }
                        .map { Pair(it.first.single(), it.second) }
            }
            .map { it.unzip() }
            .unzip()
        // A state with no "su" key gets suffix link 0.
        val suffixLinks = IntArray(fsm.size)
        // Sized like suffixLinks, so index i in each of the four arrays describes state i.
        val hasEnd = BooleanArray(fsm.size)
        repeat(fsm.size) { i ->
            suffixLinks[i] = fsm[i].entries.firstOrNull { it.key == "su" }?.value ?: 0
            // Only the presence of the "te" key matters. Its value is ignored.
            hasEnd[i] = fsm[i].any { it.key == "te" }
        }
        // Labels and targets for a state line up position by position, because both came from the
        // same filtered list.
        return FSMIdentifier(
                chars.map { it.toCharArray() }.toTypedArray(),
                transitions.map{it.toIntArray()}.toTypedArray(),
                suffixLinks,
                hasEnd
        )
    }

    /**
     * Backs "as" and "os". It builds one child predicate per array element with the same command,
     * then lets func (allOf or anyOf) combine those predicates over the given property path.
     */
    private fun Lookups.buildPropertyFunction(params: List<QJson>, func: (
        property: PropertyIdentifier,
        predicates: List<(P?) -> Boolean>
    ) -> (PropertyObject<P>) -> Boolean): (PropertyObject<P>) -> Boolean {
        // The expected form is [command reference, property path, array of child arguments].
        require(params.size == 3)
        // Only the command name of the reference is used. Any other parameter type fails the cast.
        val cmd = (params[0] as QJson.FunctionRef).command    // function name
        // Must be a QArray. Each element becomes the sole argument of one child command.
        val nestedQueries = (params[2] as QJson.QArray)     // arguments to pass to the children queries
        // Elements go through invokeCommand unevaluated, so the child command applies its own
        // parsing. For example, with command "e" and array ["a","b"], this builds isEqualTo("a")
        // and isEqualTo("b"). A child count check such as require(size == 1) sees exactly one
        // argument.
        val children = nestedQueries.value.map { q -> invokeCommand(cmd, listOf(q)) } as List<(P?) -> Boolean>
        // The property path is resolved after all children are built, and any path error is raised
        // only then.
        return func(params[1].parsePropertyPath(this), children)
    }

    /**
     * Runs the named command from the [commandToFunction] table, failing for unknown commands.
     */
    private fun Lookups.invokeCommand(cmd: String, params: List<QJson>): Any {
        // Builders always return a non-null value, so the elvis branch fires only for an unknown
        // command name. Its IllegalArgumentException makes parse drop the enclosing query.
        return commandToFunction[cmd]?.invoke(this, cmd, params)
            ?: throw IllegalArgumentException("Not implemented command \"$cmd\"")
    }

    /** An event name, given directly or as an index into the events lookup */
    private fun QJson.parseEventName(lkups: Lookups): EventIdentifier =
        when (this) {
            is QJsonPrimitive.QLong   -> EventIdentifier(lkups.eventsLookup[this.value.toInt()])
            is QJsonPrimitive.QString -> EventIdentifier(this.value)
            else -> throw IllegalArgumentException("Not a string or int: $this")
        }


    /** An index into the Aho-Corasick lookup, built into an [FSMIdentifier] */
    private fun QJson.parseFsmReference(lkups: Lookups): FSMIdentifier =
        when (this) {
            is QJsonPrimitive.QLong -> lkups.buildFsmIdentifier(lkups.ahoCorasickLookup[this.value.toInt()])
            else                              -> throw IllegalArgumentException("Must be a reference (index), was: $this")
        }

    /** A literal, given directly, as an index into the literals lookup, or null */
    private fun QJson.parseLiteral(lkups: Lookups): LiteralIdentifier =
        when (this) {
            is QJsonPrimitive.QLong   -> LiteralIdentifier(lkups.literalsLookup[this.value.toInt()])
            is QJsonPrimitive.QString -> LiteralIdentifier(this.value)
            is QJsonPrimitive.QNull -> LiteralIdentifier(null)
            else -> throw IllegalArgumentException("Not a string or int: $this")
        }

    /** A long value that is not a reference */
    private fun QJson.parseLong(): Long =
        when (this) {
            is QJsonPrimitive.QLong -> this.value
            else -> throw IllegalArgumentException("Must be a Long, was: $this")
        }

    /**
     * A property path, represented as the index of a path in the properties lookup, or
     * an array containing the components of the path.
     *
     * Each component of an array path must be a string; otherwise parsing fails.
     */
    private fun QJson.parsePropertyPath(lkups: Lookups): PropertyIdentifier =
        when (this) {
            is QJsonPrimitive.QLong   -> PropertyIdentifier(lkups.propertiesLookup[this.value.toInt()])
            is QJson.QArray            ->
                if (this.value.all { it is QJsonPrimitive.QString })
                    // The cast cannot fail here, since the check above covers every element.
                    // Component order is kept as given.
                    PropertyIdentifier(this.value.map { (it as QJsonPrimitive.QString).value })
                else
                    throw IllegalArgumentException("Not a string or list of strings: $this")
            else -> throw IllegalArgumentException("Not a string or list of strings: $this")
        }


    /**
     * Evaluates the given [QJson] into JVM values: null, doubles, booleans, strings, lists,
     * and the results of function calls and references.
     */
    private fun QJson.evaluate(lkups: Lookups): Any? =
        when (this) {
            is QJsonPrimitive.QNull -> null
            is QJsonPrimitive.QLong -> this.value.toDouble()
            is QJsonPrimitive.QDouble -> this.value
            is QJsonPrimitive.QBoolean -> this.value
            is QJsonPrimitive.QString -> this.value
            is QJson.QArray -> this.value.map { it.evaluate(lkups) }
            is QJson.FunctionCall -> lkups.invokeCommand(this.command, this.params)
            is QJson.FunctionRef -> lkups.invokeCommand(this.command, listOf())
        }

    /**
     * Resolves a "ref" argument, an index into the subexpressions table, and evaluates each entry
     * at most once per Lookups. Later references to the same index get the cached object.
     */
    private fun Lookups.parseSubexpression(qjson: QJson): SubexpressionIdentifier {
        // The argument must be a QLong; any other QJson fails this cast.
        val index = (qjson as QJsonPrimitive.QLong).value.toInt()
        // Null is never stored in the cache, so a missing key and an unparsed entry mean the same
        // thing.
        val parsed = subexpressionsLookup.parsed[index] ?: run {
            // Indexes the raw list directly. An index outside it throws from the list access.
            val unevaluatedClause = subexpressionsLookup.unparsed[index]
            // Only function calls and references are accepted as subexpressions, so a bare literal
            // or array is rejected. A null result is also rejected, so the cache only ever holds
            // non-null values.
            val evaluatedClause =
                when (unevaluatedClause) {
                    is QJson.FunctionRef -> unevaluatedClause.evaluate(this)
                    is QJson.FunctionCall -> unevaluatedClause.evaluate(this)
                    else -> throw IllegalArgumentException("Unexpected type in subexpression, got $unevaluatedClause")
                } ?: throw IllegalArgumentException("Unexpected null when parsing subexpression")
            // Stores the result before returning, so every later "ref" to this index shares this
            // built value.
            subexpressionsLookup.parsed[index] = evaluatedClause
            evaluatedClause
        }
        // Keeps the index next to the value, so the identifier can tell which subexpression it
        // came from.
        return SubexpressionIdentifier(parsed, index)
    }

    /**
     * Compiles every named definition and returns only those that evaluate successfully. The
     * result maps each name to its wrapped query.
     */
    fun parse(queries: QueryDefinitions): Map<String, ExternalQuery<P>> {
        // A missing Aho-Corasick or subexpression table becomes an empty list. The subexpression
        // cache is a new map on each call, so nothing is shared between parse calls.
        val lookup = Lookups(
            queries.literalsLookup,
            queries.eventsLookup,
            queries.propertiesLookup,
            queries.ahoCorasickLookup ?: listOf(),
            queries.subexpressionsLookup?.let { SubexpressionsLookup(it, mutableMapOf()) }
                ?: SubexpressionsLookup(listOf(), mutableMapOf())
        )

        // Each definition is evaluated in turn against the same lookup. A subexpression cached
        // while compiling one query is reused by later queries in this call.
        return queries
            .queries
            .map { (name, definition) ->
                val query = try {
                    // The top-level value must be a Query. evaluate on a literal returns a plain
                    // value, which this unchecked cast lets through until it is used.
                    definition.evaluate(lookup) as Query<Any,P>
                } catch (e: IllegalArgumentException) {
                    // Only IllegalArgumentException is absorbed. This covers failed require
                    // checks, unknown commands, bad reference kinds and negative padding counts.
                    // Other exception types propagate out of parse.
                    null
                }
                // Inside this lambda the bare name queries is the QueryDefinitions parameter,
                // while this.queries is the Queries field. The field is what wraps the result.
                // Null entries from failed definitions are removed by the mapNotNull that follows.
                query?.let { name to this.queries.makeQuery(it) }
                }
            .mapNotNull { it }
            .toMap()
    }

    /**
     * unparsed holds the raw subexpressions by position, and parsed caches their evaluated values
     * under the same index.
     */
    internal data class SubexpressionsLookup(
            val unparsed: List<QJson>,
            val parsed: MutableMap<Int, Any?>)

    /**
     * Lookup tables used for turning references (indices) into the corresponding values.
     *
     * [subexpressionsLookup] also caches subexpressions once they have been parsed.
     */
    internal data class Lookups(
            val literalsLookup: List<String>,
            val eventsLookup: List<String>,
            val propertiesLookup: List<List<String>>,
            val ahoCorasickLookup: List<List<Map<String, Int>>>,
            val subexpressionsLookup: SubexpressionsLookup)

    /**
     * Fillers for optional final parameters. They are stored as references and resolved through
     * invokeCommand only when the padded slot is evaluated.
     */
    private object QJsonDefaults {
        /**
         * Refers to the "t" command, which builds predicates.always().
         */
        val tDefault = QJson.FunctionRef("t")
        /**
         * Refers to the "i_" command, which builds predicates.identity().
         */
        val iDefault = QJson.FunctionRef("i_")
    }


}
