/*
 * Runs a size-finder screen that collects body measurements, converts them between units, and
 * stores them as the user's size. onCreate reads intent extras and the stored SizeMeasurement,
 * then the setup methods prefill every field and wire the unit, body-type and body-part selectors.
 * Selection is tracked through View.isSelected flags, not RadioButton checked state; unit getters,
 * isFormValid and onContinueClicked all read these flags. Each edit or click re-runs isFormValid
 * to enable the submit button. submitMeasurements converts every field to centimetres or
 * kilograms, then either sends the result through the API or stores it locally, and finishes with
 * RESULT_OK.
 */
package com.tallatia.hbstore.pages.sizing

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
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.quarelix.android.hbx.sizing.MeasurementResponse
import com.quarelix.android.hbx.sizing.SizeMeasurement
import com.digidemic.unitof.UnitOf.Length
import com.digidemic.unitof.UnitOf.Mass
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityFindSizeBinding
import com.tallatia.hbstore.logging.logSizeRecommendation
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.views.DialogBuilder
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.floor

/**
 * Implements KodeinAware so the activity's dependencies resolve from the nearest Kodein container.
 * The helpers it uses, such as userConfigHelper, hbxNewApiClient, crashlyticsHelper and
 * loggingManager, come from BaseActivity.
 */
class FindSizeActivity : BaseActivity(), KodeinAware {
    companion object {}

    /**
     * Read from the intent as a Serializable extra in onCreate. It only decides which of
     * seventeenthSection and eleventhSection are visible. None falls to the same branch as
     * UpperBody.
     */
    enum class SizeRecommendationType {
        None,
        UpperBody,
        LowerBody,
        All,
    }

    /**
     * Feet is returned only by getHeightUnit, where it stands for the combined feet-and-inch
     * entry. The other length groups switch between Centimeter and Inch.
     */
    private enum class LengthUnit {
        Centimeter,
        Feet,
        Inch,
    }

    /**
     * Each value maps to one of the three weight options, thirteenthOption to fifteenthOption, in
     * the same order.
     */
    private enum class MassUnit {
        Kilogram,
        Pound,
        Stone,
    }

    override val kodein: Kodein by closestKodein()

    private lateinit var binding: ActivityFindSizeBinding

    private var submitted = false

    /**
     * Holds the last enqueued update request so onPause can cancel it through
     * cancelPendingRequest.
     */
    private var pendingCall: Call<SizeMeasurement>? = null
    /**
     * Assigned in onCreate from userConfigHelper.getSize() before any setup method reads it;
     * reading it earlier throws. fillMeasurement overwrites its fields in centimetres and
     * kilograms just before each submit.
     */
    private lateinit var sizeMeasurement: SizeMeasurement
    /**
     * Optional; when present it is used only for the start and complete size-recommendation
     * analytics events.
     */
    private var product: Product? = null

    private val decimalFormat = DecimalFormat().apply {
        decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        maximumFractionDigits = 2
    }

    /**
     * Each unit field holds the unit that was selected before the most recent click in its group,
     * because the handlers read it before changing the selection. The convert methods use it as
     * the source unit and the live selection as the target.
     */
    private var heightUnit = LengthUnit.Centimeter
    private var weightUnit = MassUnit.Kilogram
    private var chestUnit = LengthUnit.Centimeter
    private var shoulderUnit = LengthUnit.Centimeter
    private var waistUnit = LengthUnit.Centimeter
    private var outsideLegUnit = LengthUnit.Centimeter
    private var sizeRecommendationType: SizeRecommendationType = SizeRecommendationType.None
    private var categoryName: String = ""

    /**
     * Each list acts as a single-choice group. selectUpperBody and selectLowerBody keep at most
     * one selected entry per list, and isFormValid needs one in each.
     */
    private val upperBodyViews = ArrayList<ViewGroup>()
    private val lowerBodyViews = ArrayList<ViewGroup>()

    private fun hideLoading() {
        binding.loadingBar.visibility = View.GONE
    }

    private fun showLoading() {
        binding.loadingBar.visibility = View.VISIBLE
    }

    /**
     * Continues only when the middle entry of both lists is selected. Otherwise it simulates a
     * click on firstOption, which moves the body-type selection and secondFlipper to index 1. The
     * next continue then takes the direct-submit branch of onContinueClicked.
     */
    private fun proceedAfterValidation() {
        if (isUpperBodyChosen()) {
            submitMeasurements()
        } else {
            binding.firstOption.callOnClick()
        }
    }

