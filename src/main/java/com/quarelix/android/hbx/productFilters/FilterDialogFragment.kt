/*
 * Shows the product filter as a bottom sheet dialog whose content area hosts child menu fragments:
 * the full main menu, or only the sorting menu when single select is set. newInstance packs the
 * filter group as a gson string, together with the sorting options and flags, into the arguments,
 * and onCreateView reads them back and places the matching child. The selection lives in the
 * shared FilterAction. Its string snapshots are taken when this fragment is constructed and
 * compared on dismiss to decide whether to emit a change event. Between onStart and onStop
 * keyboard events resize the content area, and back presses go to the child stack before the
 * dialog closes.
 */
package com.quarelix.android.hbx.productFilters

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quarelix.android.hbx.productFilters.FilterAction.Companion.hasSelectionChanged
import com.quarelix.android.hbx.productFilters.events.KeyboardVisibilityChangeEvent
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.tallatia.hbstore.databinding.FragmentFilterBinding
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class FilterDialogFragment : BottomSheetDialogFragment() {
    private var _binding: FragmentFilterBinding? = null
    /**
     * Valid only from onCreateView until onDestroyView; reading it outside that span throws at the
     * !!.
     */
    private val binding get() = _binding!!

    private var listUrl = ""
    private var conditionNotices = ""
    private var singleSelect = false
    private var navigateToCondition = false

    /**
     * Filled by readArguments from the arguments bundle and null until then; a missing group
     * leaves the content area empty.
     */
    private var filterGroup: ProductListLinkSet? = null
    private var sortingOptions: ArrayList<LinkContainer>? = null

    /**
     * Resizes the sheet content when the keyboard shows or hides so the search field stays
     * visible; built once per fragment, and onStart subscribes a fresh delegate to it each time.
     */
    private var keyboardVisibilityObserver: DisposableObserver<KeyboardVisibilityChangeEvent> = object : DisposableObserver<KeyboardVisibilityChangeEvent>() {
        override fun onNext(keyboardVisibilityChangeEvent: KeyboardVisibilityChangeEvent) {
            val contentView: View? = binding.filterContentView
            // Does nothing when the content view has no layout params yet.
            val layoutParams: ViewGroup.LayoutParams = contentView?.layoutParams ?: return
            if (keyboardVisibilityChangeEvent.isVisible) {
                layoutParams.height =
                    this@FilterDialogFragment.resources.getDimensionPixelSize(R.dimen.filter_dialog_search_height)
            } else {
                layoutParams.height =
                    this@FilterDialogFragment.resources.getDimensionPixelSize(R.dimen.filter_dialog_default_height)
            }
            binding.filterContentView.requestLayout()
        }

        // Errors are only logged, and the content keeps its last height.
        override fun onError(t: Throwable) {
            Log.e(
                "FilterDialogFragment",
                "failed to listen on keyboard visibility change event",
                t
            )
        }

        override fun onComplete() {}
    }
    /**
     * The shared singleton, so selections made in child menus are what onDismiss compares against
     * the snapshots.
     */
    private val filterAction: FilterAction = FilterAction.instance
    private val disposables = CompositeDisposable()

    companion object {
        // All data travels in the arguments bundle, so it comes back with the fragment after
        // recreation; the sorting options go in as Serializable and the group as a gson string.
        fun newInstance(
            sortingOptions: ArrayList<LinkContainer>,
            filterGroup: ProductListLinkSet,
            isSingleSet: Boolean = false,
            conditionNotice: String = "",
            navigateToCondition: Boolean = false,
            listUrl: String = ""
        ): FilterDialogFragment {
            val gson = Gson()
            val args = Bundle()
            args.putString(
                "com.quarelix.android.hbx.filterGroupSerialized",
                gson.v(filterGroup)
            )
            args.putSerializable("com.quarelix.android.hbx.sortingOptions", sortingOptions)
            args.putBoolean("com.quarelix.android.hbx.singleSelect", isSingleSet)
            args.putString("com.hbx.android.filter.conditionNotices", conditionNotice)
            args.putBoolean("com.quarelix.android.hbx.navigateToCondition", navigateToCondition)
            args.putString("com.quarelix.android.hbx.listUrl", listUrl)

            val fragment = FilterDialogFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Runs each time the dialog is shown. The parent cast is non-nullable, so a missing
     * design_bottom_sheet view throws here; the sheet's current height is then passed to the
     * behavior and a relayout is requested on the coordinator's parent.
     */
    private fun disableBottomSheetDragging() {
        dialog?.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetBehavior =
                ((dialogInterface as BottomSheetDialog).findViewById<View>(com.zensatix.base.R.id.design_bottom_sheet) as FrameLayout?)
            val coordinatorLayout = bottomSheetBehavior?.parent as CoordinatorLayout
            val from = BottomSheetBehavior.q0(bottomSheetBehavior)
            from.U0(bottomSheetBehavior.height)
            coordinatorLayout.parent.requestLayout()
            from.R0(false)
            from.L0(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun b(bottomSheet: View, slideOffset: Float) {}
                // A dragging state is answered by passing STATE_EXPANDED to the behavior, and a
                // hidden state closes the dialog through dismiss.
                override fun c(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            from.Z0(BottomSheetBehavior.STATE_EXPANDED)
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    }
                }
            })
        }
    }

    /**
     * Called from onCreateView each time the view is created. After a recreation the restored
     * main menu is replaced by a new one that has its Done listener, and a restored sorting menu
     * stays the only back stack entry, so no child menu is stacked twice.
     */
    private fun readArguments() {
        // The sortingOptions cast is non-nullable, so a bundle without that key throws here.
        val gson = Gson()
        filterGroup = gson.m(
            arguments?.getString("com.quarelix.android.hbx.filterGroupSerialized"),
            ProductListLinkSet::class.java
        )
        sortingOptions =
            arguments?.getSerializable("com.quarelix.android.hbx.sortingOptions") as ArrayList<LinkContainer>
        singleSelect = arguments?.getBoolean("com.quarelix.android.hbx.singleSelect") ?: false
        conditionNotices = arguments?.getString("com.hbx.android.filter.conditionNotices", "") ?: ""
        navigateToCondition = arguments?.getBoolean("com.quarelix.android.hbx.navigateToCondition") ?: false
        listUrl = arguments?.getString("com.quarelix.android.hbx.listUrl", "") ?: ""
        val localFilterGroup = filterGroup
        val localSortingOptions = sortingOptions
        if (null != localFilterGroup && null != localSortingOptions) {
            if (!singleSelect) {
                val fragment =
                    FilterMainMenuFragment.newInstance(
                        localSortingOptions,
                        localFilterGroup,
                        conditionNotices,
                        navigateToCondition,
                        listUrl,
                    )
                // Done closes the whole dialog, and onDismiss then runs the change check.
                fragment.setDoneButtonClickListener { dismiss() }
                childFragmentManager
                    .s()
                    .t(R.id.filterContentView, fragment)
                    .j()
            } else {
                val fragment = SortingOrderMenuFragment.newInstance(localSortingOptions)
                // On first creation the count is zero and the sorting menu is pushed; after
                // recreation the restored entry makes it nonzero, and nothing is pushed.
                if (childFragmentManager.x0() == 0) showChildFragment(fragment!!)
                // Close the dialog once the sorting menu is popped off the back stack
                childFragmentManager.n { if (childFragmentManager.x0() == 0) dismiss() }
            }
        }
    }

    private fun handleBack(manager: FragmentManager?) {
        // In single select mode with the sorting menu pushed, x0 is above zero, so h1 is called on
        // the child manager, and the listener set in readArguments closes the dialog once x0 reads
        // zero; with nothing pushed, the dialog closes directly.
        if (childFragmentManager
                .x0() > 0
        ) childFragmentManager.h1() else dismiss()
    }

    /**
     * The four animation resources pair a slide-in with a fade-out, once for the entering
     * transition and once for the return.
     */
    fun showChildFragment(fragment: Fragment) {
        childFragmentManager
            .s()
            ?.y(
                R.anim.slide_in_from_right,
                R.anim.fade_out,
                R.anim.slide_in_from_left,
                R.anim.fade_out
            )
            ?.t(R.id.filterContentView, fragment)
            ?.h(null)
            ?.j()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is set before readArguments so that filterContentView exists for the child
        // menus and for the keyboard resize.
        _binding = FragmentFilterBinding.inflate(inflater, container, false)
        disableBottomSheetDragging()
        readArguments()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Fires FilterSelectionChanged only when the shared selection differs from the snapshot,
     * whether the dialog closed through Done, back, or hiding the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (FilterAction.instance.hasSelectionChanged(initialSortingJson, initialFilterGroupJson)) {
            filterAction.emitFilterEvent(FilterAction.FilterEventType.FilterSelectionChanged)
        }
    }

    // Selection as it was when the dialog was created, compared on dismiss
    private val initialFilterGroupJson: String = filterAction.filterGroupJson
    /**
     * Property initializers run in the constructor, so a fragment recreated by the system takes
     * its snapshot from the selection at that moment, not from when the dialog first opened.
     */
    private val initialSortingJson: String = filterAction.sortingOptionJson

    override fun onStart() {
        super.onStart()
        // keyboardVisibilityObserver is never subscribed itself. An RxJava DisposableObserver may
        // be subscribed only once, so each start subscribes a new forwarding observer, and the
        // same resize logic serves every start and stop cycle.
        disposables.b(
            filterAction
                .keyboardVisibilityChanges
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.a())
                .subscribeWith(object : DisposableObserver<KeyboardVisibilityChangeEvent>() {
                    override fun onNext(event: KeyboardVisibilityChangeEvent) = keyboardVisibilityObserver.onNext(event)
                    override fun onError(t: Throwable) = keyboardVisibilityObserver.onError(t)
                    override fun onComplete() = keyboardVisibilityObserver.onComplete()
                })
        )
    }

    override fun onStop() {
        // Clears the subscriptions without disposing the container, so onStart can add again; each
        // delegate is disposed and onStart subscribes a new one.
        disposables.e()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consumes only the release of the back key and sends it to handleBack; the press and all
        // other keys return false and get the dialog's default handling.
        dialog?.setOnKeyListener { _, _, keyEvent: KeyEvent ->
            val fm = fragmentManager
            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                handleBack(fm)
                return@setOnKeyListener true
            }
            false
        }
    }
}
