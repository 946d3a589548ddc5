/*
 * Shows a sheet of share targets for one product image and, when asked, renders that image with
 * the brand and product name beneath it into a file other apps can read. onCreate reads the
 * product and image index from the launching intent, fills an ordered option map, drops story
 * targets that don't resolve on the device, and binds the map to a list. Tapping a file-based
 * option downloads the full image through Glide, composes the captioned bitmap, writes it to the
 * private "shared" directory, records its name in tempFileName and passes a FileProvider URI to
 * the option's callback. That callback starts the target with INTENT_REQUEST_CODE; when that
 * request returns, onActivityResult deletes the recorded file and closes the screen.
 */
package com.quarelix.android.hbx.sharing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.common.views.PaddedDividerItemDecoration
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.LanguageHelper
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.crashlytics.android.Crashlytics
import com.zensatix.store.R
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.symfony.product.Product

import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.activity_product_image_share.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import org.apache.commons.io.FileUtils

class ProductImageShareActivity : LocalizationActivity() {
    companion object {
        /**
         * Request code used by every share launch; onActivityResult only cleans up and finishes
         * for results carrying this code.
         */
        const val INTENT_REQUEST_CODE = 256
    }

    /**
     * Index into the product's image list, read from the launch extras; it picks which image is
     * shown and shared and is reported with each share event.
     */
    protected var currentImageIndex: Int = 0
    /**
     * Name of the file most recently written by shareProductImage, relative to the shared
     * directory; cleared once onActivityResult has deleted it.
     */
    private var tempFileName: String? = null
    /**
     * Created on first access, when setupShareOptionsView attaches it to the list.
     */
    private val shareOptionsAdapterLazy = lazy { ShareOptionsAdapter() }
    private val gaHelperLazy = lazy { GAHelper(this) }
    protected val gaHelper: GAHelper
        get() = gaHelperLazy.value

    protected val shareOptionsAdapter: ShareOptionsAdapter
        get() = shareOptionsAdapterLazy.value

    /**
     * Option key to display title; insertion order fixes the row order (ig, fb, copy, more) and
     * keys whose app does not resolve are removed before the adapter binds.
     */
    protected val shareOptions = LinkedHashMap<String, String>()
    /**
     * Stays empty unless the application object is an HbxMainApplication.
     */
    protected var appId: String = ""
    protected var brandName = ""
    protected var productId = ""
    protected var productName = ""
    protected var productHref = ""
    /**
     * Both image URLs are filled only when the product has an image at currentImageIndex;
     * otherwise they keep their initial values.
     */
    protected var fullImageUrl = ""
    private var mediumImageUrl = ""
    /**
     * These story intents are fields so populateShareOptions can configure them once and each tap
     * only swaps the asset URI extra.
     */
    protected var facebookIntent = Intent("com.facebook.stories.ADD_TO_STORY")
    protected var instagramIntent = Intent("com.instagram.share.ADD_TO_STORY")

    private fun applyLanguage() {
        val languageHelper = LanguageHelper.getInstance(this)
        this.setLanguage(languageHelper.language)
    }

    /**
     * Creates the shared directory on demand, so callers can write straight to the returned path;
     * the file itself is not created here.
     */
    protected fun getSharedFile(filename: String): File {
        val dirPath = File(filesDir, "shared")

        // ensure that the directory exists
        if (!dirPath.exists())
            dirPath.mkdirs()

        return File(dirPath.path, filename)
    }

    protected fun setTempFileName(name: String?) {
        tempFileName = name
    }

    /**
     * Cleans up Temporary shared directory
     */
    protected fun cleanupSharedDirectory() {
        // Same directory that getSharedFile writes into; any IO failure while clearing it is only
        // logged to Crashlytics and does not stop the screen.
        val dirPath = File(filesDir, "shared")

        if (dirPath.exists()) {
            try {
                FileUtils.a(dirPath)
            } catch (e: IOException) {
                Crashlytics.log(Log.ERROR, "ProductImageShareActi", "failed to cleanup shared directory")
                Crashlytics.logException(e)
            }
        }
    }

