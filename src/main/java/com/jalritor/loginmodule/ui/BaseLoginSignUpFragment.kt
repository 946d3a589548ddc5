/*
 * Hosts a login or sign-up screen as a Compose view and connects it to a shared BaseViewModel and
 * to the external sign-in providers. In onCreateView the Google and Apple clients are set up
 * first, then the ViewModel's screen and loginResult LiveData are observed, and only then is the
 * subclass's RenderScreen composed inside NewLoginModuleTheme. The composable reports user actions
 * through eventHandler, and handleLoginEvent turns each one into a ViewModel update or a provider
 * flow. onViewCreated reads the "config" argument and passes it to the subclass hooks in a fixed
 * order. A loginResult emission finishes the host activity with the response string.
 */
package com.jalritor.loginmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.quarelix.android.common.login.UnifiedScreenType
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.jalritor.loginmodule.openLink
import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.config.UnifiedModuleConfig
import com.jalritor.loginmodule.ui.applesignin.ModuleSignInWithAppleConfiguration
import com.jalritor.loginmodule.ui.applesignin.ModuleSignInWithAppleResult
import com.jalritor.loginmodule.ui.applesignin.ModuleSignInWithAppleService
import com.jalritor.loginmodule.ui.compose.login.LoginPageEvent
import com.jalritor.loginmodule.ui.compose.login.MemberLoginType
import com.jalritor.loginmodule.ui.compose.theme.NewLoginModuleTheme
import com.jalritor.loginmodule.util.WechatLoginUtils
import com.jalritor.loginmodule.util.navigateTo
import com.jalritor.loginmodule.viewModel.BaseViewModel
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseLoginSignUpFragment : Fragment() {

    /**
     * The ViewModel instance for this specific screen (either LoginViewModel or SignUpViewModel).
     * This allows sharing the googleSignIn method from the BaseViewModel.
     */
    abstract val viewModel: BaseViewModel

    /**
     * Specifies which screen type this fragment represents (Login or SignUp).
     */
    abstract val screenType: UnifiedScreenType

    /**
     * The single Composable method responsible for rendering this entire screen.
     */
    @Composable
    abstract fun RenderScreen()
    /**
     * Called last in onViewCreated, after initLinks and setScreenLayout have run.
     */
    abstract fun initDisplay()
    /**
     * Reached only through initLinks, and only while the fragment has a context, after the
     * annotated links are set.
     */
    abstract fun initLoginData(config: UnifiedModuleConfig?)
    abstract fun setScreenLayout(config: UnifiedModuleConfig?)
    /**
     * A null from getEmail or getToken becomes an empty string before it is passed to
     * loadLoginTypes.
     */
    abstract fun getEmail(config: UnifiedModuleConfig?): String?
    abstract fun getToken(config: UnifiedModuleConfig?): String?


    val eventHandler: (LoginPageEvent) -> Unit = { event ->
        handleLoginEvent(event)
    }

    /**
     * The module configuration passed via navigation arguments.
     */
    private var config: UnifiedModuleConfig? = null

    /**
     * Assigned in initGoogleSignIn during onCreateView, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Assigned only inside initAppleSignIn's activity?.let block, so signInWithApple depends on
     * that block having run while an activity was attached.
     */
    private lateinit var appleService: ModuleSignInWithAppleService

    // Initialize the ActivityResultLauncher for Google Sign-In.
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleGoogleSignInResult(result)
        }

    // Navigate to the selected screen when switching
    private fun handleScreenType(screenType: UnifiedScreenType) {
        // Hands navigateTo the requested screen type, this fragment's own screen type and its
        // arguments bundle.
        navigateTo(screenType, this.screenType, arguments)
    }

    /**
     * Each call creates a new random UUID as the state value. The callback passes a Success
     * result's authorization code to viewModel.appleSignIn and logs a Failure. Any other result
     * kind is ignored.
     */
    private fun initAppleSignIn() {
        activity?.supportFragmentManager?.let { fragmentManager ->
            val configuration = ModuleSignInWithAppleConfiguration.Builder()
                .redirectUri("https://login.example/login/check-apple")
                .clientId("YOUR_APPLE_SERVICE_ID")
                .scope(ModuleSignInWithAppleConfiguration.Scope.ALL)
                .responseType(ModuleSignInWithAppleConfiguration.ResponseType.ALL)
                .state(UUID.randomUUID().toString())
                .codeChallenge("")
                .nonce("")
                .build()
            // Built with the activity's fragment manager rather than this fragment's child
            // manager.
            appleService = ModuleSignInWithAppleService(
                fragmentManager,
                "",
                configuration
            ) { signInResult ->
                if (signInResult is ModuleSignInWithAppleResult.Success) {
                    viewModel.appleSignIn(signInResult.authorizationCode)
                } else if (signInResult is ModuleSignInWithAppleResult.Failure) {
                    Log.d("NewLoginFragment", "apple response failed = ${signInResult.error}")
                }
            }
        }
    }

    /**
     * The link list handed to the ViewModel is always empty here. The context check also gates
     * initLoginData.
     */
    private fun initLinks(config: UnifiedModuleConfig?) {
        if (context != null) {
            val linkItems = ArrayList<Pair<String, String>>()
            viewModel.setAnnotatedLinks(linkItems)
            initLoginData(config)
        }
    }

    private fun initFacebookSignIn() {
    }

    /**
     * Requests an ID token, using the client id from the string resource, along with the account
     * email. The client is kept in googleSignInClient.
     */
    private fun initGoogleSignIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(requireContext(), options)
    }

    /**
     * Runs in a fixed order: Facebook, then Google, then Apple. The Facebook step has an empty
     * body.
     */
    private fun initServices() {
        initFacebookSignIn()
        initGoogleSignIn()
        initAppleSignIn()
    }

    /**
     * With RESULT_OK the account is read from the intent, and an ApiException appears in the error
     * dialog as "statusCode: message". Any other result code produces the generic message, so a
     * cancelled activity (RESULT_CANCELED, 0) shows "result code: 0".
     */
    private fun handleGoogleSignInResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                val account = task.getResult(ApiException::class.java)
                Log.d(
                    "NewSignUpFragment",
                    "is success = ${task.isSuccessful} ; email= ${account?.email}"
                )
                // When the account or its email is null, getGoogleLoginToken does nothing.
                getGoogleLoginToken(account?.email)
            } catch (e: ApiException) {
                viewModel.setErrorDialogMessage("${e.statusCode}: ${e.message}")
                Log.d("NewSignUpFragment", "error code= ${e.statusCode}")
            }
        } else {
            viewModel.setErrorDialogMessage("Google login error - result code: ${result.resultCode}, Please try again later.")
        }
    }

    /**
     * Sets the loading flag on the calling thread. It then fetches the OAuth token on
     * Dispatchers.IO, because GoogleAuthUtil.getToken blocks, and passes the token to
     * viewModel.googleSignIn from that background coroutine.
     */
    private fun getGoogleLoginToken(email: String?) {
        email?.let {
            viewModel.setLoading(true)
            CoroutineScope(Dispatchers.IO).launch {
                val token = GoogleAuthUtil.getToken(
                    context,
                    it,
                    "oauth2:https://www.googleapis.com/auth/plus.login"
                )
                viewModel.googleSignIn(token!!)
            }
        }
    }


    /**
     * Puts the response under the "response_string" extra and finishes the activity with
     * RESULT_OK. It does nothing if the fragment is detached.
     */
    private fun finishWithResponse(responseString: String) {
        val resultIntent = Intent().apply {
            putExtra("response_string", responseString)
        }

        activity?.let {
            it.setResult(Activity.RESULT_OK, resultIntent)
            it.finish()
        }
    }


    /**
     * Every LoginBy branch records the selected type in the ViewModel before starting its flow. A
     * loginType that matches none of the five values falls through silently, because this when is
     * used as a statement.
     */
    private fun handleLoginEvent(event: LoginPageEvent) {
        when (event) {
            is LoginPageEvent.LoginBy -> {
                Log.d("BaseLoginSignUpFragment", "Login by ${event.loginType}")
                when (event.loginType) {
                    MemberLoginType.Email.loginType -> {
                        viewModel.setSelectedType(BaseViewModel.emailType)
                        viewModel.showEmailForm()
                    }

                    MemberLoginType.Facebook.loginType -> {
                        viewModel.setSelectedType(BaseViewModel.facebookType)
                        signInWithFacebook()
                    }

                    // Choosing Google opens AuthenWebFormActivity instead of launching
                    // googleSignInClient.
                    MemberLoginType.Google.loginType -> {
                        viewModel.setSelectedType(BaseViewModel.googleType)
                        openWebFormLogin()
                    }

                    MemberLoginType.Apple.loginType -> {
                        viewModel.setSelectedType(BaseViewModel.appleType)
                        signInWithApple()
                    }

                    MemberLoginType.WeChat.loginType -> {
                        viewModel.setSelectedType(BaseViewModel.wechatType)
                        signInWithWechat()
                    }
                }

            }

            is LoginPageEvent.OpenWebView -> {
                requireContext().openLink(event.url)
            }

            is LoginPageEvent.ExpandButton -> {
                viewModel.toggleMoreLoginTypes()
            }

            is LoginPageEvent.EmailLogin -> {
                viewModel.emailLogin(
                    email = event.email,
                    password = event.password
                )
            }

            is LoginPageEvent.EmailSignUp -> {
                viewModel.emailSignUp(
                    email = event.email,
                    password = event.password
                )
            }

            is LoginPageEvent.Close -> {
                // Finishes without setting a result, unlike ClosePage, which sets RESULT_OK first.
                requireActivity().finish()
            }

            is LoginPageEvent.WechatNotFoundDialogClose -> {
                viewModel.setWechatNotFoundDialogVisible(false)
            }

            is LoginPageEvent.SwitchTo -> {
                viewModel.setScreen(event.screen)
            }

            is LoginPageEvent.OnErrorMessageClose -> {
                viewModel.setErrorDialogMessage("")
            }

            is LoginPageEvent.OnErrorMessage -> {
                viewModel.setErrorDialogMessage(event.message)
            }

            is LoginPageEvent.ClosePage -> {
                closePage()
            }
        }
    }

    private fun signInWithApple() {
        appleService.show()
    }

    private fun signInWithFacebook() {
    }

    private fun openWebFormLogin() {
        val intent = Intent(requireContext(), AuthenWebFormActivity::class.java)
        startActivity(intent)
    }

    private fun signInWithWechat() {
        // If WeChat is installed an auth request is sent, and onResume is where a pending WeChat
        // token gets consumed. Otherwise the not-found dialog is shown.
        if (WechatLoginUtils.isWechatInstalled()) {
            WechatLoginUtils.sendAuthRequest()
        } else {
            viewModel.setWechatNotFoundDialogVisible(true)
        }
    }

    /**
     * Sets RESULT_OK with no data intent. finishWithResponse is the path that attaches a response
     * string.
     */
    private fun closePage() {
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so the clients are rebuilt whenever the view is recreated.
        initServices()

        // Start observing the ViewModel for events
        startObservation()
        // DisposeOnDetachedFromWindow ties the composition to window attachment rather than to the
        // fragment's view lifecycle.
        return ComposeView(requireContext()).apply {
            // Dispose the Composition when the view is detached from the window
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

            setContent {
                NewLoginModuleTheme {
                    RenderScreen()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A non-empty token means one is pending, and it is used to log in. An empty string means
        // no login is attempted.
        val pendingToken = WechatLoginUtils.consumePendingToken()
        if (pendingToken.isNotEmpty()) {
            viewModel.loginWithWeChat(pendingToken)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing the cast yields null, and each hook receives null.
        this.config = arguments?.getSerializable("config") as UnifiedModuleConfig?
        viewModel.loadLoginTypes(
            getEmail(config) ?: "", getToken(config) ?: ""
        )
        // set on properties - init state here
        viewModel.setUnderlineLinks(true)
        viewModel.setHighlightLinks(true)
        viewModel.setAllCaps(true)

        // The order is fixed: links and login data first, then the screen layout, then the display
        // type.
        initLinks(config)
        setScreenLayout(config)
        initDisplay()
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they are removed when the view is
     * destroyed and registered again with the next view.
     */
    private fun startObservation() {
        viewModel.screen.observe(viewLifecycleOwner) { screenType ->
            handleScreenType(screenType!!)
        }
        // Each loginResult emission ends the activity through finishWithResponse.
        viewModel.loginResult.observe(viewLifecycleOwner) { res ->
            finishWithResponse(res)
        }
    }
}
