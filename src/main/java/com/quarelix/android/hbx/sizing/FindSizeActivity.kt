/*
 * Collects a shopper's body measurements, lets them switch the unit each field is shown in, and
 * saves the values as a SizeMeasurement. onCreate loads the cached SizeMeasurement from
 * userConfigHelper and then runs the setup methods, which fill each EditText and attach one shared
 * TextWatcher. Every edit or selection change goes back through updateContinueButton and
 * isFormValid, so the continue button tracks the current tab, flipper page and field contents.
 * Continue runs onContinueClicked, which can end in submitMeasurement. That method copies the
 * fields into sizeMeasurement and then either sends them through hbxNewApiClient or stores them
 * locally, and closes with RESULT_OK on success.
 */
package com.quarelix.android.hbx.sizing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.productList.ProductVariantPickerDialogFragment
import com.quarelix.android.hbx.revamp.product.priceFromUsd
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.quarelix.android.logging.logSizeRecommendation
import com.digidemic.unitof.UnitOf
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityFindSizeBinding
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import okhttp3.ResponseBody
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Needs BaseActivity for userConfigHelper, crashlyticsHelper, hbxNewApiClient, loggingManager and
 * the toolbar view model. Its Kodein container comes from closestKodein.
 */
class FindSizeActivity : BaseActivity(), KodeinAware {

    companion object {
        private const val logTag = "FindSizeActivity"
    }

    override val kodein: Kodein by closestKodein()

    private lateinit var binding: ActivityFindSizeBinding
    /**
     * Holds the pending update request so that cancelRequest can cancel it from onPause. It is
     * replaced by each submitMeasurement call.
     */
    private var sizeCall: Call<SizeMeasurement>? = null
    private var resultShown = false

    /**
     * Assigned in onCreate before setupViews, because every setup method reads it to pre-fill a
     * field. The displayed values are copied back into it only by applyMeasurementValues, just
     * before a submit.
     */
    private lateinit var sizeMeasurement: SizeMeasurement

