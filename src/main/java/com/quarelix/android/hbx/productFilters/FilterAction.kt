/*
 * Holds the filter and sorting selection shared by the product filter screens in one lazily
 * created instance, and relays filter events, filter group updates and keyboard visibility changes
 * to subscribers through three publish subjects. Selection state is read and written under the
 * instance lock. applyFilterGroupAsync copies the selected leaf links of a received group on a
 * worker thread, and the two string getters give snapshots that hasSelectionChanged compares with
 * earlier ones. clearSelection resets both parts, and the parse methods give empty defaults for
 * null or empty input and otherwise hand the string to gson.
 */
package com.quarelix.android.hbx.productFilters

import android.text.TextUtils
import com.quarelix.android.hbx.productFilters.events.KeyboardVisibilityChangeEvent
import com.quarelix.android.hbx.productFilters.models.FilterOptionSelection
import com.quarelix.android.hbx.productFilters.models.FilterOptionSelectionHashMap
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.zensatix.sdk.api.model.symfony.FilterPart
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import kotlin.concurrent.thread

class FilterAction private constructor() {
    /**
     * Null means no sorting is chosen, and sortingOptionJson then yields an empty string.
     */
    var sortingOption: LinkContainer? = null
    /**
     * Starts as an empty set rather than null; resetFilterGroup swaps in a new object, while
     * applyFilterGroupAsync calls into the existing one.
     */
    var filterGroup: ProductListLinkSet? = ProductListLinkSet()
    /**
     * A PublishSubject keeps no history, so a subscriber sees only values emitted after it
     * subscribes, and an event sent before a screen subscribes is lost.
     */
    private val keyboardVisibilitySubject: PublishSubject<KeyboardVisibilityChangeEvent> = PublishSubject.e()
    private val filterEventSubject: PublishSubject<FilterEventType> = PublishSubject.e()

    private val filterGroupSubject: PublishSubject<ProductListLinkSet> = PublishSubject.e()

    /**
     * Built with FilterOptionSelectionTypeAdapter for FilterOptionSelectionHashMap values; the
     * getters and parse methods below use the plain gson instead.
     */
    private val filterGroupGson: Gson = GsonBuilder()
        .d(FilterOptionSelectionHashMap::class.java, FilterOptionSelectionTypeAdapter())
        .b()

    private val gson: Gson = GsonBuilder().b()

    fun resetFilterGroup() {
        synchronized(this) {
            filterGroup = ProductListLinkSet()
        }
    }

    fun clearSelection() {
        synchronized(this) {
            // JVM monitors are reentrant, so the nested lock taken in resetFilterGroup does not
            // block here.
            resetFilterGroup()
            sortingOption = null
        }
    }

    /**
     * Exposed only as Observable, so outside code subscribes here and sends values through the
     * emit methods.
     */
    val filterEvents: Observable<FilterEventType>
        get() = filterEventSubject

    val filterGroupChanges: Observable<ProductListLinkSet>
        get() = filterGroupSubject

    val keyboardVisibilityChanges: Observable<KeyboardVisibilityChangeEvent>
        get() = keyboardVisibilitySubject

    val sortingOptionJson: String
        get() = synchronized(this) {
            // An empty string stands for no sorting, so two unset states compare equal in
            // hasSelectionChanged.
            if (sortingOption == null) {
                ""
            } else gson.v(sortingOption)!!
        }

    fun parseSortingOption(sortingOption: String?): LinkContainer? {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one gives
        // null.
        return if (!TextUtils.isEmpty(sortingOption)) {
            gson.m(
                sortingOption,
                LinkContainer::class.java
            )
        } else {
            null
        }
    }

    val filterGroupJson: String
        get() = synchronized(this) {
            if (filterGroup == null) {
                ""
            } else gson.v(filterGroup)!!
        }

    fun parseFilterGroup(filterOptionsJson: String?): ProductListLinkSet {
        // Null or empty input gives a fresh empty set instead of null; for other input, a null
        // result from gson throws at the !!.
        return if (TextUtils.isEmpty(filterOptionsJson)) {
            ProductListLinkSet()
        } else gson.m(filterOptionsJson, ProductListLinkSet::class.java)!!
    }

    /**
     * Delivered synchronously on the caller's thread, and only to observers subscribed at that
     * moment.
     */
    fun emitFilterEvent(eventType: FilterEventType) {
        filterEventSubject.onNext(eventType)
    }

    fun emitFilterGroup(filterGroup: ProductListLinkSet) {
        filterGroupSubject.onNext(filterGroup)
    }

