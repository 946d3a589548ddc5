/*
 * Names the kinds of search page section, nested under SearchData as SectionType.
 */
package com.tallatia.hbstore.pages.search.models

class SearchData {
    enum class SectionType{
        Default, RecentSearch, TrendingBrand, Brand, Category, Product
    }
}
