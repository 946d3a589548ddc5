/*
 * Holds the state of a login or sign-up screen and runs email and social login calls through the
 * repository, each in a new IO coroutine. Every call ends in handleResponse. A failure writes text
 * to the error dialog message in the Compose-held LoginUiState. A 200 or 201 with a body stores
 * that body as JSON, has the repository save it and then posts a UnifiedLoginResponse JSON string
 * to loginResult. loadLoginTypes fills the two lists that toggleMoreLoginTypes swaps between, so
 * it must run first; setSource and setNewUser only matter if called before the result is posted.
 */
package com.jalritor.loginmodule.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quarelix.android.common.login.LoginType
import com.quarelix.android.common.login.UnifiedLoginResponse
import com.quarelix.android.common.login.UnifiedScreenType
import com.quarelix.android.hbx.revamp.error.BaseErrorResponse
import com.google.gson.Gson
import com.google.gson.stream.MalformedJsonException
import com.jalritor.loginmodule.config.DisplayType
import com.jalritor.loginmodule.ui.compose.login.LoginUiState
import com.jalritor.loginmodule.ui.compose.login.MemberLoginType
import com.jalritor.loginmodule.util.LoginRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import java.io.IOException
import retrofit2.Response

abstract class BaseViewModel(private val repository: LoginRepository) : ViewModel() {
    private val mutableScreen = MutableLiveData<UnifiedScreenType>()
    /**
     * Carries the final login result as a JSON string, posted by postLoginResult.
     */
    val loginResult = MutableLiveData<String>()
    private var loginTypes: MutableList<LoginType> = mutableListOf()
    private var moreLoginTypes: MutableList<LoginType> = mutableListOf()
    private val selectedType = MutableLiveData<String>()
    private val uiState = mutableStateOf(LoginUiState())
    private val loading = mutableStateOf(false)
    /**
     * Filled from a successful response body in handleResponse and read when saving and posting
     * the result; empty until then.
     */
    private var responseJson = ""
    private var isNewUser = false
    /**
     * Copied into the posted result; stays "web_form" unless setSource is called first.
     */
    private var source = "web_form"

    fun setSelectedType(type: String) {
        selectedType.value = type
    }

    fun setLoading(value: Boolean){
        loading.value = value
    }

    fun setSource(source:String){
        this.source = source
    }

    fun setNewUser(isNewUser:Boolean){
        this.isNewUser = isNewUser
    }

    fun setDisplayType(type: DisplayType){
        uiState.value.displayType = type
    }

    fun setHighlightLinks(flag: Boolean){
        uiState.value.highlightLinks = flag
    }

    fun setUnderlineLinks(flag: Boolean){
        uiState.value.underlineLinks = flag
    }

    fun setAllCaps(flag: Boolean){
        uiState.value.allCaps = flag
    }

    fun setScreen(screen: UnifiedScreenType){
        mutableScreen.value = screen
    }

    // Switches between the default login types and the default plus the extra ones.
    fun toggleMoreLoginTypes(){
        // The moreLoginTypesShown flag is the "extra types shown" toggle, so each call flips between
        // the two lists.
        if(uiState.value.moreLoginTypesShown){
            uiState.value.moreLoginTypesShown = false
            uiState.value.loginTypes = loginTypes
        } else {
            uiState.value.moreLoginTypesShown = true
            // Example: 3 default types and 2 extra ones give a new 5-entry list with the defaults
            // first; collapsing puts back the loginTypes list object itself.
            val newList = loginTypes.toMutableList()
            newList.addAll(moreLoginTypes)
            uiState.value.loginTypes = newList
        }
    }

    fun setErrorDialogMessage(content: String){
        uiState.value.errorDialogMessage = content
    }

    fun setLinkItems(list: List<Pair<String, String>>){
        uiState.value.linkedAccounts = list
    }

    fun setWebLoading(visibility: Boolean){
        uiState.value.webLoading = visibility
    }
    fun setWechatNotFoundDialogVisible(visibility: Boolean){
        uiState.value.wechatNotFoundDialogVisible = visibility
    }

    fun loginWithWeChat(token: String){
        loginToSocialMedia(MemberLoginType.WeChat, token)
    }

    /**
     * Clears the loading flag on every outcome, then picks one of three branches by response
     * status and body.
     */
    fun handleResponse(response: Response<*>, loginWay: LoginWay) {
        setLoading(false)
        // Failure branch: the error body's message becomes the error dialog message, and an
        // empty string is used when there is no body or message.
        if (!response.isSuccessful) {
            // Only JSONException and MalformedJsonException from the converter are caught here;
            // any other exception from conversion leaves this method.
            try {
                val errorMessage = response.errorBody()?.let {
                    val errorResponse= repository.getConverter(BaseErrorResponse::class.java).convert(it)
                    errorResponse?.message ?: ""
                }
                uiState.value.errorDialogMessage = errorMessage ?: ""
            } catch (e: JSONException) {
                uiState.value.errorDialogMessage = "Server error, please try again"
            } catch (e: MalformedJsonException) {
                uiState.value.errorDialogMessage = "Server error, please try again"
            }
        } else if (response.code() in 200..201 && response.body() != null) {
            // Keep the raw response body and continue with the follow-up step.
            responseJson = toJson(response.body())
            // The body is the converted object serialized again by Gson, not the raw bytes; it
            // must be in responseJson before this call because the launched coroutine reads it
            // there.
            saveAndPostLoginResult()
        }  else {
            // Reached by a successful response outside 200..201 or with a null body, such as 204;
            // errorMsg is filled from the error body only for 400 or 401 and otherwise stays
            // empty, while a missing message becomes a single space.
            var errorMsg = ""
            if (response.code() == 400 || response.code() == 401) {
                try {
                    val errorBody = response.errorBody()
                    errorMsg = if (errorBody != null) {
                        val errorResponse: BaseErrorResponse? = repository.getConverter(BaseErrorResponse::class.java).convert(errorBody)
                        errorResponse?.message ?: " "
                    } else {
                        " "
                    }
                } catch (e: MalformedJsonException) {
                    errorMsg = "Server error, please try again"
                }
            }
            uiState.value.errorDialogMessage = errorMsg
        }
    }

