/*
 * Runs a signed-in customer's address-book actions (load user, create, edit, remove, make default)
 * against the API client and reports each outcome through LiveData fields. Each public method
 * first checks and sets its own busy flag, then hands launchHttp three blocks: the request, a
 * failure handler passing the throwable to fail, and a block that clears the flag. Results are
 * written from a coroutine on Dispatchers.Main, because LiveData.setValue must run on the main
 * thread. Failed responses go either to unauthorized or to httpErrorMessage, using the same status
 * and body test in every write method.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.DefaultAddressRequest
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.tallatia.hbstore.databinding.viewmodel.HttpViewModel
import com.zensatix.sdk.api.model.hypebeaststore.common.Customer
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * The API client is injected, so every request goes through the one instance passed in here.
 */
class AddressViewModel(
    private val apiClient: HBXNewApiClient
) : HttpViewModel() {

    /**
     * Busy flags, one per operation, so that a repeated tap while a request is open returns at
     * once instead of sending a duplicate; only the third launchHttp block resets each one.
     */
    var creating: Boolean = false
    var editing: Boolean = false
    var removing: Boolean = false
    var settingDefault: Boolean = false
    var loadingUser: Boolean = false

    /**
     * Set to true when a write call fails with HTTP 401 and the body test sends it to the
     * unauthorized branch.
     */
    val unauthorized = MutableLiveData<Boolean>()
    val address = MutableLiveData<AddressModel>()
    private val editedAddress= MutableLiveData<AddressModel>()
    val removeSucceeded= MutableLiveData<Boolean>()
    val defaultSucceeded= MutableLiveData<Boolean>()
    val user= MutableLiveData<HbxUser>()
    val errorMessage= MutableLiveData<String>()

    companion object

    /**
     * Loads the current user into user; a non-successful response leaves user unchanged and posts
     * no error.
     */
    fun getUserInfo() {
        if (loadingUser) {
            return
        }
        loadingUser = true

        launchHttp({
            val response: Response<HbxUser> = apiClient.getUserInfo()
            // The response is read here, but user is set only from this Main-dispatched coroutine.
            viewModelScope.launch(Dispatchers.Main) {
                if (response.isSuccessful) {
                    user.value = response.body()!!
                }
            }
            }, {
            }, {
                // Clearing the flag allows getUserInfo to be called again.
                loadingUser = false
            })
    }

    /**
     * Deletes the given address by id and sets removeSucceeded to true on a 2xx response.
     */
    fun removeAddress(address: AddressModel) {
        if (removing) {
            return
        }
        removing = true

        launchHttp({
            // A null id is sent as 0, so an unsaved address still issues a request, for id 0.
            val response: Response<ErrorResponse> = apiClient.removeAddress(
                address.id ?: 0L
            )
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        removeSucceeded.value = true
                    } else {
                        // Retrofit leaves body() null for non-2xx responses, so the test below
                        // usually comes down to the status: a 500 goes to the message branch, a
                        // 401 sets unauthorized.
                        val error = response.body()
                        // A body without a message skips the unauthorized check
                        if ((error != null && error.message.isNullOrEmpty()) || response.code() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                            val errorStr = "Failed to remove address"
                            val errBody = response.errorBody()

                            // If errorBody is null, the !! throws inside this try, and the catch
                            // then uses the exception message or errorStr.
                            try {
                                val converter: Converter<ResponseBody, ErrorResponse> =
                                    apiClient.errorConverter(ErrorResponse::class.java)
                                val jsonErrorObject: ErrorResponse? =
                                    converter.convert(errBody!!)
                                // Uses the parsed errorMessages when present, otherwise the fixed
                                // fallback text.
                                httpErrorMessage.value = jsonErrorObject?.errorMessages
                                    ?: "Failed to remove address"
                            } catch (e: Exception) {
                                httpErrorMessage.value = e.message ?: errorStr
                            }
                        } else {
                            unauthorized.value = true
                        }
                    }
                }
            }, {
                fail(it)
            }, {
                // Runs as the third block, so removing is released here whichever way the request
                // went.
                removing = false
            })

    }

    /**
     * Marks the given address as default for the customer identified by customId and sets
     * defaultSucceeded to true on success.
     */
    fun setDefaultAddress(customId: Int, address: AddressModel) {
        if (settingDefault) {
            return
        }
        settingDefault = true

        // As in removeAddress, a missing id becomes 0 in the request body.
        val request = DefaultAddressRequest(address.id ?: 0L)

        launchHttp({
            val response: Response<Customer> = apiClient.setDefaultAddress(customId, request)
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        defaultSucceeded.value = true
                    } else {
                        val error = response.body()
                        // A body without a message skips the unauthorized check
                        if ((error != null && error.message.isNullOrEmpty()) || response.code() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                            val errorStr = "Failed to remove address"
                            val errBody = response.errorBody()

                            try {
                                val converter: Converter<ResponseBody, ErrorResponse> =
                                    apiClient.errorConverter(ErrorResponse::class.java)
                                val jsonErrorObject: ErrorResponse? =
                                    converter.convert(errBody!!)
                                httpErrorMessage.value = jsonErrorObject?.errorMessages
                                    ?: "Failed to remove address"
                            } catch (e: Exception) {
                                httpErrorMessage.value = e.message ?: errorStr
                            }
                        } else {
                            unauthorized.value = true
                        }
                    }
                }

        }, {
            fail(it)
        }, {
            // Releases settingDefault so another default change can be sent.
            settingDefault = false
        })
    }

    /**
     * Sends a new address and, on success, publishes the server's returned AddressModel through
     * address.
     */
    fun createAddress(addressRequestData: AddressModel) {
        if (creating) {
            return
        }
        creating = true

        launchHttp({
            val response: Response<AddressModel> = apiClient.createAddress(addressRequestData)
            viewModelScope.launch(Dispatchers.Main) {
                if (response.isSuccessful) {
                    // The server's copy is used, so fields the server fills in reach observers.
                    address.value = response.body()!!
                } else {
                    val error = response.body()
                    // A body without a message skips the unauthorized check
                    if ((error != null && error.message.isNullOrEmpty()) || response.code() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        val errorStr = "Failed to create address"
                        val errBody = response.errorBody()

                        try {
                            // Here the error body is parsed as an AddressModel rather than
                            // ErrorResponse, and its errorMessages supplies the text.
                            val converter: Converter<ResponseBody, AddressModel> =
                                apiClient.errorConverter(AddressModel::class.java)
                            val jsonErrorObject: AddressModel? =
                                converter.convert(errBody!!)
                            httpErrorMessage.value = jsonErrorObject?.errorMessages
                                ?: "Failed to create address"
                        } catch (e: Exception) {
                            httpErrorMessage.value = e.message ?: errorStr
                        }
                    } else {
                        unauthorized.value = true
                    }
                }
            }
        }, {
            fail(it)
        }, {
            creating = false
        })
    }

    /**
     * Updates an existing address, identified by address.id, with addressRequestData.
     */
    fun editAddress(address: AddressModel, addressRequestData: AddressModel) {
        if (editing) {
            return
        }
        editing = true

        launchHttp({
            val response: Response<ErrorResponse> =
                apiClient.editAddress(address.id ?: 0L, addressRequestData)
            viewModelScope.launch(Dispatchers.Main) {
                if (response.isSuccessful) {
                    // The qualified name is needed because the address parameter shadows the
                    // LiveData field; on success the request data, not a server reply, is
                    // published.
                    this@AddressViewModel.address.value = addressRequestData
                } else {
                    val error = response.body()
                    // A body without a message skips the unauthorized check
                    if ((error != null && error.message.isNullOrEmpty()) || response.code() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        val errorStr = "Failed to edit address"
                        val errBody = response.errorBody()

                        try {
                            val converter: Converter<ResponseBody, ErrorResponse> =
                                apiClient.errorConverter(ErrorResponse::class.java)
                            val jsonErrorObject: ErrorResponse? =
                                converter.convert(errBody!!)
                            httpErrorMessage.value = jsonErrorObject?.errorMessages
                                ?: "Failed to edit address"
                        } catch (e: Exception) {
                            httpErrorMessage.value = e.message ?: errorStr
                        }
                    } else {
                        unauthorized.value = true
                    }
                }
            }
        }, {
            fail(it)
        }, {
            // Clearing editing lets the next edit go through.
            editing = false
        })
    }
}