    protected lateinit var gaHelper: GAHelper
    private val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).also { it.maximumFractionDigits = 2 }
    private val languageHelper by lazy { createLanguageHelper() }

    /**
     * Each of these unit fields keeps the unit its field showed before the latest unit-button
     * click. The update*Display methods convert from this unit to the newly selected one. The
     * Centimeter/Kilogram start values match the first button that each setup method selects.
     */
    private var heightUnit = LengthUnit.Centimeter
    private var weightUnit = MassUnit.Kilogram
    private var chestUnit = LengthUnit.Centimeter
    private var shoulderUnit = LengthUnit.Centimeter
    private var waistUnit = LengthUnit.Centimeter
    private var outsideLegUnit = LengthUnit.Centimeter

    private var product: Product? = null
    /**
     * Falls back to UpperBody in onCreate when the intent extra is missing or has another type. It
     * decides which body layouts are shown.
     */
    private var recommendationType = ProductVariantPickerDialogFragment.SizeRecommendationType.None
    private var cateName: String = ""

    /**
     * Shared by every measurement EditText. Any text change, including the setText calls inside
     * the update*Display methods, re-checks the form and enables or disables continue.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {
            updateContinueButton()
        }
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    // any change in units should update the corresponding UnitOf value and its displayed value
    // any change in units should not change to the underlying SizeMeasurement value
    // values in the SizeMeasurement should be converted into cm (with the exception of weight which should be kg)
    // any @clicked event handler should call the correct @updateBlahDisplay method
    // in updateBlahDisplay, only convert those UnitOf into double and put into the EditText, but not into the underlying SizeMeasurement

    private val bellyShapeViews = arrayListOf<ViewGroup>()
    /**
     * Filled by setupShapeButtons and used as radio groups. Exactly one view per list ends up
     * selected after a tap, and isFormValid requires one selection in each list.
     */
    private val shoulderShapeViews = arrayListOf<ViewGroup>()

    /**
     * Lists every length unit that the conversion when-branches must cover. The selected*Unit
     * methods return only the subset that has buttons for their field.
     */
    private enum class LengthUnit {
        Centimeter,
        Feet,
        Inch
    }

    private enum class MassUnit {
        Kilogram,
        Pound,
        Stone
    }

    /**
     * Reads the unit from button selection state. When neither button is selected it falls back to
     * Centimeter, and it never returns Inch.
     */
    private fun selectedHeightUnit() =
            if (binding.heightCmButton.isSelected) {
                LengthUnit.Centimeter
            } else if (binding.heightFtButton.isSelected) {
                LengthUnit.Feet
            } else {
                LengthUnit.Centimeter
            }

    private fun selectedOutsideLegUnit() =
            if (binding.outsideLegCmButton.isSelected) {
                LengthUnit.Centimeter
            } else if (binding.outsideLegInButton.isSelected) {
                LengthUnit.Inch
            } else {
                LengthUnit.Centimeter
            }


    private fun selectedShoulderUnit() =
            if (binding.shoulderCmButton.isSelected) {
                LengthUnit.Centimeter
            } else if (binding.shoulderInButton.isSelected) {
                LengthUnit.Inch
            } else {
                LengthUnit.Centimeter
            }

    private fun selectedWaistUnit() =
            if (binding.waistCmButton.isSelected) {
                LengthUnit.Centimeter
            } else if (binding.waistInButton.isSelected) {
                LengthUnit.Inch
            } else {
                LengthUnit.Centimeter
            }

    private fun selectedWeightUnit() =
            if (binding.weightKgButton.isSelected) {
                MassUnit.Kilogram
            } else if (binding.weightLbButton.isSelected) {
                MassUnit.Pound
            } else if (binding.weightStButton.isSelected) {
                MassUnit.Stone
            } else {
                MassUnit.Kilogram
            }


    /**
     * Returns the shoulder field as a Double, or 0.0 when the text does not parse. The Centimeter
     * case uses the text as is, and the Inch case passes the number to UnitOf.Length().h and
     * returns i().
     */
    private fun shoulderCm() =
            when (val unit = selectedShoulderUnit()) {
                LengthUnit.Centimeter -> binding.shoulderValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                LengthUnit.Inch -> UnitOf.Length().run {
                    h(binding.shoulderValueTextField.text.toString().toDoubleOrNull() ?: 0.0)
                    i()
                }
                else -> {
                    crashlyticsHelper.recordException(RuntimeException("unsupported sizeMeasurement shoulder unit"))
                    0.0
                }
            }

    private fun waistCm() =
            when (val unit = selectedWaistUnit()) {
                LengthUnit.Centimeter -> binding.waistValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                LengthUnit.Inch -> UnitOf.Length().run {
                    h(binding.waistValueTextField.text.toString().toDoubleOrNull() ?: 0.0)
                    i()
                }
                else -> {
                    crashlyticsHelper.recordException(RuntimeException("unsupported sizeMeasurement waist unit"))
                    0.0
                }
            }

    /**
     * Like shoulderCm, but every MassUnit has a branch here, so no fallback report is needed.
     * Kilogram uses the text as is, Stone goes through h and Pound through g, and both then return
     * i().
     */
    private fun weightKg() =
            when (val unit = selectedWeightUnit()) {
                MassUnit.Kilogram -> binding.weightValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                MassUnit.Stone -> UnitOf.Mass().run {
                    h(binding.weightValueTextField.text.toString().toDoubleOrNull() ?: 0.0)
                    i()
                }
                MassUnit.Pound -> UnitOf.Mass().run {
                    g(binding.weightValueTextField.text.toString().toDoubleOrNull() ?: 0.0)
                    i()
                }
            }

    /**
     * When a view holds focus, clears that focus and hides the keyboard for its window token. With
     * no focused view it can only set the window's soft-input mode to always hidden.
     */
    private fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            view.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    /**
     * Hides the progress overlay shown by showProgress. Both request callbacks call it, as does
     * the branch where no update link exists.
     */
    private fun hideProgress2() {
        binding.progressLayout.visibility = View.GONE
    }

    /**
     * Clearing first keeps repeated calls from adding the same views twice and double-counting
     * them in the click loops.
     */
    private fun setupShapeButtons() {
        bellyShapeViews.clear()
        bellyShapeViews.addAll(listOf(binding.bellyShapeFirstLayout, binding.bellyShapeSecondLayout, binding.bellyShapeThirdLayout))

        bellyShapeViews.forEach {
            it?.setOnClickListener {
                onBellyShapeClicked(it)
            }
        }

        shoulderShapeViews.clear()
        shoulderShapeViews.addAll(listOf(binding.shoulderShapeFirstLayout, binding.shoulderShapeSecondLayout, binding.shoulderShapeThirdLayout))
        shoulderShapeViews.forEach {
            it?.setOnClickListener {
                onShoulderShapeClicked(it)
            }
        }
    }

    /**
     * Marks only the tapped view as selected and unselects its siblings. It then re-checks the
     * form, because the shape page needs one choice per group.
     */
    private fun onShoulderShapeClicked(view: View) {
        Log.d(logTag, "tapped shoulder shape button")
        for (button in shoulderShapeViews) {
            button.isSelected = button == view
        }
        updateContinueButton()
    }


    private fun onBellyShapeClicked(view: View) {
        Log.d(logTag, "tapped belly shape button")
        for (button in bellyShapeViews) {
            button.isSelected = button == view
        }
        updateContinueButton()
    }

    /**
     * Unselects both unit buttons, then makes the first (cm) the default. The field is pre-filled
     * from sizeMeasurement.chest, which is shown empty when zero.
     */
    private fun setupChest() {
        val chestUnitButtons = arrayOf(binding.chestCmButton, binding.chestInButton)
        for (b in chestUnitButtons) {
            b?.apply {
                isSelected = false
                setOnClickListener {
                    onChestUnitClicked(chestUnitButtons, it)
                }
            }
        }
        chestUnitButtons.firstOrNull()?.isSelected = true

        // initialise value
        binding.chestValueTextField.setText(formatValue(sizeMeasurement.chest))
        // Attached after setText, so the initial fill does not fire the watcher; setupViews
        // re-checks the form once at the end.
        binding.chestValueTextField.addTextChangedListener(textWatcher)

    }

    /**
     * Called with the whole button group so that only the tapped button stays selected.
     */
    private fun onChestUnitClicked(
        chestUnitButtons: Array<RadioButton>,
        view: View
    ) {
        // Must run before the selection changes: it records the unit the field is still showing,
        // and updateChestDisplay then converts from that unit to the newly selected one.
        chestUnit = selectedChestUnit()
        clearSelection(chestUnitButtons)
        view.isSelected = true
        updateChestDisplay()
    }

    /**
     * The button index doubles as the heightValueFlipper child, so button order must match the
     * flipper's children (0 for the cm field, 1 for the ft/in pair).
     */
    private fun setupHeightUnits() {
        val heightUnitButtons = arrayOf(binding.heightCmButton, binding.heightFtButton)
        heightUnitButtons.forEachIndexed { i, button ->
            button?.apply {
                isSelected = false
                setOnClickListener {
                    onHeightUnitClicked(heightUnitButtons, i, it)
                }
            }
        }
        heightUnitButtons.firstOrNull()?.isSelected = true

        // initialise value
        val lengthUnit = UnitOf.Length()
        lengthUnit.f(sizeMeasurement.height)
        // Splits the value read back by j() into a whole part and a remainder times 12. For
        // example, 5.75 becomes "5" and "9".
        val floor = Math.floor(lengthUnit.j())
        val inches = (lengthUnit.j() - floor) * 12

        binding.heightCmValueTextField.setText(formatValue(lengthUnit.i()))
        binding.heightFtValueTextField.setText(formatValue(floor))
        binding.heightInValueTextField.setText(formatValue(inches))

        // All three height fields are watched because the tab can validate either the cm field or
        // the ft/in pair, depending on the selected button.
        binding.heightCmValueTextField.addTextChangedListener(textWatcher)
        binding.heightFtValueTextField.addTextChangedListener(textWatcher)
        binding.heightInValueTextField.addTextChangedListener(textWatcher)
    }

    private fun onHeightUnitClicked(
        heightUnitButtons: Array<RadioButton>,
        i: Int,
        view: View
    ) {
        // Captured before the selection changes, as in onChestUnitClicked, so updateHeightDisplay
        // reads the fields of the unit that was showing.
        heightUnit = selectedHeightUnit()
        clearSelection(heightUnitButtons)
        view.isSelected = true
        // Switches the visible input to the cm field or the ft/in pair before all three fields are
        // rewritten.
        binding.heightValueFlipper.displayedChild = i
        updateHeightDisplay()
    }


    /**
     * Same pattern as setupChest: all buttons unselected, the first (cm) as default, the field
     * pre-filled, then the watcher attached.
     */
    private fun setupOutsideLeg() {
        val outsideLegUnitButtons = arrayOf(binding.outsideLegCmButton, binding.outsideLegInButton)
        for (b in outsideLegUnitButtons) {
            b?.apply {
                isSelected = false
                setOnClickListener {
                    onOutsideLegUnitClicked(outsideLegUnitButtons, it)
                }
            }
        }
        outsideLegUnitButtons.firstOrNull()?.isSelected = true

        // initialise value
        binding.outsideLegValueTextField.setText(formatValue(sizeMeasurement.outsideLeg))
        binding.outsideLegValueTextField.addTextChangedListener(textWatcher)
    }

    private fun onOutsideLegUnitClicked(
        outsideLegUnitButtons: Array<RadioButton>,
        view: View
    ) {
        outsideLegUnit = selectedOutsideLegUnit()
        clearSelection(outsideLegUnitButtons)
        view.isSelected = true
        updateOutsideLegDisplay()
    }

    /**
     * Tab index i is also the contentFlipper child that onMeasureTabClicked shows: 0 for basic and
     * 1 for detailed. The basic tab is selected first, so the form starts on height and weight.
     */
    private fun setupViews() {
        // tab: basic or detailed measurements
        val tabButtons = arrayOf(binding.basicTabButton, binding.detailedTabButton)
        tabButtons.forEachIndexed { i, button ->
            button?.apply {
                isSelected = false
                setOnClickListener {
                    onMeasureTabClicked(tabButtons, i, it)
                }
            }
        }
        tabButtons.firstOrNull()?.isSelected = true

        setupHeightUnits()

        setupWeight()

        setupChest()

        setupShoulder()

        setupWaist()

        setupOutsideLeg()

        // Runs once after every field is filled, because the watchers were attached after the
        // initial setText calls.
        updateContinueButton()
    }

    /**
     * Changes only the visible page and the tab selection. Field values and units stay as they are
     * when switching tabs.
     */
    private fun onMeasureTabClicked(
        tabButtons: Array<RadioButton>,
        i: Int,
        it: View
    ) {
        clearSelection(tabButtons)
        it.isSelected = true
        binding.contentFlipper.displayedChild = i
    }

    /**
     * Same pattern as setupChest for the shoulder field, with cm as the default unit.
     */
    private fun setupShoulder() {
        val shoulderUnitButtons = arrayOf(binding.shoulderCmButton, binding.shoulderInButton)
        for (b in shoulderUnitButtons) {
            b?.apply {
                isSelected = false
                setOnClickListener {
                    onShoulderUnitClicked(shoulderUnitButtons, it)
                }
            }
        }
        shoulderUnitButtons.firstOrNull()?.isSelected = true

        // initialise value
        binding.shoulderValueTextField.setText(formatValue(sizeMeasurement.shoulder))
        binding.shoulderValueTextField.addTextChangedListener(textWatcher)
    }

    private fun onShoulderUnitClicked(
        shoulderUnitButtons: Array<RadioButton>,
        view: View
    ) {
        shoulderUnit = selectedShoulderUnit()
        clearSelection(shoulderUnitButtons)
        view.isSelected = true
        updateShoulderDisplay()
    }


    /**
     * Same pattern as setupChest for the waist field, with cm as the default unit.
     */
    private fun setupWaist() {
        val waistUnitButtons = arrayOf(binding.waistCmButton, binding.waistInButton)
        for (b in waistUnitButtons) {
            b?.apply {
                isSelected = false
                setOnClickListener {
                    onWaistUnitClicked(waistUnitButtons, it)
                }
            }
        }
        waistUnitButtons.firstOrNull()?.isSelected = true

        // initialise value
        binding.waistValueTextField.setText(formatValue(sizeMeasurement.waist))
        binding.waistValueTextField.addTextChangedListener(textWatcher)
    }

    private fun onWaistUnitClicked(
        waistUnitButtons: Array<RadioButton>,
        view: View
    ) {
        waistUnit = selectedWaistUnit()
        clearSelection(waistUnitButtons)
        view.isSelected = true
        updateWaistDisplay()
    }

    /**
     * Three-button group with kg selected first. The field is pre-filled from
     * sizeMeasurement.weight.
     */
    private fun setupWeight() {
        val weightUnitButtons = arrayOf(binding.weightKgButton, binding.weightLbButton, binding.weightStButton)
        for (b in weightUnitButtons) {
            b?.apply {
                isSelected = false
                setOnClickListener {
                    onWeightUnitClicked(weightUnitButtons, it)
                }
            }
        }
        weightUnitButtons.firstOrNull()?.isSelected = true

        // initialise value
        binding.weightValueTextField.setText(formatValue(sizeMeasurement.weight))
        binding.weightValueTextField.addTextChangedListener(textWatcher)

    }

    private fun onWeightUnitClicked(
        weightUnitButtons: Array<RadioButton>,
        view: View
    ) {
        // Records the previous unit before the selection moves, so updateWeightDisplay converts
        // from it.
        weightUnit = selectedWeightUnit()
        clearSelection(weightUnitButtons)
        view.isSelected = true
        updateWeightDisplay()
    }

    /**
     * Buttons are only unselected here; callers then select the tapped view.
     */
    private fun clearSelection(radioGroup: Array<RadioButton>) {
        radioGroup.forEach {
            it?.isSelected = false
        }
    }

    /**
     * Accepts digit strings with at most one dot. For example, "40.5" and "170" pass, while "",
     * "4.0.5", "-3" and "1e3" fail, because only digits may remain once dots are removed.
     */
    private fun isValidNumber(editText: EditText): Boolean {
        val text = editText.text.toString()
        if (TextUtils.isEmpty(text)) {
            return false
        } else {
            val dotCount = text.count {
                it == '.'
            }
            return if (dotCount > 1) {
                false
            } else TextUtils.isDigitsOnly(text.replace(".", ""))
        }
    }

    /**
     * Must agree with onContinueClicked on which page is showing: basic tab with flipper child 0
     * is height and weight, any other child under the basic tab is the shape page, and the
     * detailed tab is checked on its own.
     */
    private fun isFormValid(): Boolean {
        if (binding.basicTabButton.isSelected) { // basic measurements tab
            // With cm selected only the cm field is checked. Otherwise both feet and inches must
            // be numbers, so "5" and "" fail together, while "5" and "0" pass.
            if (binding.contentFlipper.displayedChild == 0) { // height and weight page
                return (if (binding.heightCmButton.isSelected) {
                    isValidNumber(binding.heightCmValueTextField)
                } else {
                    isValidNumber(binding.heightFtValueTextField) && isValidNumber(binding.heightInValueTextField)
                }) && isValidNumber(binding.weightValueTextField)
            } else {
                // we asked user to choose only one of belly shape...
                // so only one of the buttons should have been selected
                bellyShapeViews.find { it.isSelected } ?: return false
                // Either find returning null ends validation with false, so both the belly group
                // and the shoulder group need a selection.
                shoulderShapeViews.find { it.isSelected } ?: return false
                return true
            }
        } else if (binding.detailedTabButton.isSelected) { // detailed measurements tab
            // The detailed tab needs chest and shoulder to hold valid numbers, so "" fails here
            // while "40.5" passes.
            return isValidNumber(binding.chestValueTextField) && isValidNumber(binding.shoulderValueTextField)
        } else {
            // Reached only when neither tab button is selected.
            return false // should not be able to reach here
        }
    }

    /**
     * Zero and negative values become "", so unset measurements start as empty fields and fail
     * isValidNumber. For example, 175.456 formats as "175.46" and 170.0 as "170".
     */
    private fun formatValue(value: Double) = if (value > 0.0) {
        decimalFormat.format(value)
    } else {
        ""
    }

    /**
     * Has no effect when no request was made. A cancelled call reaches onFailure, which returns
     * without a dialog once isCanceled is true.
     */
    private fun cancelRequest() {
        sizeCall?.cancel()
    }

    /**
     * Moves the basic tab to flipper child 2, which isFormValid and onContinueClicked then treat
     * as the shape page. The button is re-checked because that page validates the shape selections
     * instead.
     */
    private fun showResult() {
        hideKeyboard()
        // Shows flipper child 2, which isFormValid and onContinueClicked treat as the shape page.
        binding.contentFlipper.displayedChild = 2
        updateContinueButton()
        binding.scrollView.smoothScrollTo(0, 0)
        resultShown = true
    }

    /**
     * Does nothing when the text does not parse. Otherwise it feeds the number into UnitOf.Length
     * through the member matching chestUnit (the previous unit) and writes back the result for the
     * newly selected unit.
     */
    private fun updateChestDisplay() {
        val value = binding.chestValueTextField.text.toString().toDoubleOrNull()
        if (value != null) {
            val lengthUnit = UnitOf.Length()
            when (chestUnit) {
                LengthUnit.Centimeter -> lengthUnit.f(value)
                LengthUnit.Feet -> lengthUnit.g(value)
                LengthUnit.Inch -> lengthUnit.h(value)
            }
            val displayValue =
                    when (selectedChestUnit()) {
                        LengthUnit.Centimeter -> lengthUnit.i()
                        LengthUnit.Feet -> lengthUnit.j()
                        LengthUnit.Inch -> lengthUnit.k()
                    }
            binding.chestValueTextField.setText(formatValue(displayValue))
        }
    }

    /**
     * Only cm and inch have buttons, so Centimeter is also the fallback when neither is selected.
     */
    private fun selectedChestUnit() =
            if (binding.chestCmButton.isSelected) {
                LengthUnit.Centimeter
            } else if (binding.chestInButton.isSelected) {
                LengthUnit.Inch
            } else {
                LengthUnit.Centimeter
            }

    private fun showProgress() {
        binding.progressLayout.visibility = View.VISIBLE
    }

    /**
     * Only the close icon, added as the single end CTA in setToolBar, ends the screen, and it ends
     * it with RESULT_CANCELED.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        super.onToolBarCtaAction(action)
        when(action) {
            is ToolBarCtaAction.ClickedEndFirstCta -> finishWithCancel()
            else -> Unit
        }
    }

    /**
     * Sets the title and one close icon on the shared toolbar view model, then renders the Compose
     * Toolbar into the binding's compose view.
     */
    override fun setToolBar() {
        super.setToolBar()

        toolBarViewModel.updateToolBar(
            title = getString(R.string.find_your_size),
            endCtas = listOf(
                ToolBarCta(CtaType.Icon, icon = R.drawable.ic_close)
            )
        )

        binding.toolbarComposeView.setContent {
            Toolbar(toolBarViewModel)
        }
    }

    /**
     * Reads input according to heightUnit, the unit shown before the click. The ft/in case sums
     * feet plus inches/12, so 5 ft 6 in gives 5.5. All three fields are then refilled, so both
     * layouts agree whichever is visible.
     */
    private fun updateHeightDisplay() {
        val lengthUnit = UnitOf.Length()
        when (heightUnit) {
            LengthUnit.Centimeter -> {
                val value = binding.heightCmValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                lengthUnit.f(value)
            }
            // Inch shares the feet-and-inches branch because the height layout has no inch-only
            // field.
            LengthUnit.Inch,
            LengthUnit.Feet -> {
                val feet = binding.heightFtValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                val inches = binding.heightInValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                val f = feet + inches / 12.0
                lengthUnit.g(f)
            }
        }
        // Same floor-and-remainder split as setupHeightUnits. Each setText here also fires the
        // watcher.
        val currentFeet = lengthUnit.j()
        val displayFeet = Math.floor(currentFeet)
        val displayInches = (currentFeet - displayFeet) * 12
        binding.heightCmValueTextField.setText(formatValue(lengthUnit.i()))
        binding.heightFtValueTextField.setText(formatValue(displayFeet))
        binding.heightInValueTextField.setText(formatValue(displayInches))
    }



    /**
     * The extra key must match the one HowToMeasureActivity reads. MeasureType is passed as a
     * serializable extra.
     */
    private fun startHowToMeasure(measureType: HowToMeasureActivity.MeasureType) {
        val i = Intent(this, HowToMeasureActivity::class.java)
        i.putExtra("com.hbx.android.sizing.findSize.measureType", measureType)
        startActivity(i)
    }

    /**
     * Same conversion as updateChestDisplay, for the outside-leg field and outsideLegUnit.
     */
    private fun updateOutsideLegDisplay() {
        val value = binding.outsideLegValueTextField.text.toString().toDoubleOrNull()
        if (value != null) {
            val lengthUnit = UnitOf.Length()
            when (outsideLegUnit) {
                LengthUnit.Centimeter -> lengthUnit.f(value)
                LengthUnit.Feet -> lengthUnit.g(value)
                LengthUnit.Inch -> lengthUnit.h(value)
            }
            val displayValue =
                    when (selectedOutsideLegUnit()) {
                        LengthUnit.Centimeter -> lengthUnit.i()
                        LengthUnit.Feet -> lengthUnit.j()
                        LengthUnit.Inch -> lengthUnit.k()
                    }
            binding.outsideLegValueTextField.setText(formatValue(displayValue))
        }
    }

    /**
     * Used by the toolbar close action. The caller gets RESULT_CANCELED and no measurement is
     * stored.
     */
    private fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Same conversion as updateChestDisplay, for the shoulder field and shoulderUnit.
     */
    private fun updateShoulderDisplay() {
        val value = binding.shoulderValueTextField.text.toString().toDoubleOrNull()
        if (value != null) {
            val lengthUnit = UnitOf.Length()
            when (shoulderUnit) {
                LengthUnit.Centimeter -> lengthUnit.f(value)
                LengthUnit.Feet -> lengthUnit.g(value)
                LengthUnit.Inch -> lengthUnit.h(value)
            }
            val displayValue =
                    when (selectedShoulderUnit()) {
                        LengthUnit.Centimeter -> lengthUnit.i()
                        LengthUnit.Feet -> lengthUnit.j()
                        LengthUnit.Inch -> lengthUnit.k()
                    }
            binding.shoulderValueTextField.setText(formatValue(displayValue))
        }
    }

    /**
     * Basic tab on flipper child 0 moves on to the shape page without sending anything. A later
     * continue on the basic tab goes through advanceOrSubmit, and the detailed tab submits
     * directly.
     */
    private fun onContinueClicked(view: View) {
        if (binding.basicTabButton.isSelected) { // basic measurements tab
            if (binding.contentFlipper.displayedChild == 0) { // height and weight page

                showResult()
            } else { // shape page
                val isBellyShapeSelected = binding.bellyShapeFirstLayout.isSelected
                        || binding.bellyShapeSecondLayout.isSelected
                        || binding.bellyShapeThirdLayout.isSelected
                val isShoulderShapeSelected = binding.shoulderShapeFirstLayout.isSelected
                        || binding.shoulderShapeSecondLayout.isSelected
                        || binding.shoulderShapeThirdLayout.isSelected
                // Which way this goes depends only on isBodyShapeSelected, not on the two flags
                // computed just above.
                advanceOrSubmit()
            }
        } else { // detailed measurements tab
            submitMeasurement()
        }
    }

    /**
     * Submits when isBodyShapeSelected holds. Otherwise it hands off to the detailed tab by
     * running that tab button's click listener.
     */
    private fun advanceOrSubmit() {
        if (isBodyShapeSelected()) {
            submitMeasurement()
        } else {
            // Runs onMeasureTabClicked for index 1, which selects the detailed tab and flips
            // content to child 1.
            binding.detailedTabButton.callOnClick()
        }
    }


    /**
     * Same conversion as updateChestDisplay, for the waist field and waistUnit.
     */
    private fun updateWaistDisplay() {
        val value = binding.waistValueTextField.text.toString().toDoubleOrNull()
        if (value != null) {
            val lengthUnit = UnitOf.Length()
            when (waistUnit) {
                LengthUnit.Centimeter -> lengthUnit.f(value)
                LengthUnit.Feet -> lengthUnit.g(value)
                LengthUnit.Inch -> lengthUnit.h(value)
            }
            val displayValue =
                    when (selectedWaistUnit()) {
                        LengthUnit.Centimeter -> lengthUnit.i()
                        LengthUnit.Feet -> lengthUnit.j()
                        LengthUnit.Inch -> lengthUnit.k()
                    }
            binding.waistValueTextField.setText(formatValue(displayValue))
        }
    }

    /**
     * Called by the text watcher, the shape and tab handlers, showResult and setupViews, so the
     * button state follows every input change.
     */
    private fun updateContinueButton() {
        binding.continueButton.isEnabled = isFormValid()
    }

    /**
     * Same two-step conversion as the length fields, using UnitOf.Mass, weightUnit as the source
     * unit and selectedWeightUnit as the target.
     */
    private fun updateWeightDisplay() {
        val value = binding.weightValueTextField.text.toString().toDoubleOrNull()
        if (value != null) {
            val massUnit = UnitOf.Mass()
            when (weightUnit) {
                MassUnit.Kilogram -> massUnit.f(value)
                MassUnit.Pound -> massUnit.g(value)
                MassUnit.Stone -> massUnit.h(value)
            }
            val displayValue =
                    when (selectedWeightUnit()) {
                        MassUnit.Kilogram -> massUnit.i()
                        MassUnit.Pound -> massUnit.j()
                        MassUnit.Stone -> massUnit.k()
                    }
            binding.weightValueTextField.setText(formatValue(displayValue))
        }
    }

    /**
     * Reads every field, whether or not its layout or tab is visible, through the *Cm and weightKg
     * helpers. Fields that do not parse are stored as 0.0.
     */
    private fun applyMeasurementValues() {
        sizeMeasurement.chest = chestCm()
        sizeMeasurement.height = heightCm()
        sizeMeasurement.outsideLeg = outsideLegCm()
        sizeMeasurement.shoulder = shoulderCm()
        sizeMeasurement.waist = waistCm()
        sizeMeasurement.weight = weightKg()
    }

    /**
     * Same pattern as shoulderCm. The else branch reports any other LengthUnit to
     * crashlyticsHelper and returns 0.0.
     */
    private fun chestCm() =
            when (val unit = selectedChestUnit()) {
                LengthUnit.Centimeter -> binding.chestValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                LengthUnit.Inch -> UnitOf.Length().run {
                    h(binding.chestValueTextField.text.toString().toDoubleOrNull() ?: 0.0)
                    i()
                }
                else -> {
                    crashlyticsHelper.recordException(RuntimeException("unsupported sizeMeasurement chest unit"))
                    0.0
                }
            }

    /**
     * In the Feet case both fields are combined first, so 5 ft 6 in becomes 5.5, which goes to g.
     * i() is returned.
     */
    private fun heightCm(): Double {
        return when (val unit = selectedHeightUnit()) {
            LengthUnit.Centimeter -> binding.heightCmValueTextField.text.toString().toDoubleOrNull() ?: 0.0
            LengthUnit.Feet -> UnitOf.Length().run {
                val feet = binding.heightFtValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                val inches = binding.heightInValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                g(feet + inches / 12.0)
                i()
            }
            else -> {
                crashlyticsHelper.recordException(RuntimeException("unsupported sizeMeasurement height unit"))
                0.0
            }
        }
    }


    /**
     * Same pattern as shoulderCm, for the outside-leg field.
     */
    private fun outsideLegCm() =
            when (val unit = selectedOutsideLegUnit()) {
                LengthUnit.Centimeter -> binding.outsideLegValueTextField.text.toString().toDoubleOrNull() ?: 0.0
                LengthUnit.Inch -> UnitOf.Length().run {
                    h(binding.outsideLegValueTextField.text.toString().toDoubleOrNull() ?: 0.0)
                    i()
                }
                else -> {
                    crashlyticsHelper.recordException(RuntimeException("unsupported sizeMeasurement outside leg unit"))
                    0.0
                }
            }

    /**
     * Progress is shown first and hidden on every path that stays on screen. Values are applied
     * before branching, so both the remote update and the local store save the same numbers.
     */
    private fun submitMeasurement() {
        showProgress()
        applyMeasurementValues()
        // Logged-in users need a server update link from the cached user info. Guests only get the
        // measurement cached locally.
        val isLogin = userConfigHelper.isLoggedIn
        if (isLogin) {
            val userInfoModelNew = UserInfoCacheManager.getInstance().user
            val href = userInfoModelNew?.links?.sizeMeasurement?.url ?: ""

            // An empty or missing link sends nothing and only hides the progress, so the screen
            // stays open with no result.
            if (href.isNotEmpty()) {
                val call = hbxNewApiClient.updateSizeMeasurement(href, sizeMeasurement)
                // Kept so onPause can cancel it. The enqueue callbacks run after the response or
                // the cancellation.
                sizeCall = call
                call?.enqueue(object : Callback<SizeMeasurement> {
                    override fun onResponse(call: Call<SizeMeasurement>, response: Response<SizeMeasurement>) {
                        hideProgress2()
                        val responseBody: SizeMeasurement? = response.body()
                        // Both a success code and a parsed body are required. Only then is the
                        // server's copy cached and the screen finished with RESULT_OK.
                        if (response.isSuccessful && responseBody != null) {
                            userConfigHelper.sizeMeasurement = responseBody

                            // log size recommendation
                            product?.let {
                                val productId = it.productId.toString()
                                var productPrice: Double? = null
                                // The converted price is divided by 100.0 before logging. The same
                                // computation appears for the guest path and the "start" log in
                                // onCreate.
                                productPrice = priceFromUsd(it.priceInUsd)/100.0
                                logSizeRecommendation(loggingManager, "complete", productId, productPrice)
                            }

                            setResult(Activity.RESULT_OK)
                            finish()
                            return
                        } else if (response.errorBody() != null) {
                            try {
                                val errorResponseConverter: retrofit2.Converter<ResponseBody, MeasurementResponse?> = hbxNewApiClient.responseBodyConverter(MeasurementResponse::class.java)
                                val errorResponse = errorResponseConverter.convert(response.errorBody()!!)
                                if (errorResponse != null && errorResponse.hasErrors()) {
                                    val errorMessage = TextUtils.join("\n", errorResponse.errors)
                                    Log.e(logTag, "errorMessage=$errorMessage")
                                    crashlyticsHelper.logMessage(
                                            Log.ERROR,
                                            logTag,
                                            "failed to retrieve measurement response; statusCode=" + response.code() + "; errorMessage=" + errorMessage)
                                    DialogBuilder.builder(this@FindSizeActivity)
                                            .positiveButton(R.string.retry) { submitMeasurement() }
                                            .negativeButton(R.string.cancel) { }
                                            .show(errorMessage)
                                    // Stops here so the generic server-error dialog below is not
                                    // shown as well.
                                    return
                                }
                            } catch (e: IOException) {
                                crashlyticsHelper.logException(
                                        Log.ERROR,
                                        logTag,
                                        "failed to retrieve errorResponse; statusCode="+ response.code(), e)
                            }
                        }

                        // Reached for unsuccessful responses without readable errors and for
                        // successful responses with a null body. Retry re-runs submitMeasurement,
                        // which re-reads the fields.
                        DialogBuilder.builder(this@FindSizeActivity)
                                .positiveButton(R.string.retry) { submitMeasurement() }
                                .negativeButton(R.string.cancel) { }
                                .show(getString(R.string.server_error))
                    }

                    override fun onFailure(call: Call<SizeMeasurement>, t: Throwable) {
                        hideProgress2()
                        // A call cancelled by onPause ends silently, with the progress hidden and
                        // no dialog.
                        if (call.isCanceled) {
                            return
                        }

                        crashlyticsHelper.logException(
                                Log.ERROR,
                                logTag,
                                "failed to update size measurement", t)
                        DialogBuilder.builder(this@FindSizeActivity)
                                .positiveButton(R.string.retry) { submitMeasurement() }
                                .negativeButton(R.string.cancel) { }
                                .show(getString(R.string.connection_error))
                    }
                })
            } else { // if no href for size measurement is found
                // With no link nothing is sent, so only the progress overlay is removed.
                hideProgress2()
            }
        } else { // if the user not logged in
            // Guests keep the measurement only in userConfigHelper, and the result is RESULT_OK
            // just as after a successful server update.
            userConfigHelper.sizeMeasurement = sizeMeasurement
            // log size recommendation
            product?.let {
                val productId = it.productId.toString()
                var productPrice: Double? = null
                productPrice = priceFromUsd(it.priceInUsd)/100.0
                logSizeRecommendation(loggingManager, "complete", productId, productPrice)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    /**
     * Both upper-body help views open HowToMeasureActivity with MeasureType.Upper, and both
     * lower-body views use Lower.
     */
    private fun onUpperMeasureHelpClicked(view: View) {
        startHowToMeasure(HowToMeasureActivity.MeasureType.Upper)
    }

    private fun onUpperMeasureTipClicked(view: View) {
        startHowToMeasure(HowToMeasureActivity.MeasureType.Upper)
    }

    private fun onLowerMeasureHelpClicked(view: View) {
        startHowToMeasure(HowToMeasureActivity.MeasureType.Lower)
    }

    private fun onLowerMeasureTipClicked(view: View) {
        startHowToMeasure(HowToMeasureActivity.MeasureType.Lower)
    }

    /**
     * True only when the second belly layout and the second shoulder layout are both selected. Any
     * other pair sends advanceOrSubmit to the detailed tab.
     */
    private fun isBodyShapeSelected() =
        (binding.bellyShapeSecondLayout.isSelected && binding.shoulderShapeSecondLayout.isSelected)

    /**
     * Evaluated lazily on first use, which in onCreate is the setUserProperties call.
     */
    private fun createLanguageHelper() = LanguageHelper.create(this).applySavedLanguage()

    /**
     * The binding must exist before any setup or listener code runs. sizeMeasurement must be
     * loaded before setupViews, since the setup methods read its lateinit value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFindSizeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        updateOrientation()

        gaHelper = GAHelper.getInstance(this)
        gaHelper.setUserProperties(userConfigHelper, languageHelper)

        // A missing extra or one of another type yields UpperBody, so the screen never starts
        // without a type.
        recommendationType = intent.getSerializableExtra("com.hbx.android.sizing.findSize.recommendationType") as? ProductVariantPickerDialogFragment.SizeRecommendationType
                ?: ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody

        cateName = intent.getStringExtra("com.hbx.android.sizing.findSize.cateName") ?: ""

        // The product is optional. Without it, none of the logSizeRecommendation calls run.
        if (intent.getSerializableExtra("com.hbx.android.sizing.findSize.product") != null) {
            product = intent.getSerializableExtra("com.hbx.android.sizing.findSize.product") as Product
        }

        binding.continueButton.setOnClickListener(::onContinueClicked)
        binding.findSizeUpperMeasureHelp.setOnClickListener(::onUpperMeasureHelpClicked)
        binding.findSizeUpperMeasureTip.setOnClickListener(::onUpperMeasureTipClicked)
        binding.findSizeLowerMeasureHelp.setOnClickListener(::onLowerMeasureHelpClicked)
        binding.findSizeLowerMeasureTip.setOnClickListener(::onLowerMeasureTipClicked)

        // Taken from userConfigHelper, the same store that a finished submit writes to, so a
        // returning user sees their saved values.
        sizeMeasurement = userConfigHelper.sizeMeasurement

        // Fills and wires the tab and measurement fields, then sets the continue button once.
        setupViews()

        setupShapeButtons()

        // Shows only the body layouts that match the requested type. Any other type, None
        // included, falls back to upper body only.
        when (recommendationType) {
            ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody -> {
                // upper body only
                binding.upperBodyLayout.visibility = View.VISIBLE
                binding.lowerBodyLayout.visibility = View.GONE
            }
            ProductVariantPickerDialogFragment.SizeRecommendationType.LowerBody -> {
                // lower body only
                binding.upperBodyLayout.visibility = View.GONE
                binding.lowerBodyLayout.visibility = View.VISIBLE
            }
            ProductVariantPickerDialogFragment.SizeRecommendationType.All -> {
                // upper & lower body
                binding.upperBodyLayout.visibility = View.VISIBLE
                binding.lowerBodyLayout.visibility = View.VISIBLE
            }
            else -> {
                binding.upperBodyLayout.visibility = View.VISIBLE
                binding.lowerBodyLayout.visibility = View.GONE
            }
        }

        // log size recommendation
        product?.let {
            // Logs the "start" event with the same price computation used for "complete" in
            // submitMeasurement.
            val productId = it.productId.toString()
            var productPrice: Double? = null
            productPrice = priceFromUsd(it.priceInUsd)/100.0
            logSizeRecommendation(loggingManager, "start", productId, productPrice)
        }

    }

    /**
     * Cancels any pending update before pausing, so its callback reports only a cancellation, and
     * onFailure ignores that silently.
     */
    override fun onPause() {
        cancelRequest()
        super.onPause()
    }


    /**
     * Registers the screen view with loggingManager on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()

        loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("find_your_size", "account", null,
            getString(R.string.find_your_size)))
    }

}
