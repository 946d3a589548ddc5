package com.quarelix.android.hbx.productList

/**
 * No-argument callback that asks BarcodeScannerFragment to open the image picker for the held
 * fragment.
 */
class TriggerImagePickerAction(
    private val fragment: BarcodeScannerFragment
) : Function0<Unit> {
    override fun invoke() {
        BarcodeScannerFragment.triggerImagePicker(
            fragment = fragment
        )
    }
}
