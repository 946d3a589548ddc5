/*
 * Holds only a nested enum of five search section kinds, Default first.
 */
package com.tallatia.hbstore.adapters.data

class SearchData {

    enum class SectionType {
        Default,
        RecentSearch,
        Brand,
        Category,
        Product
    }
}
