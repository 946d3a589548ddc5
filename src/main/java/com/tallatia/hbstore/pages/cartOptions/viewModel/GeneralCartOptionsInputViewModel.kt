/*
 * Backs a screen that edits one cart option at a time: email (1), order notes (2), gift message
 * (3), coupon (4) or loyalty coins (5). initInput picks the active type and seeds its text,
 * setters keep each field in a StateFlow, and updateOptionsToCart validates the active field,
 * builds a ShoppingCartSetting holding only that field and sends it through
 * UpdateCartSettingUseCase in viewModelScope. The outcome comes back through isSubmitting, errors
 * and saveSuccess, which the UI reads. The input type must be set before submitting, because
 * validation and building both branch on it. The companion supplies a Kodein-backed factory, a
 * coin display mapper and screen-view logging.
 */
package com.tallatia.hbstore.pages.cartOptions.viewModel

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.gson.Gson
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.domain.UpdateCartSettingUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logVoucherFailure
import com.tallatia.hbstore.logging.logVoucherSuccess
import com.tallatia.hbstore.pages.cartOptions.GeneralCartOptionsInputFragment
import com.tallatia.hbstore.pages.cartOptions.models.InputHypecoinsDisplayModel
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import com.vdurmont.emoji.EmojiParser
import java.text.DecimalFormat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.kodein.di.generic.instance

