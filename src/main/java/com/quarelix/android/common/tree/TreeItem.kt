/*
 * Contract for a titled, depth-aware node that exposes its child nodes.
 */
package com.quarelix.android.common.tree

interface TreeItem {
    fun getTitle(): String
    fun getDepth(): Int
    fun getChildren(): List<TreeItem>
}