    /**
     * Registered on every numeric field, so each edit re-validates the form. The setText calls in
     * the convert methods also fire it, which updates the button without starting another
     * conversion.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateContinueButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Clears only the isSelected flag. Callers then mark the clicked view themselves, so exactly
     * one option per group ends up selected.
     */
    private fun clearRadioSelection(buttons: Array<RadioButton>) {
        for (button in buttons) {
            button.isSelected = false
        }
    }

    private fun cancelPendingRequest() {
        pendingCall?.cancel()
    }

    /**
     * The lists are cleared first, so calling this again does not add duplicate entries or
     * duplicate click listeners.
     */
    private fun setupBodyPartSelectors() {

        upperBodyViews.clear()
        upperBodyViews.add(binding.fifthSection)
        upperBodyViews.add(binding.fourthSection)
        upperBodyViews.add(binding.seventhSection)
        for (v in upperBodyViews) {
            v.setOnClickListener { selectUpperBody(it) }
        }

        lowerBodyViews.clear()
        lowerBodyViews.add(binding.fourteenthSection)
        lowerBodyViews.add(binding.thirteenthSection)
        lowerBodyViews.add(binding.fifteenthSection)
        for (v in lowerBodyViews) {
            v.setOnClickListener { selectLowerBody(it) }
        }
    }

    private fun selectUpperBody(selected: View) {
        for (view in upperBodyViews) {
            view.isSelected = (view == selected)
        }
        updateContinueButton()
    }

    private fun selectLowerBody(selected: View) {
        for (view in lowerBodyViews) {
            view.isSelected = (view == selected)
        }
        updateContinueButton()
    }

    /**
     * The body-type group is secondOption then firstOption. Its index is passed on so
     * secondFlipper shows the matching child. secondOption starts selected. The setup calls run in
     * sequence, then one validation pass sets the initial button state.
     */
    private fun setupAllInputs() {
        val bodyTypeViews = arrayOf(binding.secondOption, binding.firstOption)
        for ((i, v) in bodyTypeViews.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onBodyTypeSelected(bodyTypeViews, i, it) }
        }
        bodyTypeViews.firstOrNull()?.isSelected = true

