/*
 * Chooses the row style SearchRecentItem draws, which decides its icon and whether it has a remove
 * control.
 */
package com.tallatia.hbstore.pages.search.view

enum class SearchPageItemDisplay{
    TYPE_RECENT_SEARCH, TYPE_TRENDING_BRAND
}
