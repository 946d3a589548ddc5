/*
 * Shows a product's images in a horizontal RecyclerView that snaps one page at a time, and lets
 * the user share the image at the current position. onCreate reads the product from the launching
 * intent and copies its images into the images list. It then wires the share and close buttons and
 * calls setupViewPager, which applies the starting index and installs the adapter. A scroll
 * listener writes currentPosition whenever scrolling goes idle, and shareProduct picks its image
 * by that index. The inner adapter and view holder read the activity's images list, and each
 * holder loads its picture with Glide behind a progress bar.
 */
package com.quarelix.android.hbx.productList

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.transition.Explode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.share.ShareHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tallatia.hbstore.databinding.ActivityProductImagesPagerBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.store.R

import java.util.ArrayList

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein

class ProductImagesPagerActivity : BaseActivity(), KodeinAware {
    companion object {
        private val LOG_TAG = "ProductImgsPagerAct"
        val EXTRA_PRODUCT = "com.hbx.android.product"
        val EXTRA_PRODUCT_IMAGE_INDEX = "com.hbx.android.productImageIdx"
    }

    override val kodein by kodein()
    private lateinit var binding: ActivityProductImagesPagerBinding
    private var product: Product? = null
    /**
     * Index into images of the image shareProduct uses. It starts at 0 or at the intent extra, and
     * is never clamped to the list size.
     */
    protected var currentPosition: Int = 0
    protected lateinit var layoutManager: LinearLayoutManager
    protected lateinit var productImagesAdapter: ProductImagesAdapter
    protected lateinit var gaHelper: GAHelper
    /**
     * The adapter reads this list directly, so it has to be assigned before setupViewPager
     * installs the adapter.
     */
    protected var images: ArrayList<Image> = ArrayList()
    private val pagerSnapHelper = PagerSnapHelper()
    private var sessionToken = ""
    private var productIdString = ""
    private var productName = ""
    private var productLink = ""

    protected fun setupViewPager() {
        // When the extra is absent, currentPosition keeps its current value (0 on a fresh
        // activity).
        if (intent.hasExtra(EXTRA_PRODUCT_IMAGE_INDEX)) {
            currentPosition = intent.getIntExtra(EXTRA_PRODUCT_IMAGE_INDEX, 0)
        }
        pagerSnapHelper.attachToRecyclerView(binding.recyclerView)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        productImagesAdapter = ProductImagesAdapter()

        // set up recycler view
        with(binding.recyclerView) {
            // The activity's field is qualified because, inside with(), a bare layoutManager would
            // name the RecyclerView's own property.
            this.layoutManager = this@ProductImagesPagerActivity.layoutManager
            adapter = productImagesAdapter
            t1(currentPosition)
            n(object: RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only the idle state updates the index, so intermediate states during a drag
                    // or fling never overwrite it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        currentPosition = this@ProductImagesPagerActivity.layoutManager.h2()
                    }
                }
            })
        }
    }

    protected fun shareProduct() {
        // Does nothing when images is empty or currentPosition is out of range; the share only
        // happens if both the medium href and the product are non-null.
        val selectedImage = images.getOrNull(currentPosition) ?: return
        // Sharing uses the medium link, while display uses self, xlarge or large.
        selectedImage.links.medium.href?.let { href ->
            product?.let { product ->
                ShareHelper.shareProductImage(this, product, href)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductImagesPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.exitTransition = Explode()
        gaHelper = GAHelper.getInstance(this)

        // get the product
        if (intent.hasExtra(EXTRA_PRODUCT)) {
            product = intent.getSerializableExtra(EXTRA_PRODUCT) as Product
            product?.run {
                // Base-10 text, so an id of 42 becomes "42".
                productIdString = productId.toString(10)
                productName = name
                // Falls back to an empty string when links or the self link is null.
                productLink = links?.self()?.href() ?: ""
                // This assignment runs before setupViewPager below, which is the order the adapter
                // needs.
                this@ProductImagesPagerActivity.images = getImages()
            }
        }

        // set the listeners
        binding.shareImageButton.setOnClickListener {
            shareProduct()
        }
        binding.closeButton.setOnClickListener { finish() }

        // set up the view pager
        setupViewPager()

        // init member variables
        val application = application
        // The session token is read only from HbxMainApplication; otherwise it stays an empty
        // string.
        if (application is HbxMainApplication) {
            sessionToken = application.getSessionToken()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Item count and bound items come straight from the outer activity's images, which is why this
     * is an inner class.
     */
    inner class ProductImagesAdapter : RecyclerView.Adapter<ProductImageViewHolder>() {
        override fun onBindViewHolder(holder: ProductImageViewHolder, position: Int) {
            // position ranges over 0 until images.size, as reported by getItemCount.
            holder.bindImage(images[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImageViewHolder {
            return ProductImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.product_image_view_holder, parent, false))
        }

        override fun getItemCount(): Int {
            return images.size
        }
    }

    inner class ProductImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var image: Image? = null
        val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
        private val imageView: ImageView = itemView.findViewById<ImageView>(R.id.productImageView)

        /**
         * A null value skips loading entirely, leaving the image view and progress bar untouched,
         * and only stores null.
         */
        fun bindImage(value: Image?) {
            value?.run {
                // pick the image url: self, then xlarge, then large
                val imageSrc = if (!TextUtils.isEmpty(links.self.href)) {
                    links.self.href!!
                }else if(!TextUtils.isEmpty(links.xlarge.href)) {
                    links.xlarge.href!!
                }else {
                    links.large.href!!
                }
                // Shown before the request starts, and hidden in both the success and failure
                // callbacks.
                progressBar.visibility = View.VISIBLE
                Glide.u(itemView.context)
                        .l()
                        .load(imageSrc).R0(object: RequestListener<Bitmap> {
                            override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                progressBar.visibility = View.GONE
                                // Returning false lets Glide go on to set the bitmap on the
                                // target.
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                                progressBar.visibility = View.GONE
                                // Returning false leaves failure handling to Glide's normal path.
                                return false
                            }
                        }).into(imageView)
            }
            // Stored whether or not value is null.
            this.image = value
        }
    }




}