class GeneralCartOptionsInputViewModel(
        private val userConfigHelper: UserConfigHelper,
        private val mobileConfigCacheManager: MobileConfigCacheManager?,
        private val hbxNewApiClient: HBXNewApiClient,
        private val addressRepository: AddressRepository,
        private var loggingManager: LoggingManager,
        private var context: Context?,
        private val cartRepository: CartRepository,
        private val cacheManager: CacheManager,
        private val updateCartSettingUseCase: UpdateCartSettingUseCase
) : BaseViewModel() {
    /**
     * Selects the field being edited; the start value 0, or any number outside 1 to 5, matches no
     * branch, so validation passes and the built setting carries no field.
     */
    private val inputType = mutableIntStateOf(0)
    /**
     * Only stored and returned here; it is Compose state so that reading it during composition
     * triggers recomposition when it changes.
     */
    private val cursorIndex = mutableIntStateOf(0)

    private val shouldFocusInput = mutableStateOf(true)
    private val isSubmitting = mutableStateOf(false)
    /**
     * Null means no errors; validation and failed results set it, and nothing in this class clears
     * it again.
     */
    private val errors = mutableStateOf<List<String>?>(null)

    /**
     * Only ever set to true here; it is never reset back to false.
     */
    private var saveSuccess = MutableLiveData(false)
    /**
     * Read once at construction from the cart flow's current value, so later currency changes are
     * not reflected; a null currency becomes an empty string.
     */
    val cartCurrency: String = cartRepository.cartFlow.value.currency ?: ""


    /**
     * Each input keeps a private MutableStateFlow written by its setter and is exposed read-only
     * through the matching get method.
     */
    private val emailInput: MutableStateFlow<String> = MutableStateFlow("")
    private val emailInputFlow = emailInput.asStateFlow()
    private val orderNotesInput: MutableStateFlow<String> = MutableStateFlow("")
    private val orderNotesFlow = orderNotesInput.asStateFlow()
    private val giftMessageInput: MutableStateFlow<String> = MutableStateFlow("")
    private val giftMessageFlow = giftMessageInput.asStateFlow()
    private val couponInput: MutableStateFlow<String> = MutableStateFlow("")
    private val couponInputFlow = couponInput.asStateFlow()
    private val hypecoinsInput: MutableStateFlow<String> = MutableStateFlow("")
    private val hypecoinsInputFlow = hypecoinsInput.asStateFlow()
    /**
     * Stays null until setHypecoinsFromJson parses a model.
     */
    private var hypecoinsDisplayModel: InputHypecoinsDisplayModel? = null

    fun getErrors(): List<String>? {
        return errors.value
    }

    fun getGiftMessageFlow(): StateFlow<String> {
        return giftMessageFlow
    }

    fun getHypecoinsInputFlow(): StateFlow<String> {
        return hypecoinsInputFlow
    }

    fun getEmailInputFlow(): StateFlow<String> {
        return emailInputFlow
    }

    fun getInputType(): Int {
        return inputType.intValue
    }

    fun getLoggingManager(): LoggingManager {
        return loggingManager
    }

    fun getSaveSuccess(): MutableLiveData<Boolean> {
        return saveSuccess
    }

    fun getOrderNotesFlow(): StateFlow<String> {
        return orderNotesFlow
    }

    fun getCouponInputFlow(): StateFlow<String> {
        return couponInputFlow
    }

    fun shouldFocusInput(): Boolean {
        return shouldFocusInput.value
    }

    fun getUpdateCartSettingUseCase(): UpdateCartSettingUseCase {
        return updateCartSettingUseCase
    }

    fun getHypecoinsDisplayModel(): InputHypecoinsDisplayModel? {
        return hypecoinsDisplayModel
    }

    fun isSubmitting(): Boolean {
        return isSubmitting.value
    }

    fun getCursorIndex(): Int {
        return cursorIndex.intValue
    }

    fun setCursorIndex(index: Int) {
        this.cursorIndex.intValue = index
    }


    /**
     * The type is set even when the default is empty; the early return then leaves every flow with
     * whatever value it already had. For type 5 the default is JSON for
     * InputHypecoinsDisplayModel, not plain text.
     */
    fun initInput(inputType: Int, defaultValue: String) {
        setInputType(inputType)

        if (defaultValue.isEmpty()) return

        when (inputType) {
            1 -> {
                setEmailInput(defaultValue)
            }

            2 -> {
                setOrderNotes(defaultValue)
            }

            3 -> {
                setGiftMessageInput(defaultValue)
            }

            4 -> {
                setCouponInput(defaultValue)
            }

            5 -> {
                setHypecoinsFromJson(defaultValue)
            }
        }
    }

    fun setEmailInput(newValue: String) {
        emailInput.value = newValue
    }

    fun setErrors(errors: List<String>?) {
        this.errors.value = errors
    }

    fun setHypecoinsInput(newValue: String) {
        hypecoinsInput.value = newValue
    }

    fun setHypecoinsFromJson(json: String) {
        // Malformed JSON makes Gson throw here, and the exception leaves initInput uncaught.
        hypecoinsDisplayModel = Gson().fromJson(json, InputHypecoinsDisplayModel::class.java)
        // "0.##" prints at most two decimals and drops trailing zeros: 12.0 shows as "12" and 3.25
        // as "3.25"; a null model or amount shows "0".
        val decimalFormat = DecimalFormat("0.##")
        val converted = decimalFormat.format(hypecoinsDisplayModel?.appliedHypecoins ?: 0f)
        setHypecoinsInput(converted)
    }

    fun setInputType(inputType: Int) {
        this.inputType.intValue = inputType
    }

    fun setSubmitting(isSubmitting: Boolean) {
        this.isSubmitting.value = isSubmitting
    }


    fun setOrderNotes(newValue: String) {
        orderNotesInput.value = newValue
    }

    fun setCouponInput(newValue: String) {
        // Coupon text is kept in couponInput; buildCartSetting reads it back from there for type 4.
        couponInput.value = newValue
    }

    fun setGiftMessageInput(newValue: String) {
        giftMessageInput.value = newValue
    }

    fun setShouldFocusInput(shouldFocus: Boolean) {
        this.shouldFocusInput.value = shouldFocus
    }

    /**
     * Does nothing when validation fails; validation sets errors itself, except for an empty or
     * non-numeric coin amount, which is rejected silently. Submitting is cleared on every result branch so the UI
     * never stays stuck.
     */
    fun updateOptionsToCart(notifyUpdateCartSuccess: Boolean = true) {
        // A failed check returns before submitting is set, so the UI never enters the submitting
        // state.
        if (!validateInput()) return
        setSubmitting(true)
        // Built before launching, so the request carries the values at call time even if the user
        // keeps typing while it runs.
        val newOptions = buildCartSetting()
        viewModelScope.launch {
            // Invokes the use case through its operator function and suspends until a CartResult
            // arrives.
            val result = getUpdateCartSettingUseCase()(newOptions);
            when (result) {
                is CartResult.Success -> {
                    setSubmitting(false)
                    // coupon input
                    if (getInputType() == 4) {
                        // Logs the coupon that was actually sent rather than the current input; a
                        // null coupon logs an empty string. The type check runs after the request
                        // returns, so it sees the type current at that moment.
                        getLoggingManager().logVoucherSuccess(newOptions.coupon ?: "")
                    }
                    if (notifyUpdateCartSuccess) {
                        // Passing false lets a caller save without signalling the observer of
                        // saveSuccess.
                        saveSuccess.value = true
                    }
                }

                is CartResult.Fail -> {
                    setSubmitting(false)
                    if (getInputType() == 4) {
                        getLoggingManager().logVoucherFailure(newOptions.coupon ?: "")
                    }
                    // Server errors replace any earlier list; the Exception branch below wraps its
                    // single message into a one-item list instead.
                    setErrors(result.errors)
                }

                is CartResult.Exception -> {
                    setSubmitting(false)
                    if (getInputType() == 4) {
                        getLoggingManager().logVoucherFailure(newOptions.coupon ?: "")
                    }
                    setErrors(listOf(result.message))
                }
            }
        }
    }

    /**
     * Returns false without setting errors only for an empty or non-numeric coin amount. Types not listed, such
     * as coupon, are always accepted.
     */
    private fun validateInput(): Boolean {
        // The result decides whether updateOptionsToCart sends anything at all.
        return when (getInputType()) {
            2, 3 -> {
                // emoji are not accepted in order notes and gift messages
                if (EmojiParser.extractEmojis(giftMessageInput.value).size > 0 || EmojiParser.extractEmojis(orderNotesInput.value).size > 0) {
                    // With a null context the error list holds an empty message.
                    setErrors(listOf(context?.getString(R.string.emoji_unsupported) ?: ""))
                    return false
                }
                return true
            }

            5 -> {
                // "12.5" and "-3" pass; "", "abc", "NaN" and "Infinity" fail, since the last two
                // parse but are not finite.
                if (hypecoinsInput.value.toFloatOrNull()?.isFinite() == true) true
                else false
            }


            1 -> {
                // Android's EMAIL_ADDRESS pattern must match the whole string, so an empty input
                // fails with the invalid-email error.
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailInput.value).matches()) true
                else {
                    setErrors(listOf(context?.getString(R.string.invalid_email) ?: ""))
                    return false
                }
            }

            else -> {
                true
            }
        }
    }

    /**
     * Only the field for the active type is assigned; every other property keeps
     * ShoppingCartSetting's default.
     */
    private fun buildCartSetting(): ShoppingCartSetting {
        return ShoppingCartSetting().apply {
            when (getInputType()) {
                1 -> {
                    email = emailInput.value
                }

                2 -> {
                    notes = orderNotesInput.value
                }

                3 -> {
                    giftMessage = giftMessageInput.value
                }

                4 -> {
                    coupon = couponInput.value
                }

                5 -> {
                    // The field holds hundredths of a coin: "12.34" becomes 1234 after rounding,
                    // so a typed "0.005" becomes 1 (0.5 rounds up). Validation for type 5 only
                    // lets through text that parses as a finite number.
                    loyaltyCoins = hypecoinsInput.value.toFloat().times(100).roundToInt()
                }
            }
        }
    }


    companion object {
        /**
         * Each initializer call resolves its dependencies from the application's Kodein container;
         * the delegated properties are read when the constructor call runs. The application
         * context is passed, which lives longer than the view model.
         */
        private val FACTORY = viewModelFactory {
            initializer {
                val kodein = (this[APPLICATION_KEY] as HbxMainApplication).kodein
                val apiClient: HBXNewApiClient by kodein.instance()
                val addressRepository: AddressRepository by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                val mobileConfigCacheManager: MobileConfigCacheManager by kodein.instance()
                val loggingManager: LoggingManager by kodein.instance()
                val cartRepository: CartRepository by kodein.instance()
                val cacheManager: CacheManager by kodein.instance()
                val updateCartSettingUseCase: UpdateCartSettingUseCase by kodein.instance()
                GeneralCartOptionsInputViewModel(
                        userConfigHelper = userConfigHelper,
                        mobileConfigCacheManager = mobileConfigCacheManager,
                        hbxNewApiClient = apiClient,
                        addressRepository = addressRepository,
                        loggingManager = loggingManager,
                        context = (this[APPLICATION_KEY] as HbxMainApplication).applicationContext,
                        cartRepository = cartRepository,
                        cacheManager = cacheManager,
                        updateCartSettingUseCase = updateCartSettingUseCase
                )
            }
        }

        /**
         * Returns the shared factory for use with ViewModelProvider.
         */
        fun getFactory(): ViewModelProvider.Factory = FACTORY

        /**
         * Converts cart values kept in hundredths into whole coins, so activeCoins 1234 becomes
         * 12.34f; a null response or null fields give 0, 0.0 and an empty currency. Arguments are
         * passed by position, so their order must match the model's constructor.
         */
        fun CartResponse?.toHypecoinsDisplayModel(): InputHypecoinsDisplayModel {
            return InputHypecoinsDisplayModel(
                    this?.user?.activeCoins?.div(100f) ?: 0.toFloat(),
                    this?.loyaltyCoinsTotal?.div(100f) ?: 0.toFloat(),
                    this?.exchangeRate ?: 0.toDouble(),
                    this?.currency ?: ""
            )
        }

        /**
         * The screen name comes from the fragment's static currentInputType while the event label
         * comes from the type argument, so the two can disagree if they differ. Only types 1, 2, 3
         * and 5 map to values; the coupon type 4 never logs.
         */
        fun Context.trackScreen(loggingManager: LoggingManager, type: Int) {
            val screenName = when (GeneralCartOptionsInputFragment.currentInputType) {
                2 -> {
                    getString(R.string.order_notes)
                }

                3 -> {
                    getString(R.string.gift_message)
                }

                5 -> {
                    getString(R.string.use_hypecoins)
                }

                1 -> {
                    getString(R.string.email_address)
                }

                else -> ""
            }
            val eventLabel = when (type) {
                2 -> {
                    "order_notes"
                }

                3 -> {
                    "gift_message"
                }

                5 -> {
                    "use_hypecoins"
                }

                1 -> {
                    "update_contact"
                }

                else -> ""
            }
            // Logging is skipped whenever either lookup falls through to its empty else branch;
            // the category is always "checkout" and the third argument always null.
            if (eventLabel.isNotEmpty() && screenName.isNotEmpty()) {
                loggingManager.initScreenLog(
                        FirebaseAnalyticsScreenViewPara(
                                eventLabel,
                                "checkout",
                                null,
                                screenName
                        )
                )
            }
        }


    }


}