    /**
     * Runs for every result code, including cancellation, so the temporary image is removed
     * whether or not the target app finished the share.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == INTENT_REQUEST_CODE) {
            tempFileName?.let {
                // once the activity returns then delete the temporary file
                val fileToDelete = getSharedFile(it)
                // A failed delete is reported but the name is still cleared, so the file is then
                // left for the next cleanupSharedDirectory call.
                val didDelete = fileToDelete.delete()

                if (!didDelete) {
                    Crashlytics.log(Log.ERROR, "ProductImageShareActi", "failed to delete temporary share file")
                    Crashlytics.logException(IOException("Failed to delete temporary shared file; filename=${fileToDelete.absolutePath}"))
                }

                tempFileName = null
            }

            // Closes the sheet after any share that went through startActivityForResult; the copy
            // option never reaches this path.
            finish()
        }
    }

    /**
     * Order matters here: the product fields must be read before populateShareOptions, because it
     * copies productHref into the story intents, and the options must be populated before the
     * adapter is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product_image_share)
        setupTransparentStatusBar()
        applyOrientation()
        applyLanguage()
        // Clears files left behind by earlier sessions, for example when the screen was closed
        // before a share result arrived.
        cleanupSharedDirectory()

        // The force-unwrapped extras mean the activity throws if it is started without any extras
        // bundle.
        if (intent.extras!!.containsKey("com.hbx.android.currentImgIdx")) {
            currentImageIndex = intent.extras!!.getInt("com.hbx.android.currentImgIdx")
        }

        if (intent.extras!!.containsKey("com.hbx.android.product")) {
            val product = intent.extras!!.getSerializable("com.hbx.android.product") as Product
            brandName = product.brandName
            productId = product.productId.toString()
            productName = product.name
            productHref = product.links!!.self.href

            // Guards the index: with 3 images an index of 3 or more skips this block instead of
            // throwing.
            if (product.images.size > currentImageIndex) {
                val image = product.images.get(currentImageIndex) as com.zensatix.sdk.api.model.symfony.Image
                fullImageUrl = image.links!!.full.href
                mediumImageUrl = image.links!!.medium.href
            }
        }

        populateShareOptions()
        setupShareOptionsView()

        // appId is assigned after the adapter is set up, but it is only read inside click
        // handlers, which run later.
        if (application is HbxMainApplication) {
            val hbxApp = application as HbxMainApplication
            appId = hbxApp.appId
        }

        cancelButton?.let {
            it.setOnClickListener {
                finish()
            }
        }
    }

    /**
     * The medium image and labels are reapplied on every start, so returning to the screen shows
     * them again without rerunning onCreate.
     */
    override fun onStart() {
        super.onStart()

        // load the medium image
        Glide.with(this).load(mediumImageUrl).into(productImageView)
        brandLabel?.text = brandName
        productNameLabel?.text = productName
    }

    protected fun hideProgress() {
        progressBar?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Row holder for one share option; the click handler is set in onBindViewHolder because its
     * action depends on the row's key.
     */
    protected inner class ShareOptionItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iconImageView)
        private val titleView: TextView = itemView.findViewById(R.id.titleLabel)

        fun bind(iconRid: Int, title: String) {
            // Icons are loaded through AppCompatResources so vector drawables work on older
            // platform versions.
            iconView.setImageDrawable(AppCompatResources.getDrawable(this@ProductImageShareActivity, iconRid))
            titleView.text = title
        }

