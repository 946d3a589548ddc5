/*
 * Shows a bottom sheet for sharing either a single product or a wishlist. newInstance packs the
 * products, title, link and share type into the fragment arguments, onCreate reads them back into
 * fields, and onCreateView uses those fields to build a preview grid, the heading texts and a row
 * of social targets. Taps on the social row arrive through the adapter's click stream, whose
 * subscription is held in a CompositeDisposable until onDestroy. Depending on the target, the code
 * copies text to the clipboard, opens the Facebook share dialog, or asks ShareHelper for an image
 * and starts an Instagram story or a system chooser with it.
 */
package com.quarelix.android.hbx.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.app.PendingIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.quarelix.android.hbx.productList.receivers.ShareBroadcastReceiver
import com.quarelix.android.hbx.share.adapter.ShareSheetImageAdapter
import com.quarelix.android.hbx.share.adapter.SocialAdapter
import com.quarelix.android.hbx.share.adapter.model.ContentShareType
import com.quarelix.android.hbx.share.adapter.model.SocialIcons
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.oneTrust.HBXOneTrustManager
import com.quarelix.android.logging.logProductShare
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.tallatia.hbstore.databinding.FragmentAppShareSheetBinding
import com.zensatix.commonlib.consent.OneTrustManager
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Injected properties are delegated to Kodein and resolved on first access through the closest
 * Kodein container, so they are read no earlier than onAttach.
 */
