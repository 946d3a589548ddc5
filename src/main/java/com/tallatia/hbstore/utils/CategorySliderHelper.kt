/*
 * Splits category names between two slider rows; a name weighs its length plus one, and a null
 * name weighs 1.
 */
package com.tallatia.hbstore.utils

/**
 * How many of the category names go into the first of the two compact category-slider rows, so
 * that both rows come out about equally long: each chip is weighed by its text length, and the
 * first row takes names until it holds at least half of the total. An empty list gives 0.
 */
fun countCategories(categories: List<String?>): Int {
    val weights = categories.map { (it?.length ?: 0) + 1 }
    val total = weights.sum()
    var firstRow = 0
    var count = 0
    for (weight in weights) {
        // The check comes before adding, so the name that crosses half stays in row one: weights
        // 3, 2, 4 (total 9) give 2.
        if (firstRow * 2 >= total) break
        firstRow += weight
        count++
    }
    return count
}
