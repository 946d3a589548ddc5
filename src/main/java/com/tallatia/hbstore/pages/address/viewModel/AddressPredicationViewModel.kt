/*
 * Address finder that sends the typed query to the predictions URL from the user's auto-complete
 * config and resolves a picked prediction through the details URL. Search results and loading
 * state live in an AddressPredicationState; the resolved details land in suggestionDetails. The
 * predictions and the details calls of one ViewModel share a single random session token.
 */
package com.tallatia.hbstore.pages.address.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.model.AddressPredicationState
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.utils.base.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.kodein.di.generic.instance
import java.util.UUID

/**
 * Address finder: the typed query is sent to the predictions service of the address
 * auto-complete config for the address's country, and a picked prediction is resolved to its
 * details (street, city, province, postcode).
 */
class AddressPredicationViewModel(
    private val addressRepository: AddressRepository,
    userConfigHelper: UserConfigHelper,
    private val countryCode: String
) : BaseViewModel() {

    companion object {
        /** The country code the predictions are limited to. */
        val countryCodeKey: CreationExtras.Key<String> = object : CreationExtras.Key<String> {}

        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val kodein = HbxMainApplication.instance.kodein
                val addressRepository: AddressRepository by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                // Without the country extra, an empty country code is passed on.
                AddressPredicationViewModel(addressRepository, userConfigHelper, this[countryCodeKey] ?: "")
            }
        }
    }

    /**
     * Read once at creation. A null config, or a missing URL, turns off both search and place
     * details.
     */
    private val config = userConfigHelper.getAddressAutoCompleteConfig()

    // One session token groups the predictions and the details request of one search.
    private val sessionToken = UUID.randomUUID().toString()

    val searchState = SearchInputState()
    val state = AddressPredicationState()
    val logoUrl: String = config?.signatureImage ?: ""
    val suggestionDetails: MutableState<AddressSuggestionDetails?> = mutableStateOf(null)

    /** Runs for the current query; a newer query cancels it during the short wait. */
    suspend fun search() {
        // The trimmed query is stored even when it is empty, so the state always reflects the
        // latest input.
        val query = searchState.getQuery.trim()
        state.query = query
        val url = config?.getPredictions
        // An empty query or a missing predictions URL clears the suggestions without making a
        // request.
        if (query.isEmpty() || url.isNullOrEmpty()) {
            state.suggestions = arrayListOf()
            return
        }
        // The loading flag is set only after the 300 ms wait, so a query that is cancelled while
        // typing never shows loading.
        delay(300)
        state.isLoading = true
        try {
            state.suggestions = ArrayList(addressRepository.getPredicationList(url, query, sessionToken, countryCode))
            // lastQuery moves only after a successful fetch, so it names the query the shown
            // suggestions belong to.
            state.lastQuery = query
        } catch (e: CancellationException) {
            // Rethrowing lets cancellation end the coroutine; otherwise the general catch below
            // would swallow it and clear the suggestions of a newer query.
            throw e
        } catch (e: Exception) {
            state.suggestions = arrayListOf()
        } finally {
            // Runs on success, failure and cancellation alike, so the loading flag never stays on.
            state.isLoading = false
        }
    }

    fun selectPlace(placeId: String?) {
        val url = config?.getDetails
        // A missing place id or details URL is ignored without a request.
        if (placeId.isNullOrEmpty() || url.isNullOrEmpty()) return
        callRequest({
            // Failures are ignored, so the previous details stay in place.
            suggestionDetails.value = addressRepository.getPredicationDetails(url, sessionToken, placeId)
        }, { })
    }
}