    fun emitKeyboardVisibility(changeEvent: KeyboardVisibilityChangeEvent) {
        keyboardVisibilitySubject.onNext(changeEvent)
    }

    /**
     * Runs on a new background thread and writes sortingOption and filterGroup while holding the
     * instance lock, so readers taking the same lock see either the old or the fully applied
     * group. Only the first selected sorting link is kept.
     */
    fun applyFilterGroupAsync(group: ProductListLinkSet?) {
        // With a null group nothing happens and no thread starts; otherwise the call returns
        // before the copy is done, so an immediate read of the getters can still show the old
        // selection.
        group?.let {
            thread {
              synchronized(this) {
                // Becomes null when no sorting link is selected, which clears any earlier choice.
                sortingOption = group.sortingOptions?.getSelectableLinks()?.firstOrNull()

                // Each of the six lists in group is reduced to its selected leaf links before it
                // is passed on; a null list passes null through the safe calls.
                filterGroup?.j(group.b()?.getSelectableLinks())
                filterGroup?.n(group.g()?.getSelectableLinks())
                filterGroup?.m(group.f()?.getSelectableLinks())
                filterGroup?.l(group.d()?.getSelectableLinks())
                filterGroup?.i(group.a()?.getSelectableLinks())
                filterGroup?.k(group.c()?.getSelectableLinks())
              }
            }
        }
    }

    /**
     * Only writing is handled, because read always returns null.
     */
    private inner class FilterOptionSelectionTypeAdapter : TypeAdapter<FilterOptionSelectionHashMap>() {
        @Throws(IOException::class)
        override fun read(`in`: JsonReader): FilterOptionSelectionHashMap? = null

        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: FilterOptionSelectionHashMap) {
            out.e()
            for (key in value.keys) {
                val selections: ArrayList<FilterOptionSelection>? = value[key]
                // Keys whose list is null or empty are skipped, so they leave nothing in the
                // output.
                if (null == selections || selections.size < 1) continue
                out.q(key)
                out.c()
                for (selection in selections) {
                    when (selection.type) {
                        FilterPart.FacetType.range -> {
                            // An empty range stops the whole write
                            if (1 > selection.from && 1 > selection.to) return
                            out.e()
                            // From and to are written as longs only when above zero; for example,
                            // from 0 and to 50 writes only a to entry of 50, while from 0 and to 0
                            // reaches the return above.
                            if (0 < selection.from) {
                                out.q("from").b0(
                                    selection.from.toLong()
                                )
                            }
                            if (0 < selection.to) {
                                out.q("to").b0(
                                    selection.to.toLong()
                                )
                            }
                            out.j()
                        }
                        FilterPart.FacetType.terms -> {
                            // A terms selection writes just its term value.
                            out.g0(selection.term)
                        }
                    }
                }
                out.h()
            }
            out.j()
        }
    }

    enum class FilterEventType {
        FilterSelectionChanged
    }

    companion object {

        /**
         * Every caller gets the same instance, created on first access by the lazy below, whose
         * default mode is synchronized.
         */
        @JvmStatic
        val instance: FilterAction
            get() = FilterAction.instanceLazy.value

        private val instanceLazy: Lazy<FilterAction> = lazy { FilterAction() }

        /**
         * Both strings are read under one lock hold, so a concurrent applyFilterGroupAsync cannot
         * land between them. For example, with snapshots taken while no sorting was set, applying
         * a selected sorting link makes sortingOptionJson non-empty, and this returns true.
         */
        fun FilterAction.hasSelectionChanged(objSortingJson: String, objFilterJson: String): Boolean {
            return synchronized(this) {
                this.sortingOptionJson != objSortingJson || this.filterGroupJson != objFilterJson
            }
        }

        /**
         * Walks depth-first with each parent before its children: A with children B and C, where B
         * has child D, gives A, B, D, C. Recursion goes as deep as the nesting, and the result is
         * a read-only copy.
         */
        fun flattenLinks(inputList: List<LinkContainer>) : List<LinkContainer> {
            val finalResult = mutableListOf<LinkContainer>()
            for (container in inputList) {
                finalResult.add(container)
                container.children?.apply {
                    finalResult.addAll(flattenLinks(this))
                }
            }

            return finalResult.toList()
        }

        // Selected links that have no children, searched through all nesting levels
        fun List<LinkContainer>.getSelectableLinks(): ArrayList<LinkContainer> {
            // Comparing isSelected with true treats a null flag as unselected, and a null or an
            // empty children list both count as a leaf.
            return ArrayList(flattenLinks(this)
                .filter { it.isSelected == true }
                .filter { it.children == null || it.children?.isEmpty() == true })
        }
    }
}
