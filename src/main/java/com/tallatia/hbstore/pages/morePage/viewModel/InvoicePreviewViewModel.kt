/*
 * Downloads a cart's invoice PDF into a cache directory, renders each page to a Compose bitmap,
 * and can copy the PDF into the shared Downloads collection. Construction starts the download
 * through the base class's callRequest. Once the bytes are written, pdfFile is set and renderPages
 * fills the observable page list. Bitmap size comes from renderWidthPx, so the screen must call
 * setRenderWidthPx before the download completes. Saving reads the same pdfFile and reports
 * success through the saved-dialog state, while loadingState covers both rendering and saving.
 */
package com.tallatia.hbstore.pages.morePage.viewModel

import android.content.ContentValues
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.createBitmap
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

class InvoicePreviewViewModel(
    private val cart: CartResponse,
    private val cacheDirFile: File,
    val hbxNewApiClient: HBXNewApiClient
) : BaseViewModel() {

    /**
     * Filled only by renderPages, with one bitmap per PDF page in page order.
     */
    private val pages = mutableStateListOf<ImageBitmap>()
    private val savedDialogState = mutableStateOf(false)
    /**
     * Stays null until the invoice bytes are written, so saving does nothing before that.
     */
    private var pdfFile: File? = null
    /**
     * Used both as the cache file's name and as the display name of the saved download.
     */
    private var fileName = ""
    private var renderWidthPx = 0

    init {
        downloadPdf()
    }

    private fun renderPages() {
        loadingState.postValue(true)
        val fileDescriptor =
            ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = PdfRenderer(fileDescriptor)
        // Each page is closed before the next is opened, since PdfRenderer allows only one open
        // page at a time.
        for (i in 0 until renderer.pageCount) {
            val page: PdfRenderer.Page = renderer.openPage(i)
            val bitmap = renderPageBitmap(page)
            pages.add(bitmap)
            page.close()
        }
        // Closing the renderer also closes the file descriptor it owns.
        renderer.close()
    }

    private fun renderPageBitmap(page: PdfRenderer.Page): ImageBitmap {
        val ratio = page.height.toFloat() / page.width
        // render at twice the scale, capped at 4096 px per side
        val width = (renderWidthPx * 2f).toInt().coerceAtMost(4096)
        // Height keeps the page's aspect ratio: with renderWidthPx 500 and an A4-like ratio of
        // 1.414, it is 707 * 2 = 1414 px, capped at 4096. The cap is per side, so a clamped height
        // no longer keeps the ratio with the width.
        val height = ((renderWidthPx * ratio).toInt() * 2f).toInt().coerceAtMost(4096)
        val bitmap = createBitmap(width, height)
        // With no clip or transform, the page content is scaled to fill the whole bitmap.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        return bitmap.asImageBitmap()
    }

    fun saveToInternalStorage() {
        val downloadedPdf = pdfFile

        // Without a downloaded file still on disk, the call does nothing.
        if (downloadedPdf != null && downloadedPdf.exists())
            viewModelScope.launch {
                loadingState.postValue(true)
                var outputStream: OutputStream? = null
                var inputStream: FileInputStream? = null
                try {
                    val context = HbxMainApplication.instance
                    val contentResolver = context.contentResolver

                    // content values for MediaStore
                    val contentValues = ContentValues().apply {
                        put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                        put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
                        put(MediaStore.Downloads.RELATIVE_PATH, "Download/")
                        // IS_PENDING 1 hides the entry from other apps until the copy is done and
                        // it is reset to 0 below.
                        put(MediaStore.Downloads.IS_PENDING, 1)
                    }

                    // insert file into MediaStore
                    val uri = contentResolver.insert(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        contentValues
                    ) ?: return@launch

                    // An early return here or at the insert still runs the finally block, so
                    // loading is reset even when MediaStore gives no Uri or stream.
                    outputStream = contentResolver.openOutputStream(uri) ?: return@launch
                    inputStream = FileInputStream(pdfFile!!)
                    inputStream.copyTo(outputStream)

                    // mark file as not pending anymore
                    contentValues.clear()
                    contentValues.put(MediaStore.Downloads.IS_PENDING, 0)
                    contentResolver.update(uri, contentValues, null, null)
                    // This sets the separate Compose saved-dialog state to true after a successful
                    // save, apart from loadingState.
                    savedDialogState.value = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        outputStream?.close()
                        inputStream?.close()
                    } catch (e: IOException) {
                    }
                    // Runs on success, failure and early return alike, ending the loading state
                    // set at the start of the save.
                    loadingState.postValue(false)
                }
            }
    }

    /**
     * Only stored here, and read when the download finishes: a width of 500 gives bitmaps 1000 px
     * wide.
     */
    fun setRenderWidthPx(widthPx: Int) {
        this.renderWidthPx = widthPx
    }


    private fun downloadPdf() {
        // Without an invoice link nothing is downloaded, so fileName and pages stay empty.
        cart.links?.invoice?.let {
            fileName =
                "HBX_invoice_${cart.id}.pdf"
            callRequest(
                {
                    val response = hbxNewApiClient.downloadInvoice(it)
                    val body = response.body()
                    // A null body leaves pdfFile unset, so no pages are rendered and saving stays
                    // a no-op.
                    if (body != null) {
                        val file = File(cacheDirFile, fileName)

                        FileOutputStream(file).use { fos ->
                            fos.write(body.bytes())
                        }

                        pdfFile = file
                        renderPages()
                    }
                },
                onError = {

                },
                onFinished = {

                }
            )

        }
    }

    /**
     * The list is snapshot state, so Compose recomposes as pages are added, and savedDialogShown
     * is mutable so the screen can reset it.
     */
    val pagesList: SnapshotStateList<ImageBitmap> get() = pages
    val savedDialogShown: MutableState<Boolean> get() = savedDialogState

    companion object {
        /**
         * Set by the caller in CreationExtras to pass the cache directory; a missing entry makes
         * the cast in FACTORY throw.
         */
        val CACHE_DIR_KEY = object : CreationExtras.Key<File> {}

        val FACTORY = viewModelFactory {
            initializer {
                // Resolved lazily from the application's Kodein container when the constructor
                // call below reads it.
                val apiClient: HBXNewApiClient by HbxMainApplication.instance.kodein.instance()

                InvoicePreviewViewModel(
                    this[OrderDetailsViewModel.cartResponseKey] as CartResponse,
                    this[CACHE_DIR_KEY] as File,
                    apiClient
                )
            }
        }
    }
}
