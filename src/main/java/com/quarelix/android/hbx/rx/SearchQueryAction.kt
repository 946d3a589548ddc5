package com.quarelix.android.hbx.rx

/**
 * Functions and object paramater to be use
 * between User search and filtered observer results
 * to autocompletion view
 *
 * @property query the String query of the search
 * @property submit the later valued of submit action
 */
class SearchQueryAction(query: String = "", submit: Boolean = false) {
    /**
     * Both values are fixed at construction; the default of an empty query and no submit stands
     * for an idle search.
     */
    var query: String = query
        private set
    var submit: Boolean = submit
        private set

    /**
     * Autocompletion needs this equality, for example to drop repeated identical actions; the same
     * query typed and then submitted differs only by submit.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchQueryAction) return false

        if (query != other.query) return false
        if (submit != other.submit) return false

        return true
    }

    override fun hashCode(): Int {
        var result = query.hashCode()
        result = 31 * result + if (submit) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SearchQueryAction(query=$query, submit=$submit)"
    }


}
