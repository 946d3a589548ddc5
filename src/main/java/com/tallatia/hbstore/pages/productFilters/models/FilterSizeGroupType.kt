/*
 * Two size-group constants, matching the men and women lists that flattenSizeGroup merges.
 */
package com.tallatia.hbstore.pages.productFilters.models

enum class FilterSizeGroupType {
    MEN, WOMEN
}
