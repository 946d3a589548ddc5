/*
 * A bottom-sheet dialog fragment that, once its dialog is shown, sizes the sheet container to 90%
 * of the display height and attaches a state callback to its BottomSheetBehavior. onCreateDialog
 * registers a show listener, so setupBottomSheet runs only after the dialog's views exist. The
 * callback dismisses the fragment when the sheet reports the hidden state. getTheme supplies the
 * style the dialog is built with.
 */
package com.quarelix.android.hbx.share

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zensatix.base.R
import timber.log.Timber

class CustomBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private fun calculateSheetHeight(): Int {
        val screenHeight = screenHeight
        // Multiplying before dividing keeps integer precision: 1999 px gives 179910 / 100 = 1799.
        return screenHeight * 90 / 100
    }

    /**
     * The cast throws if the fragment's context is null or not an Activity, so this getter is only
     * usable while the fragment is attached to an Activity.
     */
    private val screenHeight: Int
        get() = DisplayMetrics().apply {
            (context as Activity).windowManager.defaultDisplay.getMetrics(this)
        }.heightPixels

    private fun setupBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        // The cast fails with an exception if the dialog has no view with this id.
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val layoutParams = bottomSheet.layoutParams
        // The params object is reassigned below so the view picks up the new height on its next
        // layout pass.
        layoutParams.height = calculateSheetHeight()
        bottomSheet.layoutParams = layoutParams
        behavior.Z0(BottomSheetBehavior.STATE_EXPANDED)
        behavior.R0(false)
        behavior.M0(false)
        behavior.L0(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Timber.d("onStateChanged : $newState")
                when (newState) {
                    // Dragging snaps the sheet back to expanded
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        behavior.Z0(BottomSheetBehavior.STATE_EXPANDED)
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Dismissing here removes the fragment along with its hidden sheet.
                        dismiss()
                    }
                    else -> {}
                }
            }
        })
    }

    override fun getTheme(): Int {
        return com.zensatix.store.R.style.MyBottomSheet
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Setup is deferred to the show listener because the sheet container is not in the
        // dialog's hierarchy until the dialog is shown.
        dialog.setOnShowListener { setupBottomSheet(it as BottomSheetDialog) }
        return dialog
    }

}