        setupHeightInputs()
        setupWeightInputs()
        setupChestInputs()
        setupShoulderInputs()
        setupWaistInputs()
        setupOutsideLegInputs()
        updateContinueButton()
    }

    private fun setupChestInputs() {
        val chestUnitViews = arrayOf(binding.thirdOption, binding.fourthOption)
        for ((i, v) in chestUnitViews.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onChestUnitSelected(chestUnitViews, it) }
        }
        chestUnitViews.firstOrNull()?.isSelected = true

        // The stored value is already in centimetres, matching the initially selected first
        // option. formatValue turns a zero or missing stored value into an empty field.
        binding.firstInput.setText(formatValue(sizeMeasurement.chest))

        binding.firstInput.addTextChangedListener(textWatcher)
    }

    /**
     * chestUnit is captured before the selection moves, so it holds the old unit. For example,
     * with cm selected and 100 in the field, clicking the inch option converts 100 cm to "39.37".
     * Clicking the already selected option converts a unit to itself and leaves the text
     * unchanged.
     */
    private fun onChestUnitSelected(arrayOfViews: Array<RadioButton>, view: View) {
        chestUnit = getChestUnit()
        clearRadioSelection(arrayOfViews)
        view.isSelected = true
        convertChestValue()
    }

    private fun setupHeightInputs() {
        val heightUnitViews = arrayOf(binding.fifthOption, binding.sixthOption)
        for ((i, v) in heightUnitViews.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onHeightUnitSelected(heightUnitViews, i, it) }
        }
        heightUnitViews.firstOrNull()?.isSelected = true

        // The stored height is loaded into a Length and shown in all three fields at once, so
        // whichever unit view is picked first already has a value. For example, if toFeet() gives 5.5,
        // feet is 5 and inch is 0.5 * 12 = 6.
        val height = Length().fromCentimeters(sizeMeasurement.height)
        val feet = floor(height.toFeet())
        val inch = (height.toFeet() - feet) * 12.0
        binding.secondInput.setText(formatValue(height.toCentimeters()))
        binding.thirdInput.setText(formatValue(feet))
        binding.fourthInput.setText(formatValue(inch))

        binding.secondInput.addTextChangedListener(textWatcher)
        binding.thirdInput.addTextChangedListener(textWatcher)
        binding.fourthInput.addTextChangedListener(textWatcher)
    }

    /**
     * Same order as the other unit handlers: capture the old unit, move the selection, then
     * convert. Here the flipper also switches to the child at the clicked option's position before
     * the fields are rewritten.
     */
    private fun onHeightUnitSelected(arrayOfOptions: Array<RadioButton>, indexInGroup: Int, clickedView: View) {
        heightUnit = getHeightUnit()
        clearRadioSelection(arrayOfOptions)
        clickedView.isSelected = true
        binding.firstFlipper.displayedChild = indexInGroup
        convertHeightValue()
    }

    private fun setupOutsideLegInputs() {
        val unitOptions = arrayOf(binding.seventhOption, binding.eighthOption)
        for ((i, v) in unitOptions.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onOutsideLegUnitSelected(unitOptions, it) }
        }
        unitOptions.firstOrNull()?.isSelected = true

        binding.fifthInput.setText(formatValue(sizeMeasurement.outsideLeg))

        binding.fifthInput.addTextChangedListener(textWatcher)
    }

    private fun onOutsideLegUnitSelected(arrayOfOptions: Array<RadioButton>, view: View) {
        outsideLegUnit = getOutsideLegUnit()
        clearRadioSelection(arrayOfOptions)
        view.isSelected = true
        convertOutsideLegValue()
    }

    private fun setupShoulderInputs() {
        val unitOptions = arrayOf(binding.ninthOption, binding.tenthOption)
        for ((i, v) in unitOptions.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onShoulderUnitSelected(unitOptions, it) }
        }
        unitOptions.firstOrNull()?.isSelected = true

        binding.sixthInput.setText(formatValue(sizeMeasurement.shoulder))

        binding.sixthInput.addTextChangedListener(textWatcher)
    }

    private fun onShoulderUnitSelected(arrayOfOptions: Array<RadioButton>, view: View) {
        shoulderUnit = getShoulderUnit()
        clearRadioSelection(arrayOfOptions)
        view.isSelected = true
        convertShoulderValue()
    }

    private fun setupWaistInputs() {
        val unitOptions = arrayOf(binding.eleventhOption, binding.twelfthOption)
        for ((i, v) in unitOptions.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onWaistUnitSelected(unitOptions, it) }
        }
        unitOptions.firstOrNull()?.isSelected = true

        binding.seventhInput.setText(formatValue(sizeMeasurement.waist))

        binding.seventhInput.addTextChangedListener(textWatcher)
    }

    private fun onWaistUnitSelected(arrayOfOptions: Array<RadioButton>, view: View) {
        waistUnit = getWaistUnit()
        clearRadioSelection(arrayOfOptions)
        view.isSelected = true
        convertWaistValue()
    }

    /**
     * Three options instead of two. The weight field is prefilled in kilograms, matching the first
     * option.
     */
    private fun setupWeightInputs() {
        val unitOptions = arrayOf(binding.thirteenthOption, binding.fourteenthOption, binding.fifteenthOption)
        for ((i, v) in unitOptions.withIndex()) {
            v.isSelected = false
            v.setOnClickListener { onWeightUnitSelected(unitOptions, it) }
        }
        unitOptions.firstOrNull()?.isSelected = true

        binding.eighthInput.setText(formatValue(sizeMeasurement.weight))

        binding.eighthInput.addTextChangedListener(textWatcher)
    }

    private fun onWeightUnitSelected(arrayOfOptions: Array<RadioButton>, clickedView: View) {
        weightUnit = getWeightUnit()
        clearRadioSelection(arrayOfOptions)
        clickedView.isSelected = true
        convertWeightValue()
    }

    /**
     * The flipper child follows the array position from setupAllInputs: secondOption shows child 0
     * and firstOption shows child 1. This view state is what isFormValid and onContinueClicked
     * branch on.
     */
    private fun onBodyTypeSelected(arrayOfOptions: Array<RadioButton>, indexInGroup: Int, clickedView: View) {
        clearRadioSelection(arrayOfOptions)
        clickedView.isSelected = true
        binding.secondFlipper.displayedChild = indexInGroup
    }

    /**
     * Accepts only non-empty text made of digits with at most one dot. "12.5" passes, while
     * "1.2.3", "-5" and "1,234" fail. A value formatValue writes with a grouping comma would
     * therefore not pass.
     */
    private fun isValidNumber(inputView: EditText): Boolean {
        val value = inputView.text.toString()
        if (TextUtils.isEmpty(value)) {
            return false
        }

        var dotCount = 0
        for (i in 0 until value.length) {
            if (value[i] == '.') {
                ++dotCount
            }
        }

        if (dotCount > 1) {
            return false
        }

        return TextUtils.isDigitsOnly(value.replace(".", ""))
    }

    /**
     * With secondOption selected and flipper child 0, it needs the height (cm field, or both feet
     * and inch fields) and the weight field. Any other flipper child needs one selection in each
     * body-part list. Without secondOption, firstOption must be selected and the chest and
     * shoulder fields must be valid.
     */
    private fun isFormValid(): Boolean {
        if (binding.secondOption.isSelected) {
            // By Measurement
            if (binding.secondFlipper.displayedChild == 0) {
                if (binding.fifthOption.isSelected) { // CM
                    if (!isValidNumber(binding.secondInput)) {
                        return false
                    }
                } else { // Feet/Inch
                    if (!isValidNumber(binding.thirdInput)) {
                        return false
                    }
                    if (!isValidNumber(binding.fourthInput)) {
                        return false
                    }
                }

                if (!isValidNumber(binding.eighthInput)) {
                    return false
                }

                return true
            } else {
                val upperSelected = upperBodyViews.firstOrNull { view -> view.isSelected } ?: return false
                val lowerSelected = lowerBodyViews.firstOrNull { view -> view.isSelected } ?: return false
                return true
            }
        } else {
            if (!binding.firstOption.isSelected) {
                return false
            }

            if (!isValidNumber(binding.firstInput)) {
                return false
            }

            if (!isValidNumber(binding.sixthInput)) {
                return false
            }

            return true
        }
    }

    /**
     * Checks only the middle entry of each body-part list (fourthSection and thirteenthSection),
     * not whichever entry is selected.
     */
    private fun isUpperBodyChosen(): Boolean {
        if (!binding.fourthSection.isSelected) return false
        if (!binding.thirteenthSection.isSelected) return false
        return true
    }

    /**
     * Every field is read back through its unit getter, so the stored measurement is always in
     * centimetres and kilograms. A field that doesn't parse becomes 0.0.
     */
    private fun fillMeasurement() {
        sizeMeasurement.chest = getChestCm()
        sizeMeasurement.height = getHeightCm()
        sizeMeasurement.outsideLeg = getOutsideLegCm()
        sizeMeasurement.shoulder = getShoulderCm()
        sizeMeasurement.waist = getWaistCm()
        sizeMeasurement.weight = getWeightKg()
    }

    /**
     * Returns early on unparsable or empty text, so a blank field stays blank. The value is read
     * in the previous unit, chestUnit, and rewritten in the unit now selected.
     */
    private fun convertChestValue() {
        val value = binding.firstInput.text.toString().toDoubleOrNull() ?: return
        val len = Length().apply {
            when (chestUnit) {
                LengthUnit.Centimeter -> fromCentimeters(value)
                LengthUnit.Feet -> fromFeet(value)
                LengthUnit.Inch -> fromInches(value)
            }
        }

        val convert = when (getChestUnit()) {
            LengthUnit.Centimeter -> len.toCentimeters()
            LengthUnit.Feet -> len.toFeet()
            LengthUnit.Inch -> len.toInches()
        }

        binding.firstInput.setText(formatValue(convert))
    }

    private fun convertOutsideLegValue() {
        val value = binding.fifthInput.text.toString().toDoubleOrNull() ?: return
        val len = Length().apply {
            when (outsideLegUnit) {
                LengthUnit.Centimeter -> fromCentimeters(value)
                LengthUnit.Feet -> fromFeet(value)
                LengthUnit.Inch -> fromInches(value)
            }
        }

        val convert = when (getOutsideLegUnit()) {
            LengthUnit.Centimeter -> len.toCentimeters()
            LengthUnit.Feet -> len.toFeet()
            LengthUnit.Inch -> len.toInches()
        }

        binding.fifthInput.setText(formatValue(convert))
    }

    private fun convertShoulderValue() {
        val value = binding.sixthInput.text.toString().toDoubleOrNull() ?: return
        val len = Length().apply {
            when (shoulderUnit) {
                LengthUnit.Centimeter -> fromCentimeters(value)
                LengthUnit.Feet -> fromFeet(value)
                LengthUnit.Inch -> fromInches(value)
            }
        }

        val convert = when (getShoulderUnit()) {
            LengthUnit.Centimeter -> len.toCentimeters()
            LengthUnit.Feet -> len.toFeet()
            LengthUnit.Inch -> len.toInches()
        }

        binding.sixthInput.setText(formatValue(convert))
    }

    private fun convertWaistValue() {
        val value = binding.seventhInput.text.toString().toDoubleOrNull() ?: return
        val len = Length().apply {
            when (waistUnit) {
                LengthUnit.Centimeter -> fromCentimeters(value)
                LengthUnit.Feet -> fromFeet(value)
                LengthUnit.Inch -> fromInches(value)
            }
        }

        val convert = when (getWaistUnit()) {
            LengthUnit.Centimeter -> len.toCentimeters()
            LengthUnit.Feet -> len.toFeet()
            LengthUnit.Inch -> len.toInches()
        }

        binding.seventhInput.setText(formatValue(convert))
    }

    /**
     * Unlike the single-field converters, it does not return early: a missing value counts as 0.0.
     * A zero total then blanks all three fields through formatValue.
     */
    private fun convertHeightValue() {
        val len = Length()
        when (heightUnit) {
            LengthUnit.Centimeter -> {
                len.fromCentimeters(binding.secondInput.text.toString().toDoubleOrNull() ?: 0.0)
            }
            // The feet and inch fields are folded into decimal feet. For example, 5 and 6 give 5 +
            // 6/12 = 5.5 ft. That is written back as 167.64 cm, 5 ft and 6 in, so all three fields
            // stay in step whichever unit is shown next.
            LengthUnit.Feet, LengthUnit.Inch -> {
                len.fromFeet((binding.thirdInput.text.toString().toDoubleOrNull() ?: 0.0) +
                    (binding.fourthInput.text.toString().toDoubleOrNull() ?: 0.0) / 12.0)
            }
        }

        val heightFeet = len.toFeet()
        val feet = floor(heightFeet)
        val inch = (heightFeet - feet) * 12.0
        binding.secondInput.setText(formatValue(len.toCentimeters()))
        binding.thirdInput.setText(formatValue(feet))
        binding.fourthInput.setText(formatValue(inch))
    }

    private fun convertWeightValue() {
        val value = binding.eighthInput.text.toString().toDoubleOrNull() ?: return
        val mass = Mass().apply {
            when (weightUnit) {
                MassUnit.Kilogram -> fromKilograms(value)
                MassUnit.Pound -> fromPounds(value)
                MassUnit.Stone -> fromStones(value)
            }
        }

        val convert = when (getWeightUnit()) {
            MassUnit.Kilogram -> mass.toKilograms()
            MassUnit.Pound -> mass.toPounds()
            MassUnit.Stone -> mass.toStones()
        }

        binding.eighthInput.setText(formatValue(convert))
    }

    /**
     * Text that doesn't parse counts as 0.0. For example, 40 in the inch option gives 101.6 cm.
     * Any unit without a branch is reported through crashlyticsHelper and counts as 0.0.
     */
    private fun getChestCm(): Double {
        val amount = binding.firstInput.text.toString().toDoubleOrNull() ?: 0.0
        return when (getChestUnit()) {
            LengthUnit.Centimeter -> amount
            LengthUnit.Inch -> {
                val len = Length()
                len.fromInches(amount)
                len.toCentimeters()
            }
            else -> {
                crashlyticsHelper.logException(RuntimeException("unsupported sizeMeasurement chest unit"))
                0.0
            }
        }
    }

    /**
     * The Feet branch converts the two fields separately and adds them. For example, 5 ft and 6 in
     * give 152.4 + 15.24 = 167.64 cm.
     */
    private fun getHeightCm(): Double {
        return when (getHeightUnit()) {
            LengthUnit.Centimeter -> {
                binding.secondInput.text.toString().toDoubleOrNull() ?: 0.0
            }
            LengthUnit.Feet -> {
                val feetCm = Length().fromFeet(binding.thirdInput.text.toString().toDoubleOrNull() ?: 0.0).toCentimeters()
                val inchCm = Length().fromInches(binding.fourthInput.text.toString().toDoubleOrNull() ?: 0.0).toCentimeters()
                feetCm + inchCm
            }
            else -> {
                crashlyticsHelper.logException(RuntimeException("unsupported sizeMeasurement height unit"))
                0.0
            }
        }
    }

    private fun getOutsideLegCm(): Double {
        val amount = binding.fifthInput.text.toString().toDoubleOrNull() ?: 0.0
        return when (getOutsideLegUnit()) {
            LengthUnit.Centimeter -> amount
            LengthUnit.Inch -> {
                val len = Length()
                len.fromInches(amount)
                len.toCentimeters()
            }
            else -> {
                crashlyticsHelper.logException(RuntimeException("unsupported sizeMeasurement outside leg unit"))
                0.0
            }
        }
    }

    private fun getShoulderCm(): Double {
        val amount = binding.sixthInput.text.toString().toDoubleOrNull() ?: 0.0
        return when (getShoulderUnit()) {
            LengthUnit.Centimeter -> amount
            LengthUnit.Inch -> {
                val len = Length()
                len.fromInches(amount)
                len.toCentimeters()
            }
            else -> {
                crashlyticsHelper.logException(RuntimeException("unsupported sizeMeasurement shoulder unit"))
                0.0
            }
        }
    }

    private fun getWaistCm(): Double {
        val amount = binding.seventhInput.text.toString().toDoubleOrNull() ?: 0.0
        return when (getWaistUnit()) {
            LengthUnit.Centimeter -> amount
            LengthUnit.Inch -> {
                val len = Length()
                len.fromInches(amount)
                len.toCentimeters()
            }
            else -> {
                crashlyticsHelper.logException(RuntimeException("unsupported sizeMeasurement waist unit"))
                0.0
            }
        }
    }

    /**
     * Covers all three MassUnit values, so there is no fallback branch. For example, 150 in the
     * pound option stores about 68.04 kg.
     */
    private fun getWeightKg(): Double {
        val amount = binding.eighthInput.text.toString().toDoubleOrNull() ?: 0.0
        return when (getWeightUnit()) {
            MassUnit.Kilogram -> amount
            MassUnit.Pound -> {
                val mass = Mass()
                mass.fromPounds(amount)
                mass.toKilograms()
            }
            MassUnit.Stone -> {
                val mass = Mass()
                mass.fromStones(amount)
                mass.toKilograms()
            }
        }
    }

    /**
     * These getters read the live isSelected flags and default to the first unit of the group when
     * nothing is selected.
     */
    private fun getChestUnit(): LengthUnit {
        if (binding.thirdOption.isSelected) {
            return LengthUnit.Centimeter
        }
        if (binding.fourthOption.isSelected) {
            return LengthUnit.Inch
        }
        return LengthUnit.Centimeter
    }

    private fun getHeightUnit(): LengthUnit {
        if (binding.fifthOption.isSelected) {
            return LengthUnit.Centimeter
        }
        if (binding.sixthOption.isSelected) {
            return LengthUnit.Feet
        }
        return LengthUnit.Centimeter
    }

    private fun getOutsideLegUnit(): LengthUnit {
        if (binding.seventhOption.isSelected) {
            return LengthUnit.Centimeter
        }
        if (binding.eighthOption.isSelected) {
            return LengthUnit.Inch
        }
        return LengthUnit.Centimeter
    }

    private fun getShoulderUnit(): LengthUnit {
        if (binding.ninthOption.isSelected) {
            return LengthUnit.Centimeter
        }
        if (binding.tenthOption.isSelected) {
            return LengthUnit.Inch
        }
        return LengthUnit.Centimeter
    }

    private fun getWaistUnit(): LengthUnit {
        if (binding.eleventhOption.isSelected) {
            return LengthUnit.Centimeter
        }
        if (binding.twelfthOption.isSelected) {
            return LengthUnit.Inch
        }
        return LengthUnit.Centimeter
    }

    private fun getWeightUnit(): MassUnit {
        if (binding.thirteenthOption.isSelected) {
            return MassUnit.Kilogram
        }
        if (binding.fourteenthOption.isSelected) {
            return MassUnit.Pound
        }
        if (binding.fifteenthOption.isSelected) {
            return MassUnit.Stone
        }
        return MassUnit.Kilogram
    }

    /**
     * With a focused view, clears focus and hides the soft keyboard for that view's window. With
     * no focus, it sets the window's soft input mode to keep the keyboard hidden.
     */
    private fun hideKeyboard() {
        val currentFocus = currentFocus
        if (currentFocus != null) {
            currentFocus.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            return
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Zero and negative values become an empty string, so the field shows no value rather than
     * "0". Positive values keep up to two fraction digits.
     */
    private fun formatValue(value: Double): String {
        if (value > 0.0) {
            return decimalFormat.format(value)
        }
        
        return ""
    }

    /**
     * Moves secondFlipper to child 2, re-validates, and scrolls back to the top. From child 2, the
     * next continue goes through proceedAfterValidation and isFormValid needs both body-part lists
     * to have a selection.
     */
    private fun showResultView() {
        hideKeyboard()

        binding.secondFlipper.displayedChild = 2

        updateContinueButton()

        binding.scrollContainer.smoothScrollTo(0, 0)

        submitted = true
    }

    private fun onUpperHelpIconClicked(view: View) {
        openHowToMeasure(HowToMeasureActivity.MeasureType.Upper)
    }

    private fun onUpperHelpTextClicked(view: View) {
        openHowToMeasure(HowToMeasureActivity.MeasureType.Upper)
    }

    private fun onLowerHelpIconClicked(view: View) {
        openHowToMeasure(HowToMeasureActivity.MeasureType.Lower)
    }

    private fun onLowerHelpTextClicked(view: View) {
        openHowToMeasure(HowToMeasureActivity.MeasureType.Lower)
    }

    /**
     * The measure type travels as a Serializable extra under a fixed key, for HowToMeasureActivity
     * to read.
     */
    private fun openHowToMeasure(measureType: HowToMeasureActivity.MeasureType) {
        Intent(this, HowToMeasureActivity::class.java).let {
            it.putExtra("com.hbx.android.sizing.findSize.measureType", measureType)
            startActivity(it)
        }
    }

    /**
     * RESULT_CANCELED tells the caller nothing was saved, unlike the RESULT_OK set after a
     * successful submit.
     */
    private fun onCloseRequested() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * With secondOption selected, the first press on flipper child 0 only shows the result view,
     * and a later press goes through proceedAfterValidation. Without secondOption, the press
     * submits directly.
     */
    private fun onContinueClicked(view: View) {
        if (binding.secondOption.isSelected) {
            // By Measurement
            if (binding.secondFlipper.displayedChild == 0) {
                showResultView()
            } else {
                val shoulderMeasureSelected = binding.fifthSection.isSelected || binding.fourthSection.isSelected || binding.seventhSection.isSelected
                val waistMeasureSelected = binding.fourteenthSection.isSelected || binding.thirteenthSection.isSelected || binding.fifteenthSection.isSelected

                proceedAfterValidation()
            }
            return
        } else {
            submitMeasurements()
        }
    }

    private fun updateContinueButton() {
        binding.submitButton.isEnabled = isFormValid()
    }

    /**
     * The loading bar is shown first, and every exit path hides it again, except where no call is
     * produced. fillMeasurement copies the current fields into sizeMeasurement, so each retry
     * sends freshly read values.
     */
    private fun submitMeasurements() {
        showLoading()
        fillMeasurement()

        // need to check login status
        if (userConfigHelper.hasJwt()) {
            // A missing user info, link or URL all end up as an empty string. The spinner is
            // hidden and nothing is stored, and the screen stays open.
            val url = UserInfoCacheManager.getInstance().getUserInfo()?.links?.sizeMeasurement?.url ?: ""
            if (url.isEmpty()) {
                hideLoading()
                return
            }

            val call = hbxNewApiClient.updateUserMeasurement(url, sizeMeasurement)
            pendingCall = call
            call?.enqueue(object : Callback<SizeMeasurement> {
                override fun onFailure(call: Call<SizeMeasurement>, t: Throwable) {
                    hideLoading()
                    // A call cancelled by onPause arrives here as a failure. Returning right after
                    // hiding the spinner avoids an error dialog when the user leaves the screen.
                    if (call.isCanceled) {
                        return
                    }

                    crashlyticsHelper.logWithThrowable(Log.ERROR, "FindSizeActivity", "failed to update size measurement", t)
                    DialogBuilder
                        .create(this@FindSizeActivity)
                        .setPositiveButtonRes(R.string.retry) {
                            // Retry re-runs the whole submit, including fillMeasurement and the
                            // login check.
                            submitMeasurements()
                        }
                        .setNegativeButtonRes(R.string.cancel) {

                        }
                        .show(getString(R.string.connection_error))
                }

                override fun onResponse(call: Call<SizeMeasurement>, response: Response<SizeMeasurement>) {
                    hideLoading()
                    val newMeasurement = response.body()
                    if (response.isSuccessful && newMeasurement != null) {
                        // Stores the measurement returned by the server rather than the local
                        // copy.
                        userConfigHelper.setSize(newMeasurement)

                        // The complete event mirrors the start event logged in onCreate: the
                        // product id, and the price amount (zero when absent) divided by 100.
                        product?.let {
                            loggingManager.logSizeRecommendation(
                                action = "complete",
                                itemId = it.productId.toString(),
                                value = it.priceInUsd.amountOrZero / 100.0
                            )
                        }

                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // Tries to parse the error body as a MeasurementResponse. Its error list,
                        // joined with newlines, becomes the dialog message, and the return below
                        // skips the generic server-error dialog.
                        response.errorBody()?.let {
                            try {
                                hbxNewApiClient.getResponseConverter(MeasurementResponse::class.java).convert(it)?.let {
                                    if (it.hasErrors()) {
                                        val errorMessage = TextUtils.join("\n", it.errors)
                                        crashlyticsHelper.log(Log.ERROR, "FindSizeActivity", "failed to retrieve measurement response; statusCode=${response.code()}; errorMessage=$errorMessage")

                                        DialogBuilder
                                            .create(this@FindSizeActivity)
                                            .setPositiveButtonRes(R.string.retry) {
                                                submitMeasurements()
                                            }
                                            .setNegativeButtonRes(R.string.cancel) {

                                            }
                                            .show(errorMessage)

                                        return
                                    }
                                }
                            } catch (ex: IOException) {
                                // A parse failure is only logged. Control then falls through to
                                // the generic server-error dialog, as it does for an empty error
                                // body or a response without errors.
                                crashlyticsHelper.logWithThrowable(Log.ERROR, "FindSizeActivity", "failed to retrieve errorResponse; statusCode=${response.code()}", ex)
                            }
                        }

                        DialogBuilder
                            .create(this@FindSizeActivity)
                            .setPositiveButtonRes(R.string.retry) {
                                submitMeasurements()
                            }
                            .setNegativeButtonRes(R.string.cancel) {

                            }
                            .show(getString(R.string.server_error))
                    }
                }
            })
        } else {
            // Without a JWT, nothing is sent over the network. The measurement is stored locally,
            // logged and the screen finishes with RESULT_OK, the same way as a successful API
            // response.
            userConfigHelper.setSize(sizeMeasurement)

            product?.let {
                loggingManager.logSizeRecommendation(
                    action = "complete",
                    itemId = it.productId.toString(),
                    value = it.priceInUsd.amountOrZero / 100.0
                )
            }

            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * ClickedEndFirstCta is the only action handled. It matches the single close icon placed at
     * the end of the toolbar in setToolBar.
     */
    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        when(action) {
            is ToolBarCtaAction.ClickedEndFirstCta -> {
                onCloseRequested()
            }
            else -> {}
        }
    }

    override fun setToolBar() {
        super.setToolBar()
        toolBarViewModel.setupToolBar(getString(R.string.find_your_size), null,
            end = listOf(
                ToolBarCta(type = CtaType.Icon, displayButtonRes = R.drawable.ic_close),
            ))

        binding.composeView.setContent {
            Toolbar(
                viewModel = toolBarViewModel,
            )
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFindSizeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The as? cast means an absent extra or one of another type falls back to UpperBody.
        sizeRecommendationType = intent.getSerializableExtra("com.hbx.android.sizing.findSize.recommendationType") as? SizeRecommendationType ?: SizeRecommendationType.UpperBody
        categoryName = intent.getStringExtra("com.hbx.android.sizing.findSize.cateName") ?: ""
        // The product extra is optional. Without it, product stays null and no analytics events
        // are logged.
        if (intent.getSerializableExtra("com.hbx.android.sizing.findSize.product") != null) {
            product = intent.getSerializableExtra("com.hbx.android.sizing.findSize.product") as Product
        }

        binding.submitButton.setOnClickListener { onContinueClicked(it) }

        binding.secondLabel.setOnClickListener { onUpperHelpIconClicked(it) }
        binding.fourteenthLabel.setOnClickListener { onUpperHelpTextClicked(it) }
        binding.seventeenthLabel.setOnClickListener { onLowerHelpIconClicked(it) }
        binding.ninthLabel.setOnClickListener { onLowerHelpTextClicked(it) }

        // Must come before setupAllInputs, because every setup method reads sizeMeasurement to
        // prefill its fields.
        sizeMeasurement = userConfigHelper.getSize()

        setupAllInputs()
        setupBodyPartSelectors()

        // Only the two sections' visibility changes here. None and any other value fall to the
        // else branch, which matches UpperBody.
        when (sizeRecommendationType) {
            SizeRecommendationType.UpperBody -> {
                binding.seventeenthSection.visibility = View.VISIBLE
                binding.eleventhSection.visibility = View.GONE
            }
            SizeRecommendationType.LowerBody -> {
                binding.seventeenthSection.visibility = View.GONE
                binding.eleventhSection.visibility = View.VISIBLE
            }
            SizeRecommendationType.All -> {
                binding.seventeenthSection.visibility = View.VISIBLE
                binding.eleventhSection.visibility = View.VISIBLE
            }
            else -> {
                binding.seventeenthSection.visibility = View.VISIBLE
                binding.eleventhSection.visibility = View.GONE
            }
        }

        product?.let {
            loggingManager.logSizeRecommendation(
                action = "start",
                itemId = it.productId.toString(),
                value = it.priceInUsd.amountOrZero / 100.0
            )
        }
    }

    /**
     * Cancelling before super.onPause means any reply that comes in after leaving is treated as
     * cancelled, and onFailure exits without a dialog.
     */
    override fun onPause() {
        cancelPendingRequest()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so returning from HowToMeasureActivity records another screen
        // view.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "find_your_size",
                "account",
                null,
                getString(R.string.find_your_size)
            )
        )
    }
}