        fun setOnItemClick(onClickListener: (view: View) -> Unit) {
            itemView.setOnClickListener(onClickListener)
        }
    }

    protected inner class ShareOptionsAdapter : RecyclerView.Adapter<ShareOptionItemView>() {
        override fun onBindViewHolder(holder: ShareOptionItemView, position: Int) {
            // Maps the row position to a key by copying the map's keys in insertion order; with ig
            // removed, position 0 becomes fb.
            val key = shareOptions.keys.toList().get(position)
            // Falls back to the literal "undef" if the key has no title.
            val title: String = if (shareOptions.containsKey(key)) shareOptions.get(key) ?: "undef" else "undef"

            // A key outside these four leaves the recycled row with whatever icon, title and click
            // handler it last had.
            when (key) {
                "ig" -> {
                    holder.bind(R.drawable.ic_share_ig, title)
                    holder.setOnItemClick({
                        shareProductImage {
                            // The same intent object is reused across taps, so the previous asset
                            // URI is removed before the new one is added.
                            instagramIntent.removeExtra("interactive_asset_uri")
                            instagramIntent.putExtra("interactive_asset_uri", it)

                            // give read permission to instagram
                            grantUriPermission("com.instagram.android", it, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            // start the other application
                            startActivityForResult(instagramIntent, INTENT_REQUEST_CODE)
                            // The share is tracked right after the launch request, before any
                            // result is known.
                            gaHelper.trackShare(appId, productId, productName, currentImageIndex, "InstagramStories with customShareSheet")
                        }
                    })
                }

                "fb" -> {
                    holder.bind(R.drawable.ic_share_fb, title)
                    holder.setOnItemClick {
                        shareProductImage {
                            facebookIntent.removeExtra("interactive_asset_uri")
                            facebookIntent.putExtra("interactive_asset_uri", it)

                            // give read permission to facebook
                            // otherwise, facebook won't be able to access the image uri
                            grantUriPermission("com.facebook.katana", it, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            // start the activity
                            startActivityForResult(facebookIntent, INTENT_REQUEST_CODE)
                            gaHelper.trackShare(appId, productId, productName, currentImageIndex, "FacebookStories with customShareSheet")
                        }
                    }
                }

                "copy" -> {
                    // Copy does not build an image file; it puts the full image URL on the
                    // clipboard and leaves the screen open.
                    holder.bind(R.drawable.ic_copy_link, title)
                    holder.setOnItemClick {
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.primaryClip = ClipData.newPlainText(getString(R.string.product), fullImageUrl)
                        gaHelper.trackShare(appId, productId, productName, currentImageIndex, "clipboard with customShareSheet")
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.copied_to_clipboard), Snackbar.LENGTH_SHORT).show()
                    }
                }

                "more" -> {
                    holder.bind(R.drawable.ic_more_active, title)
                    holder.setOnItemClick {
                        shareProductImage {
                            // Generic chooser share: the subject and text carry the product name
                            // and link, and the image URI goes in EXTRA_STREAM.
                            val share = Intent(Intent.ACTION_SEND)
                            share.type = "image/*"

                            share.putExtra(Intent.EXTRA_SUBJECT, productName)
                            share.putExtra(Intent.EXTRA_TEXT, productName + "\n" + productHref)
                            share.putExtra(Intent.EXTRA_STREAM, it)
                            // Grants read access on the URI to whichever app the user picks from
                            // the chooser.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            startActivityForResult(Intent.createChooser(share, getString(R.string.share_to)), INTENT_REQUEST_CODE)
                            gaHelper.trackShare(appId, productId, productName, currentImageIndex)
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return shareOptions.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareOptionItemView {
            val root = layoutInflater.inflate(R.layout.share_option_item, parent, false)
            return ShareOptionItemView(root)
        }
    }

    /**
     * Tablets keep the system-chosen orientation; other devices are held in portrait.
     */
    protected fun applyOrientation() {
        if (isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Builds the vertical list with a divider inset from the start edge and turns off nested
     * scrolling so the surrounding scroll view handles scrolling.
     */
    protected fun setupShareOptionsView() {
        shareOptionsRecyclerView.layoutManager = LinearLayoutManager(this)

        // add spaces divider
        shareOptionsRecyclerView.addItemDecoration(PaddedDividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL,
                resources.getDimensionPixelSize(R.dimen.image_share_option_divider_start_padding),
                PaddedDividerItemDecoration.PaddingType.Start,
                false))

        // make the recycler view non-scrollable
        shareOptionsRecyclerView.isNestedScrollingEnabled = false
        shareOptionsRecyclerView?.adapter = shareOptionsAdapter

        // refresh the nested view
        scrollView.invalidate()
    }

    /**
     * Must run after productHref is set, because the story intents copy it as their content URL.
     */
    protected fun populateShareOptions() {
        shareOptions.put("ig", getString(R.string.instagram_stories))
        shareOptions.put("fb", getString(R.string.facebook))
        shareOptions.put("copy", getString(R.string.copy_link))
        shareOptions.put("more", getString(R.string.more))

        // retrieve the android facebook app id
        val facebookAppId = getString(R.string.facebook_app_id)
        // The story intents are typed and filled with their extras before resolveActivity, so the
        // check uses the same intent that a tap later starts.
        instagramIntent.type = "image/*"
        instagramIntent.putExtra("content_url", productHref)
        instagramIntent.putExtra("top_background_color", "#555555")
        instagramIntent.putExtra("bottom_background_color", "#222222")

        // A null result means no installed app handles the intent, and the matching row is left
        // out of the list.
        val instagramInstalled = packageManager.resolveActivity(instagramIntent, 0)

        // check if instagram is installed
        if (instagramInstalled == null) {
            Log.e("ProductImageShareActi", "instagram is not installed")
            shareOptions.remove("ig")
        }

        // set the appropriate intent extras for facebook
        facebookIntent.type = "image/*"
        facebookIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", facebookAppId)
        facebookIntent.putExtra("content_url", productHref)
        facebookIntent.putExtra("top_background_color", "#555555")
        facebookIntent.putExtra("bottom_background_color", "#222222")
        val fbInstalled = packageManager.resolveActivity(facebookIntent, 0)

        // check if facebook is installed
        if (fbInstalled == null) {
            Log.e("ProductImageShareActi", "fb is not installed")
            shareOptions.remove("fb")
        }
    }

    /**
     * Masks the screen layout size bits and compares them against two size values; either match
     * counts as a tablet.
     */
    protected fun isTablet(): Boolean {
        val xlarge = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK === 4
        val large = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK === Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }

    protected fun showProgress() {
        progressBar?.let {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Below Lollipop the bar is left as the platform draws it; from Marshmallow the
     * light-status-bar flag is also set so icons stay visible on the white bar.
     */
    protected fun setupTransparentStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // ignore older platforms
            return
        }

        // start setting the system bar color
        val w = window
        if (w != null) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                w.statusBarColor = resources.getColor(android.R.color.white)
            } else {
                // get the content view and apply the necessary system ui visibility flags
                val contentView = w.decorView
                w.statusBarColor = resources.getColor(android.R.color.white, null)

                if (contentView != null) {
                    contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
    }

    /**
     * Asynchronous: the callback runs later on Glide's result, only when the download succeeds and
     * yields a BitmapDrawable, and only after the file has been written.
     */
    protected fun shareProductImage(callback: (uri: Uri) -> Unit) {
        showProgress()
        // Loads the full-size image at its original dimensions rather than the medium version
        // shown on screen.
        Glide.with(this).load(fullImageUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a).d()).into(object
            :
            SimpleTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            // On failure the spinner is hidden and a connection error dialog is shown; the
            // callback is never called, so no temporary file or target launch happens.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                Log.e("ProductImageShareActi", "failed to retrieve product image")
                hideProgress()
                val connectionErrorTitle = getString(R.string.connection_error)
                DialogBuilder.create(this@ProductImageShareActivity).showMessage(connectionErrorTitle)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                hideProgress()

                if (resource is BitmapDrawable) {
                    // The file name comes from the current time at second precision, such as
                    // 20240101-120000.jpg, so two shares within one second reuse the same name.
                    val dateFormatter = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
                    val formattedDate = dateFormatter.format(Date())
                    val productImageFileName = "$formattedDate.jpg"
                    val productImageFile: File = getSharedFile(productImageFileName)

                    // The stream is closed by use before the URI is built, so the target app reads
                    // a complete file.
                    FileOutputStream(productImageFile).use { outStream ->
                        val product = resource.bitmap.createScaledBitmapWithBrandAndName(resource.bitmap.width, resource.bitmap.height, brandName, productName)
                        product.compress(Bitmap.CompressFormat.PNG, 90, outStream)
                        outStream.flush()

                        // set temporary filename
                        setTempFileName(productImageFileName)
                    }

                    // Wraps the private file as a content URI under this provider authority; the
                    // provider must be configured to expose the shared directory or this call
                    // throws.
                    val fileUri = FileProvider.getUriForFile(this@ProductImageShareActivity, "com.zensatix.store.ShareProvider", productImageFile)
                    callback(fileUri)
                } else {
                    Log.e("ProductImageShareActi", "failed to share product image; resource is not a BitmapDrawable")
                }
            }
        })
    }

    /**
     * Returns a new, taller bitmap: the source scaled to width by height at the top, the brand
     * name centred below it, then the product name below that.
     */
    fun Bitmap.createScaledBitmapWithBrandAndName(width: Int, height: Int, brandName: String, productName: String): Bitmap {
        val typeface: Typeface = Typeface.createFromAsset(this@ProductImageShareActivity.assets, "fonts/PT_Serif-Web-Regular.ttf")
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        val resizedBitmap: Bitmap = Bitmap.createScaledBitmap(this, width, height, false);
        val alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER;
        textPaint.apply {
            color = Color.WHITE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            // Text size scales with the image width, so a 1200 px wide image uses 100 px text for
            // both lines.
            textSize = width/12f
            textScaleX =  1.0f
            isAntiAlias = true
            style = Paint.Style.FILL
            this.typeface = typeface
        }

        // Calculate the layout for brandName
        val brandLayout: StaticLayout = StaticLayout(brandName, textPaint, width, alignment, 1.0f, 1.0f, false);
        // The paint is shared by both layouts and a StaticLayout keeps a reference to it, so the
        // typeface set at draw time is the one that shows, not the one set when measuring.
        textPaint.setTypeface(Typeface.DEFAULT);

        // Calculate the layout for productName
        val productLayout: StaticLayout = StaticLayout(productName, textPaint, width, alignment, 1f, 0f, false);

        // Create new width and height for bitmap
        val newWidth: Int = width
        // Adds room for both text blocks; an image 1600 px tall with a 110 px brand block and a
        // 220 px name block gives 1930 px.
        val newHeight: Int = height + brandLayout.height + productLayout.height;

        val resultBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(resultBitmap)
        // Clears the new bitmap to fully transparent, so the area behind the white text is
        // transparent rather than coloured.
        canvas.drawColor(0)
        canvas.drawBitmap(resizedBitmap,0f, 0f, null)

        // move below the product image
        canvas.save();
        // Shifts the origin to just below the image so the brand layout draws from its own top
        // edge.
        canvas.translate(0f, height.toFloat());

        // Draw the brandName
        textPaint.typeface = typeface
        brandLayout.draw(canvas);
        canvas.restore();

        // draw the productName
        canvas.save();
        // The product name starts below the brand block, at image height plus brand layout height.
        canvas.translate(0f, (height + brandLayout.height).toFloat());
        textPaint.color = Color.WHITE
        // Switches back to the default font that the product layout was measured with.
        textPaint.typeface = Typeface.DEFAULT
        productLayout.draw(canvas);
        canvas.restore();

        return resultBitmap;
    }
}