    fun loginWithApple(code: String) {
        loginToSocialMedia(MemberLoginType.Apple, code)
    }

    private fun toJson(obj: Any?): String {
        return Gson().toJson(obj)
    }

    fun showEmailForm(){
        uiState.value.emailFormVisible = true
    }

    fun emailLogin(email: String, pw: String) {
        // Runs in a new scope not tied to the view model's lifecycle; webLoading is true while the
        // request and handleResponse run.
        CoroutineScope(Dispatchers.IO).launch {
            uiState.value.webLoading = true
            val response =
                repository.loginWithCredentials(email, pw)
            handleResponse(response, LoginWay.EMAILLOGIN)
            uiState.value.webLoading = false
        }
    }

    fun emailSignUp(email: String, pw: String) {
        // Same flow as emailLogin, but calls the sign-up endpoint and tags the response
        // EMAILSIGNUP.
        CoroutineScope(Dispatchers.IO).launch {
            uiState.value.webLoading = true
            val response =
                repository.signUpWithCredentials(email, pw)
            handleResponse(response, LoginWay.EMAILSIGNUP)
            uiState.value.webLoading = false
        }
    }

    fun updateSocialLinks(list: List<Pair<String, String>>) {
        uiState.value.messages = list
    }

    fun saveAndPostLoginResult() {
        CoroutineScope(Dispatchers.IO).launch {
            uiState.value.webLoading = true
            // Saving comes before posting, so observers of loginResult are notified only after
            // saveAuthResponse returns.
            repository.saveAuthResponse(responseJson)
            postLoginResult()
            uiState.value.webLoading = false
        }
    }
    fun getScreen(): LiveData<UnifiedScreenType> {
        return mutableScreen
    }

    fun getUiState():LoginUiState{
        return uiState.value
    }

    fun loginWithGoogle(token:String){
        loginToSocialMedia(MemberLoginType.Google, token)
    }

    fun isLoading():Boolean{
        return loading.value
    }

    fun loginToSocialMedia(loginType: MemberLoginType, token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            uiState.value.webLoading = true
            // Apple's auth code and WeChat's code go to their own endpoints; any other type,
            // Google included, goes to the Google token login.
            val response= try { when(loginType){
                MemberLoginType.Facebook-> {
                    repository.loginWithFacebookToken(token)
                }
                MemberLoginType.Apple -> {
                    repository.exchangeAuthCode(token)
                }
                MemberLoginType.WeChat -> {
                    repository.requestLoginWithCode(token)
                }
                else -> {
                    repository.loginWithGoogleToken(token)
                }
            } } catch (e: IOException) { null }
            // An IOException yields null, which clears loading but sets no error message; other
            // exceptions are not caught.
            if (response != null) handleResponse(response, LoginWay.SOCIALLOGIN) else setLoading(false)
            uiState.value.webLoading = false
        }
    }

    fun postLoginResult(){
        // postValue is used because this runs on an IO thread; the payload holds responseJson, an
        // empty second field, source, the screen type and isNewUser.
        loginResult.postValue(toJson(UnifiedLoginResponse(responseJson, "", source, uiState.value.screenType, isNewUser)))
    }

    open fun loadLoginTypes(defaultString: String, moreString: String) {
        // Empties the list object that uiState.loginTypes may still hold from an earlier call,
        // before the new lists are parsed.
        loginTypes.clear()
        try {
            loginTypes =
                Gson().fromJson(defaultString, Array<LoginType>::class.java).toMutableList()
            moreLoginTypes =
                Gson().fromJson(moreString, Array<LoginType>::class.java).toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Example: default codes [email, google] select email and leave [google]; [email] alone
        // leaves an empty list, which opens the email form below; an empty default selects a new
        // email type.
        if (loginTypes.isNotEmpty()) {
            // The email option becomes the selected type and is taken out of the list.
            loginTypes.firstOrNull { isEmailType(it) }?.let {
                uiState.value.selectedLoginType = it
            }
            loginTypes.removeAll { isEmailType(it) }
        } else {
            uiState.value.selectedLoginType = LoginType(code = EMAIL_KEY, name = EMAIL_KEY)
        }
        if(loginTypes.isEmpty()){
            uiState.value.emailFormVisible = true
        }
        // The expand button shows only when at least one extra type was parsed.
        uiState.value.showExpandButton = moreLoginTypes.isNotEmpty()
        uiState.value.loginTypes = loginTypes
    }

    companion object {
        const val MAX_LOGIN_TYPES = 8
        val EMAIL_KEY = "email"
        val APPLE_KEY = "apple"
        val GOOGLE_KEY = "google"
        val FACEBOOK_KEY = "facebook"
        val WECHAT_KEY = "wechat"

        /**
         * Matches by code only; the name is ignored.
         */
        private fun isEmailType(option: LoginType): Boolean {
            return option.code == EMAIL_KEY
        }
        /**
         * Tags each handleResponse call with the flow that produced it.
         */
        enum class LoginWay(){
            EMAILLOGIN,
            EMAILSIGNUP,
            SOCIALLOGIN
        }

    }
}
