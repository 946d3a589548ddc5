/*
 * Shows a bottom-sheet picker whose rows are colour groups, size variants or quantities, depending
 * on a picker type read from the arguments bundle. The companion factories fill that bundle.
 * onViewCreated copies it into fields, then updateForPickerType sets the title and sizing buttons,
 * and setupRecyclerView attaches the inner adapter. The adapter and view holder read those same
 * fields when counting and binding rows. A row tap writes into productSpecSelection, notifies
 * selectionListener and dismisses the sheet, while the find-your-size button round-trips through
 * FindSizeActivity with request code 256.
 */
package com.quarelix.android.hbx.productList

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.products.embedded.ProductCategory
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.revamp.product.priceFromUsd
import com.quarelix.android.hbx.sizing.FindSizeActivity
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.logging.logSizeGuide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tallatia.hbstore.databinding.FragmentProductVariantPickerDialogBinding
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer

import java.util.Locale

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class ProductVariantPickerDialogFragment : BottomSheetDialogFragment(), KodeinAware {
    /**
     * The Kodein container is looked up from the closest context, so loggingManager can only be
     * resolved once the fragment is attached.
     */
    override val kodein by closestKodein()
    val loggingManager: LoggingManager by instance()

    /**
     * Decides which data the adapter reads: groupContainers for ProductGroup, variants for
     * ProductVariant, and the single variant's quantity range otherwise.
     */
    enum class PickerType {
        ProductGroup,
        ProductVariant,
        ProductQuantity
    }

    /**
     * Only carried through to FindSizeActivity, and it falls back to None when the argument is
     * absent.
     */
    enum class SizeRecommendationType {
        None,
        UpperBody,
        LowerBody,
        All
    }

    private var sizeRecommendationEnabled: Boolean = false
    private var hasMasterVariant: Boolean = false
    private var hasSizing: Boolean = false
    /**
     * A value of 0L means no explicit recommendation; bindVariant then falls back to the ids held
     * in cacheManager's product cache.
     */
    private var recommendation: Long = 0L
    private var sizeRecommendationType = SizeRecommendationType.None
    private var pickerType = PickerType.ProductGroup
    private var variants: ArrayList<Variant> = arrayListOf()
    private var groupContainers: ArrayList<ProductGroupContainer> = arrayListOf()
    private var purchaseLimit = 0
    private var variant: Variant? = null
    private var categories : ArrayList<ProductCategory>? = null
    /**
     * Set to the name of the last product category, and stays empty when there are none.
     */
    private var categoryName = ""
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding : FragmentProductVariantPickerDialogBinding? = null
    private val binding
        get() = _binding!!

    private lateinit var languageHelper: LanguageHelper
    private lateinit var userConfigHelper: UserConfigHelper
    private lateinit var gaHelper: GAHelper
    private lateinit var product: Product
    /**
     * Must be assigned by the caller before any row is bound or tapped, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productSpecSelection : ProductSpecSelection
    /**
     * As an inner class it reads the fragment's fields at bind time, so the fields must be filled
     * before the adapter is attached.
     */
    private val adapter = PickerListAdapter()
    /**
     * Optional; a tap still dismisses the sheet when no listener is set.
     */
    var selectionListener : OnSelectionListener? = null
    /**
     * Supplies recommendation ids for variant rows and is cleared after a successful find-size
     * result.
     */
    var cacheManager: ProductListCacheManagerRevamp? = null

    companion object {
        private const val TAG = "ProdVariantPickerFrag"

        /**
         * A null variant is stored as absent, and the quantity list then shows zero rows.
         */
        fun newQuantityInstance(
            product: Product,
            variant: Variant?
        ) : ProductVariantPickerDialogFragment {
            val dialogFragment = ProductVariantPickerDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("com.hbx.product.pickerDialog.product", product)
            bundle.putSerializable("com.hbx.product.pickerDialog.pickerType", PickerType.ProductQuantity)
            bundle.putSerializable("com.hbx.product.pickerDialog.variant", variant)
            dialogFragment.arguments = bundle
            return dialogFragment
        }

        /**
         * The recommendation key, spelling included, must match the key read in onViewCreated, or
         * the value stays 0L.
         */
        fun newVariantInstance(
            product: Product,
            sizeRecommendationType: SizeRecommendationType,
            recommendation: Long = 0L
        ) : ProductVariantPickerDialogFragment {
            val dialogFragment = ProductVariantPickerDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("com.hbx.product.pickerDialog.product", product)
            bundle.putSerializable("com.hbx.product.pickerDialog.pickerType", PickerType.ProductVariant)
            bundle.putSerializable("com.hbx.product.pickerDialog.sizeRecommendationType", sizeRecommendationType)
            bundle.putSerializable("com.hbx.product.pickerDialog.hasMasterVariant", false)
            bundle.putLong("com.hbx.product.pickerDialog.recommendataion", recommendation)
            dialogFragment.arguments = bundle
            return dialogFragment
        }


    }

    /**
     * Sets the peek height to the sheet's current height, so the collapsed state shows the whole
     * sheet. Any drag snaps the sheet back to expanded, and a hidden state dismisses the dialog.
     * The casts throw if the dialog is not a BottomSheetDialog or the sheet view is missing.
     */
    private fun disableBottomSheetDragging(di: DialogInterface) {
        val view = (di as BottomSheetDialog).findViewById<FrameLayout>(com.zensatix.base.R.id.design_bottom_sheet)
        val parent = view?.parent as CoordinatorLayout
        val behavior = BottomSheetBehavior.from(view!!)
        behavior.peekHeight = view.height
        // Requests a layout on the coordinator's parent so the new peek height takes effect.
        parent.parent.requestLayout()
        behavior.isHideable = false
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })


    }

    /**
     * Uses a show listener because the sheet view only has its final height once the dialog is
     * shown; nothing is attached when dialog is null.
     */
    protected fun attachShowListener() {
        dialog?.setOnShowListener {
            disableBottomSheetDragging(it)
        }
    }

    interface OnSelectionListener {
        fun onSpecSelected(selection: ProductSpecSelection)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        _binding = FragmentProductVariantPickerDialogBinding.inflate(inflater, container, false)
        attachShowListener()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Arguments are copied into fields first, because updateForPickerType and setupRecyclerView
     * both read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            if (it.containsKey("com.hbx.product.pickerDialog.product")) {
                product = it.getSerializable("com.hbx.product.pickerDialog.product") as Product
                categories = product.categories
                purchaseLimit = product.purchaseLimit
                var pVariants = product.variants
                // A product with null variants gets an empty list, so the variant picker shows no
                // rows.
                variants = if (pVariants != null) pVariants else arrayListOf()
                hasSizing = product.links?.let { links ->
                    links.hasSizeLinks().equals( product.hasClothSizing or (product.hasShoeSizing ?: false) ) ?: false
                } ?: false
                sizeRecommendationEnabled = product.isSizeRecommendationEnabled
            }

            if (it.containsKey("com.hbx.product.pickerDialog.pickerType")) {
                pickerType = it.getSerializable("com.hbx.product.pickerDialog.pickerType") as PickerType
            }
            if (it.containsKey("com.hbx.product.pickerDialog.groupContainers")) {
                groupContainers = it.getSerializable("com.hbx.product.pickerDialog.groupContainers") as ArrayList<ProductGroupContainer>
            }
            if (it.containsKey("com.hbx.product.pickerDialog.variant")) {
                variant = it.getSerializable("com.hbx.product.pickerDialog.variant") as? Variant
            }
            if (it.containsKey("com.hbx.product.pickerDialog.hasMasterVariant")) {
                hasMasterVariant = false
            }
            if (it.containsKey("com.hbx.product.pickerDialog.recommendataion")) {
                recommendation = it.getLong("com.hbx.product.pickerDialog.recommendataion")
            }
            // Read without a containsKey check; a missing or mistyped value becomes None.
            sizeRecommendationType = it.getSerializable("com.hbx.product.pickerDialog.sizeRecommendationType")
                    as? SizeRecommendationType ?: SizeRecommendationType.None
        }
        // Takes the last category, e.g. categories [Men, Shoes] give categoryName "Shoes".
        if ((categories?.let { it.size > 0 } == true) == true && categories != null) categoryName = categories!![categories!!.size - 1].name

        updateForPickerType()
        setupRecyclerView()
    }

    private fun onSizeGuideButtonClick(view: View) {
        logSizeGuideTap()
    }

    private fun onFindSizeButtonClick(view: View) {
        openFindSizeActivity()
    }

    private fun onCloseButtonClick(view: View) {
        dismissPicker()
    }

    /**
     * Returning true claims every drag event that reaches the list.
     */
    private fun consumeDragEvent(v: View, event: DragEvent): Boolean {
        return true
    }

    private fun openFindSizeActivity() {
        // Returns without launching anything when the fragment is detached.
        val context = context ?: return

        val intent = Intent(context, FindSizeActivity::class.java)
        intent.putExtra("com.hbx.android.sizing.findSize.recommendationType", sizeRecommendationType)
        intent.putExtra("com.hbx.android.sizing.findSize.cateName", categoryName)
        intent.putExtra("com.hbx.android.sizing.findSize.product", product)
        // The request code 256 is matched again in onActivityResult.
        startActivityForResult(intent, 256)
    }

    /**
     * Bottom buttons appear only for the variant picker when hasSizing is true. Of those, the
     * find-your-size button and separator also need sizeRecommendationEnabled. The close button is
     * wired for every picker type.
     */
    protected fun updateForPickerType() {
        when (pickerType) {
            PickerType.ProductGroup -> {
                binding.pickerDialogTitleLabel.text = getString(com.zensatix.store.R.string.color)
                binding.bottomButtonsContainer.visibility = View.GONE
            }
            PickerType.ProductVariant -> {
                binding.pickerDialogTitleLabel.text = getString(com.zensatix.store.R.string.size)
                if (hasSizing) {
                    binding.sizeGuideButton?.let {
                        it.setOnClickListener { view ->
                            onSizeGuideButtonClick(view)
                        }
                        it.text = getString(com.zensatix.store.R.string.size_guide)
                    }
                    if (sizeRecommendationEnabled) {
                        binding.findSizeButton?.let {
                            it.setOnClickListener { view ->
                                onFindSizeButtonClick(view)
                            }
                            it.text = getString(com.zensatix.store.R.string.find_your_size)
                            it.visibility = View.VISIBLE
                        }
                        binding.centerSeparator?.visibility = View.VISIBLE

                    } else {
                        binding.findSizeButton?.visibility = View.GONE
                        binding.centerSeparator?.visibility = View.GONE
                    }
                    binding.bottomButtonsContainer.visibility = View.VISIBLE

                } else {
                    binding.bottomButtonsContainer.visibility = View.GONE
                }
            }
            else -> {
                binding.pickerDialogTitleLabel.text = getString(com.zensatix.store.R.string.quantity)
                binding.bottomButtonsContainer.visibility = View.GONE
            }
        }

        binding.rightBarButton?.setOnClickListener {  onCloseButtonClick(it)}
    }

    protected fun setupRecyclerView() {
        context?.let {
            val layoutManager = LinearLayoutManager(it)
            val decoration = DividerItemDecoration(it, layoutManager.orientation)
            decoration.setDrawable(AppCompatResources.getDrawable(it, android.R.drawable.divider_horizontal_bright)!!)
            // The list's own size does not depend on its contents, so adapter changes skip a
            // relayout of the RecyclerView itself.
            binding.pickerRecyclerView.setHasFixedSize(true)
            binding.pickerRecyclerView.layoutManager = layoutManager
            binding.pickerRecyclerView.adapter = adapter
            binding.pickerRecyclerView.setOnDragListener { v, event ->
                consumeDragEvent(v, event)
            }
        }
    }

    protected fun dismissPicker() {
        dismiss()
    }

    /**
     * Logs the product id with priceFromUsd divided by 100.0, e.g. 12500 is logged as 125.0. It
     * then emits the sizing tap event and closes the sheet.
     */
    protected fun logSizeGuideTap() {
        logSizeGuide(
            loggingManager,
            product.productId.toString(),
            (product.priceInUsd.priceFromUsd()/ 100.0))
        ProductListUserAction.getInstance().emitTapEvent(ProductListUserAction.PickerDialogTapEvent.SizingDialogButtonClick)
        dismiss()
    }

    /**
     * Request 256 always dismisses the sheet; the cache is cleared only when the result is
     * RESULT_OK, and other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            256 -> {
                if (resultCode == Activity.RESULT_OK) {
                    cacheManager?.clearCache()
                }
                dismiss()
            }
        }
    }

    /**
     * The helpers are built before any view exists, and gaHelper is initialised only after the
     * other two helpers are ready, because it takes both.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        languageHelper = LanguageHelper.create(context).applySavedLanguage()
        userConfigHelper = UserConfigHelper.from(context)
        gaHelper = GAHelper.from(context)
        gaHelper.initialize(userConfigHelper, languageHelper)
    }


    protected inner class PickerListAdapter : RecyclerView.Adapter<PickerItemViewHolder>() {
        override fun getItemCount(): Int {
            return when (pickerType) {
                PickerType.ProductGroup -> groupContainers.size
                // Empty variants give 0 rows; with a master variant one row is dropped, e.g. 5
                // variants give 4 rows.
                PickerType.ProductVariant -> if (variants.size < 1) 0 else if (hasMasterVariant) variants.size - 1 else variants.size
                else -> variant?.let {
                    // A last-one-left variant offers one row; otherwise maxQuantity rows, e.g. 3
                    // gives rows labelled 1, 2 and 3.
                    if (it.isLastOneLeft) 1 else it.maxQuantity
                } ?: 0
            }
        }

        override fun onBindViewHolder(holder: PickerItemViewHolder, position: Int) {
            when (pickerType) {
                PickerType.ProductGroup -> {
                    holder.bindGroup(groupContainers[position])
                }
                PickerType.ProductVariant -> {
                    if (hasMasterVariant) {
                        // Row p shows variants[p + 1], and the bounds check skips binding when
                        // that index would be out of range.
                        if (variants.size > position) {
                            // the master variant at index 0 is skipped
                            holder.bindVariant(variants[position + 1])
                        }
                    } else {
                        if (variants.size >= position) {
                            holder.bindVariant(variants[position])
                        }
                    }

                }
                else -> {
                    // Quantity rows carry only their zero-based position, which bindPosition turns
                    // into a 1-based quantity.
                    holder.bindPosition(position)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(com.zensatix.store.R.layout.product_variant_item, parent, false)
            return PickerItemViewHolder(view)
        }

    }

    /**
     * One holder layout serves all three picker types. Whichever of groupContainer, variant or
     * position was set decides what a tap selects.
     */
    protected inner class PickerItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemRoot = itemView.findViewById<View>(com.zensatix.store.R.id.filterListItem)
        private val checkmarkContainer = itemView.findViewById<ViewGroup>(com.zensatix.store.R.id.checkmarkContainer)
        private val checkmarkImage = itemView.findViewById<ImageView>(com.zensatix.store.R.id.checkmarkImageView)
        private val checkmarkLabel = itemView.findViewById<TextView>(com.zensatix.store.R.id.checkmarkLabel)
        private val titleLabel = itemView.findViewById<TextView>(com.zensatix.store.R.id.titleLabel)
        private val stockStatusLabel = itemView.findViewById<TextView>(com.zensatix.store.R.id.stockStatusLabel)
        private var groupContainer: ProductGroupContainer? = null
        private var variant: Variant? = null
        private var position: Int = 0

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        /**
         * Checks group first, then variant, then falls back to quantity. A tap on an unavailable
         * variant returns early, so the sheet stays open and the listener is not called.
         */
        private fun onItemClick(view: View) {
            if (groupContainer != null) {
                productSpecSelection.color = groupContainer
            } else if (variant != null) {
                if (!variant!!.isAvailable) return
                productSpecSelection.size = variant!!
            } else {
                productSpecSelection.qty = position
            }
            Log.d(TAG, "specSelection.color=${productSpecSelection.color?.displayColor}")
            // The listener gets the shared selection object itself, with the field for this row's
            // picker type updated.
            selectionListener?.onSpecSelected(this@ProductVariantPickerDialogFragment.productSpecSelection)
            this@ProductVariantPickerDialogFragment.dismiss()
        }

        /**
         * Only the background depends on isSelected; the title, checkmark tint and labels are set
         * to the primary colour in both cases.
         */
        private fun setSelectedState(isSelected: Boolean) {
            context?.let { context ->

                itemRoot.setBackgroundColor(
                    if (isSelected) ContextCompat.getColor(context, com.zensatix.store.R.color.background_hbx) else ContextCompat.getColor(
                        context,
                        com.zensatix.store.R.color.background
                    )
                )

                titleLabel.setTextColor(ContextCompat.getColor(context, com.zensatix.store.R.color.primary))
                ImageViewCompat.setImageTintList(
                    checkmarkImage,
                    ColorStateList.valueOf(ContextCompat.getColor(context, com.zensatix.store.R.color.primary))
                )
                checkmarkLabel.setTextColor(ContextCompat.getColor(context, com.zensatix.store.R.color.primary))
                stockStatusLabel.setTextColor(ContextCompat.getColor(context, com.zensatix.store.R.color.primary))
            }
        }

        /**
         * Shows displayColor when it is non-empty and falls back to title otherwise; the selected
         * state compares the group with equals.
         */
        fun bindGroup(value: ProductGroupContainer?) {
            this.groupContainer = value

            if (TextUtils.isEmpty(value?.displayColor)) {
                titleLabel.text = value?.title
            } else {
                titleLabel.text = value?.displayColor
            }
            checkmarkContainer.visibility = View.INVISIBLE
            setSelectedState(productSpecSelection.color == value)
        }

        /**
         * Converts the zero-based row to a 1-based quantity, e.g. row 0 shows "1", selects qty 1
         * and is highlighted when qty is 1.
         */
        fun bindPosition(position: Int) {
            titleLabel.text = (position + 1).toString()
            this.position = position + 1
            checkmarkContainer.visibility = View.INVISIBLE
            setSelectedState(productSpecSelection.qty == position + 1)
        }

        /**
         * Stores a copy for tap handling, but compares the selection against the bound value. Rows
         * have three states: last one left (secondary-coloured label), available (no label), and
         * sold out (placeholder colours, disabled checkmark, no selection state applied).
         */
        fun bindVariant(value: Variant?) {
            if (value != null) {
                this.variant = value.copyVariant()
                titleLabel.text = value?.title
                if (value.isLastOneLeft) {
                    checkmarkImage.isEnabled = true
                    checkmarkLabel.isEnabled = true
                    stockStatusLabel.setTextColor(
                        ResourcesCompat.getColor(
                            stockStatusLabel.resources,
                            com.zensatix.store.R.color.secondary,
                            null
                        )
                    )
                    stockStatusLabel.text =
                        getString(com.zensatix.store.R.string.last_one_left).uppercase(Locale.ROOT)

                    setSelectedState(productSpecSelection.size == value)
                }
                else if (value?.isAvailable == true) {
                    checkmarkImage.isEnabled = true
                    checkmarkLabel.isEnabled = true
                    stockStatusLabel.text = ""
                    setSelectedState(productSpecSelection.size == value)
                } else {
                    checkmarkImage.isEnabled = false
                    checkmarkLabel.isEnabled = false
                    val color = ResourcesCompat.getColor(resources, com.zensatix.store.R.color.text_placeholder, null)
                    titleLabel.setTextColor(color)
                    stockStatusLabel.setTextColor(color)
                    stockStatusLabel.text = getString(com.zensatix.store.R.string.sold_out).uppercase(Locale.ROOT)
                }
                // With an explicit recommendation only that id is marked; with 0L any variant
                // whose id is a key in the product cache is marked, and a missing cache marks
                // none.
                val isRecomendation = if (recommendation == 0L) cacheManager?.productCache?.containsKey(value.id)?:false else recommendation == value?.id
                // The checkmark container marks the recommended size, not the current selection.
                checkmarkContainer.visibility = if (isRecomendation) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