class ShareSheetFragment : CustomBottomSheetDialogFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    /**
     * Decides whether the social media cookie category is enabled; the result is handed to
     * SocialAdapter when the social row is built.
     */
    val mOneTrustManager: HBXOneTrustManager by instance()
    val loggingManager: LoggingManager by instance()
    /**
     * Passed into gaHelper.setup during onAttach, together with the loaded language helper.
     */
    protected val userConfigHelper: UserConfigHelper by instance()

    /**
     * Comes only from the arguments; for WISHLIST it is both the heading and the title in shared
     * text.
     */
    var title: String? = null
        private set
    var shareType: ContentShareType? = null
        private set
    var link: String? = null
        private set
    /**
     * Assigned in onCreateView and unbound in onDestroyView, so it must not be touched outside
     * that window.
     */
    lateinit var binding: FragmentAppShareSheetBinding
    /**
     * Both helpers are created in onAttach, before any view code runs.
     */
    lateinit var gaHelper: GAHelper
    lateinit var languageHelper: LanguageHelper

    /**
     * PRODUCT screens read the first entry, while logShareEvent takes its id from the last entry.
     */
    var products: List<Product>? = null
        private set
    /**
     * Holds the social click subscription for the fragment's whole lifetime, not just the view's.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // Null list, title or link are left out of the bundle, so onCreate keeps those fields
        // null; the list is copied into an ArrayList because putSerializable needs a Serializable
        // value. shareType is always stored.
        fun newInstance(list: List<Product>?, title: String? = null, link: String? = null, shareType: ContentShareType): ShareSheetFragment {
            val fragment = ShareSheetFragment()
            val b = Bundle()
            if (list != null) {
                b.putSerializable("list", ArrayList(list))
            }
            if (title != null) {
                b.putString("title", title)
            }
            if (link !=null) {
                b.putString("link", link)
            }
            b.putSerializable("shareType", shareType)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The default locale config is loaded here so analytics setup on the next lines has a
        // language to report.
        languageHelper = LanguageHelper.with(context).loadDefaultLocaleConfig()
        gaHelper = GAHelper.getInstance(context)
        gaHelper.setup(userConfigHelper, languageHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is checked before reading, so missing arguments leave the field at its null
        // default.
        arguments?.let {
            if (it.containsKey("list")) {
                products = it.getSerializable("list") as List<Product>?
            }
            if (it.containsKey("title")) {
                title = it.getString("title")
            }
            if (it.containsKey("link")) {
                link = it.getString("link")
            }
            if (it.containsKey("shareType")) {
                shareType = it.getSerializable("shareType") as ContentShareType
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, because the fragment returns the root itself and the
        // framework attaches it.
        binding = FragmentAppShareSheetBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.executePendingBindings()

        // Both setup calls depend on binding, so they must run after inflation.
        setupRecyclerView()
        setupSocialRecyclerView()

        //bind title
        val title = when (shareType) {
            ContentShareType.PRODUCT -> products?.firstOrNull()?.brandName.toString()
            ContentShareType.WISHLIST -> this@ShareSheetFragment.title.toString()
            null -> ""
        }
        binding.tvTitle.text = title

        val subtitle = when (shareType) {
            ContentShareType.PRODUCT -> products?.firstOrNull()?.name.toString()
            // With three products this shows 3 followed by the localized items string.
            ContentShareType.WISHLIST -> "${products?.count()} ${getString(R.string.items)}"
            null -> ""
        }
        binding.tvSubtitle.text = subtitle

        // Closes the sheet.
        binding.btnDismiss.setOnClickListener { dismiss() }

        return binding.root
    }

    private fun setupRecyclerView() {
        // One column for a single product, two columns for a wishlist or when no type was given.
        val span = when (shareType) {
            ContentShareType.PRODUCT -> 1
            else -> 2
        }
        val layoutManager = GridLayoutManager(requireContext(), span)
        binding.rvItem.layoutManager = layoutManager

        // The adapter is attached only when there is at least one product and a known share type;
        // otherwise the grid stays empty.
        products
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                shareType?.let { type ->
                    val adapter = ShareSheetImageAdapter(requireContext(), it, type)
                    binding.rvItem.adapter = adapter
                    binding.rvItem.addItemDecoration(GridSpacingItemDecoration(span, 2, false))
                }
            }
    }

    private fun setupSocialRecyclerView() {
        // keep the parent sheet from taking over the social list's touch events
        binding.rvSocial.setOnTouchListener { view, event ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // The event is still passed to the list so it can scroll, and returning true marks it
            // as consumed.
            view.onTouchEvent(event)
            true
        }
        val product = products?.firstOrNull()
        // An explicit link argument wins; otherwise the first product's web link is used.
        val link = link ?: product?.links?.webLink?.href
        // PRODUCT shares use the product name, every other type uses the fragment's title.
        val title = if (shareType == ContentShareType.PRODUCT) product?.name else title

        val isCookies = mOneTrustManager.isCategoriesCookiesEnable(OneTrustManager.Categories.SocialMediaCookies)

        val adapter = SocialAdapter(requireContext(), isCookies)

        disposables.add(
            adapter.clicks.subscribe {
                when(it) {
                    SocialIcons.COPY_LINK -> {
                        logShareEvent("copylink")
                        Timber.d("COPY_LINK clicked")
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies the title and the link as two lines of plain text.
                        val clip = ClipData.newPlainText(null,"$title\n$link")
                        clipboard.setPrimaryClip(clip)
                    }
                    SocialIcons.FACEBOOK -> {
                        Timber.d("FACEBOOK clicked")
                        logShareEvent("com.facebook.share")
                        // The dialog is tied to this fragment; if Facebook reports it cannot show
                        // link content, the tap does nothing beyond logging.
                        val shareDialog = ShareDialog(this)
                        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                            val linkContent = ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(link))
                                .build()
                            shareDialog.show(linkContent)
                        }
                    }
                    SocialIcons.INSTAGRAM -> {
                        Timber.d("INSTAGRAM clicked")

                        when (shareType) {
                            ContentShareType.PRODUCT -> {
                                logShareEvent("com.instagram.share.ADD_TO_STORY")
                                // ShareHelper renders the product image and hands back a content
                                // Uri for it via the callback.
                                ShareHelper.createShareImage(requireActivity(), product) { backingFile ->
                                    val igShareIntent by lazy {
                                        Intent("com.instagram.share.ADD_TO_STORY").apply {
                                            this.type = "image/*"
                                            putExtra("content_url", link)
                                            putExtra("top_background_color", "#555555")
                                            putExtra("bottom_background_color", "#222222")
                                        }
                                    }
                                    igShareIntent.removeExtra("interactive_asset_uri")
                                    igShareIntent.putExtra("interactive_asset_uri", backingFile)

                                    // Instagram runs in another process, so it needs explicit read
                                    // access to the image Uri before the story intent starts.
                                    requireContext().grantUriPermission("com.instagram.android", backingFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(igShareIntent)
                                }
                            }
                            ContentShareType.WISHLIST -> {
                                val activity = requireActivity()

                                // The grid as currently laid out becomes the sticker image;
                                // Bitmap.createBitmap throws when width or height is zero, so the
                                // list must already be measured.
                                val bitmap = captureView(binding.rvItem)
                                val drawable = bitmap?.let { BitmapDrawable(resources, it) }

                                val title = this.title
                                val products = this.products

                                // The wishlist image is built from the captured drawable, the
                                // title and the product count instead of a single product.
                                ShareHelper.createShareImage(activity, null, drawable, title, products?.size) { backingFile ->
                                    val igShareIntent by lazy {
                                        Intent("com.instagram.share.ADD_TO_STORY").apply {
                                            this.type = "image/*"
                                            // Only the link argument is used here, without the
                                            // product web-link fallback used by the other targets.
                                            putExtra("content_url", this@ShareSheetFragment.link)
                                            putExtra("top_background_color", "#555555")
                                            putExtra("bottom_background_color", "#222222")
                                        }
                                    }
                                    igShareIntent.removeExtra("interactive_asset_uri")
                                    igShareIntent.putExtra("interactive_asset_uri", backingFile)

                                    requireContext().grantUriPermission("com.instagram.android", backingFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(igShareIntent)
                                }
                            }
                            null -> {}
                        }
                    }
                    SocialIcons.MORE -> {
                        Timber.d("MORE clicked")
                        // Assigned inside the ShareHelper callback, so it is set only once the
                        // image is ready.
                        lateinit var sendIntent: Intent
                        ShareHelper.createShareImage(requireActivity(), product) { backingFile ->
                            sendIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "image/*"
                                putExtra(Intent.EXTRA_SUBJECT, product?.name)
                                putExtra(Intent.EXTRA_TEXT, "$title\n$link")
                                putExtra(Intent.EXTRA_STREAM, backingFile);
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            // When the user picks a target, the chooser fires this broadcast
                            // carrying the product id, so ShareBroadcastReceiver can act on the
                            // share.
                            val intent = Intent(activity, ShareBroadcastReceiver::class.java)
                            intent.putExtra(
                                "item_id",
                                product?.productId.toString()
                            )
                            // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                            // and refreshes its item_id extra on each share; FLAG_MUTABLE lets the
                            // system add the chosen component to the broadcast.
                            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                                activity,
                                100,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                            )
                            // A null chooser title leaves the system's default heading.
                            startActivity(Intent.createChooser(sendIntent, null, pendingIntent.intentSender))
                        }
                    }
                    SocialIcons.MESSAGES -> {
                        Timber.d("MESSAGES clicked")
                    }
                }
            }
        )
        binding.rvSocial.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the click subscription; a disposed CompositeDisposable also disposes anything added
        // later, so no setup may run after this.
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding's references to the destroyed view hierarchy.
        binding.unbind()
    }

    private fun logShareEvent(social: String) {
        // The id is written in base 10, and becomes an empty string when there are no products or
        // no id.
        val id = products?.lastOrNull()?.productId?.toString(10).orEmpty()
        loggingManager.logProductShare(id, "products", social)
    }

    /** Draws the view onto a new bitmap, over its background or white when it has none. */
    private fun captureView(view: View): Bitmap {
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 600 grid takes 1080 × 600 × 4 =
        // 2,592,000 bytes.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        if (bgDrawable != null)
            // The background goes down first so the view's own drawing lands on top of it.
            bgDrawable.draw(canvas)
        else
            canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
