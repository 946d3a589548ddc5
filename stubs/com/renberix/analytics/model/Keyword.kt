// Stand-in for the Renberix analytics SDK (com.renberix.analytics), which no registry serves:
// a named key (event type, profile field); two keywords with the same name are equal.
package com.renberix.analytics.model

abstract class Keyword(val name: String) {
    override fun equals(other: Any?): Boolean =
        other is Keyword && other.javaClass == javaClass && other.name == name

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = name
}
