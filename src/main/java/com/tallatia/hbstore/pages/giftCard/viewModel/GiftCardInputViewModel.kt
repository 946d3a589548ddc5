/*
 * Holds the state for entering a gift card number, looking up its details, and applying it to or
 * removing it from the cart. Input flows through setCardNumber or onCardNumberEntered into
 * cardNumberFlow. fetchCardDetails sends that number with email to the API and stores the returned
 * credit in Compose state, which the init block mirrors into giftCardDetailsLiveData.
 * updateGiftCard and clearGiftCard both go through postGiftCardToCart, which sends a
 * ShoppingCartBag to the use case and reports the outcome through isPosting, errorMessage,
 * appliedCardCodeLiveData and the focus flag. Set email before fetching, because it is read only
 * when the request is built.
 */
package com.tallatia.hbstore.pages.giftCard.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.GiftCardDetails
import com.quarelix.android.hbx.revamp.cart.GiftCardDetailsRequest
import com.quarelix.android.hbx.revamp.cart.ShoppingCartBag
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.domain.PostCartSettingUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import androidx.compose.runtime.snapshotFlow
import org.kodein.di.generic.instance

class GiftCardInputViewModel(
    /* Dependencies */
    private val hbxNewApiClient: HBXNewApiClient,
    private val postCartSettingUseCase: PostCartSettingUseCase
) : BaseViewModel() {
    private val cardNumberState = MutableStateFlow("")
    val cardNumberFlow = cardNumberState.asStateFlow()
    private var giftCardDetailsState by mutableStateOf<GiftCardDetails?>(null)
    /**
     * Starts as null because giftCardDetailsState is initialized just above; later values arrive
     * only through the snapshotFlow collector in init.
     */
    var giftCardDetailsLiveData = MutableLiveData(giftCardDetails)
        private set
    private var shouldFocusInputState by mutableStateOf(true)
    private var postingState by mutableStateOf(false)
    private var errorMessageState by mutableStateOf("")
    val appliedCardCodeLiveData = MutableLiveData<String?>(null)

    var email: String = ""

    init {
        // Emits the current details once, then again whenever giftCardDetailsState changes, so
        // every setGiftCardDetails call reaches the LiveData; collection stops when viewModelScope
        // is cancelled.
        snapshotFlow { giftCardDetails }
            .onEach { giftCardDetailsLiveData.value = it }
            .launchIn(viewModelScope)
    }

    var shouldFocusInput: Boolean
        get() = shouldFocusInputState
        set(value) {
            shouldFocusInputState = value
        }
    var isPosting: Boolean
        get() = postingState
        set(value) {
            postingState = value
        }
    var errorMessage: String
        get() = errorMessageState
        set(value) {
            errorMessageState = value
        }

    /**
     * Set only by onCardNumberEntered and emptied after a successful clear post; it decides
     * whether clearGiftCard needs the server.
     */
    private var currentCardNumber: String = ""

    val giftCardDetails: GiftCardDetails?
        get() = giftCardDetailsState

    fun setGiftCardDetails(giftCardDetails: GiftCardDetails?) {
        giftCardDetailsState = giftCardDetails
    }

    fun setCardNumber(value: String) {
        cardNumberState.value = value
    }

    private fun requestInputFocus() {
        shouldFocusInput = true
    }

    /**
     * type selects the follow-up on success: TYPE_CLEAR_GC resets the input and details,
     * TYPE_UPDATE_GC publishes the applied code, and any other string only resets isPosting.
     */
    private fun postGiftCardToCart(giftCardCode: String, type: String) {
        val shoppingCartBag = ShoppingCartBag()
        shoppingCartBag.setGiftCardCode(giftCardCode)
        isPosting = true
        viewModelScope.launch {
            when (val result = postCartSettingUseCase(shoppingCartBag)) {
                is CartResult.Success -> {
                    isPosting = false
                    when (type) {
                        "TYPE_CLEAR_GC" -> {
                            currentCardNumber = ""
                            setGiftCardDetails(null)
                            setCardNumber("")
                            requestInputFocus()
                        }

                        "TYPE_UPDATE_GC" -> {
                            appliedCardCodeLiveData.value = giftCardDetails?.code ?: ""
                        }
                    }
                }

                is CartResult.Fail -> {
                    isPosting = false
                    // Shows the first server message, so errors of ["Invalid code", "Expired"]
                    // give "Invalid code"; an empty list falls back to a fixed text.
                    errorMessage = if (result.errors.isNotEmpty()) {
                        result.errors[0]
                    } else {
                        "Server error"
                    }
                }

                is CartResult.Exception -> {
                    isPosting = false
                    errorMessage = "Connection error"
                }

                null -> {}
            }
        }
    }

    fun clearGiftCard() {
        // No number was ever entered, so nothing was sent to the cart and the local state is reset
        // without a request.
        if (currentCardNumber.isEmpty()) {
            setGiftCardDetails(null)
            setCardNumber("")
            errorMessage = ""
            requestInputFocus()
            return
        }
        // Sends an empty code with the clear type, so a successful reply resets the input the same
        // way as the local branch above.
        postGiftCardToCart("", "TYPE_CLEAR_GC")
    }

    fun onCardNumberEntered(value: String) {
        // Empty input is ignored, which leaves currentCardNumber and the flow unchanged.
        if (value.isNotEmpty()) {
            currentCardNumber = value
            cardNumberState.value = value
            fetchCardDetails()
        }
    }

    fun updateGiftCard() {
        // Uses the code from the last fetched details, or an empty string when none were fetched.
        postGiftCardToCart(giftCardDetails?.code ?: "", "TYPE_UPDATE_GC")
    }

    fun fetchCardDetails() {
        if (cardNumberFlow.value.isEmpty()) {
            return
        }
        viewModelScope.launch {
                isPosting = true
                // cardNumberFlow.value and email are read when the coroutine runs, not when
                // fetchCardDetails was called.
                val response = try {
                    hbxNewApiClient.fetchGiftCardDetails(GiftCardDetailsRequest(email, cardNumberFlow.value))
                } catch (e: Exception) {
                    // Rethrowing keeps coroutine cancellation working; any other failure ends the
                    // request with a connection message.
                    if (e is CancellationException) throw e
                    isPosting = false
                    errorMessage = "Connection error"
                    return@launch
                }
                isPosting = false
                val body = response.body()
                if (response.isSuccessful) {
                    setGiftCardDetails(body?.credit)
                } else {
                    val errorBody = response.errorBody()
                    try {
                        val converter = hbxNewApiClient.getResponseConverter(
                            ErrorResponse::class.java
                        )
                        // A null error body makes the !! throw, and the catch below turns that
                        // into the exception message or "server error".
                        val error = converter.convert(errorBody!!)
                        errorMessage = error?.errorMessages ?: "server error"
                    } catch (e : Exception ) {
                        errorMessage = e.message ?: "server error"
                    }
                }

        }
    }


    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast assumes the application is HbxMainApplication and throws
                // ClassCastException otherwise; both dependencies come from its Kodein container.
                val kodein = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication).kodein
                val hbxNewApiClient: HBXNewApiClient by kodein.instance()
                val postCartSettingUseCase: PostCartSettingUseCase by kodein.instance()
                GiftCardInputViewModel(hbxNewApiClient, postCartSettingUseCase)
            }
        }
    }
}
