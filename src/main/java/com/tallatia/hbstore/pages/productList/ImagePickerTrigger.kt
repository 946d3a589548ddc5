/*
 * Zero-argument callback that asks the scanner fragment to open its image picker.
 */
package com.tallatia.hbstore.pages.productList

class ImagePickerTrigger(
    private val fragment: BarcodeScannerFragment
) : () -> Unit {
    override fun invoke() {
        fragment.triggerImagePicker()
    }
}
