/*
 * Gives feature fragments a shared base: Kodein-injected clients and repositories, view models
 * shared with the host activity, a login web form launcher and fragment transactions that are
 * skipped when the state forbids them. A login result goes from loginLauncher through
 * handleLoginResult, which reloads the mobile config on success and then calls onLoginResult once,
 * with the parsed object or null. The API token is resynced from stored user config in
 * onViewCreated and onResume, and toolbar CTA actions are forwarded to onToolBarCtaAction while
 * the view exists. Subclasses must implement the two abstract hooks.
 */
package com.tallatia.hbstore.utils.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.compose.viewModel.BottomNavigationBarViewModel
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.tallatia.hbstore.utils.rx.GenericUserAction
import com.tallatia.hbstore.utils.toUnifiedModuleConfig
import com.tallatia.hbstore.utils.parseLoginResult
import com.tallatia.hbstore.views.buildDialog
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.store.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Base fragment providing injected dependencies, shared activity view models,
 * the login web form launcher and guarded fragment transactions.
 */
abstract class BaseFragment : Fragment(), KodeinAware {

    override val kodein by closestKodein()

    protected val hbxNewApiClient: HBXNewApiClient by instance()

    protected val userConfigHelper: UserConfigHelper by instance()
    protected val loggingManager: LoggingManager by instance()

    /**
     *  Repositories
     */
    private val cartRepository: CartRepository by instance()
    protected val configRepository: ConfigRepository by instance()
    private val productRepository: ProductRepository by instance()
    protected val mobileConfigCacheManager: MobileConfigCacheManager by instance()
    protected val languageHelper: LanguageHelper by instance()

    /**
     * Called with the parsed login result, or null when the login did not succeed.
     */
    open fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {

    }

    open fun onLifecycleEvent(state : Lifecycle.Event) {

    }

    /**
     * Taken lazily from the GenericUserAction singleton on first access.
     */
    protected val userAction : GenericUserAction by lazy {
       provideGenericUserAction()
    }

    /**
     * Scoped to the host activity, so sibling fragments and the activity see the same instances.
     */
    protected val mainViewModel : MainViewModel by activityViewModels()

    protected val toolBarViewModel : ToolBarViewModel by activityViewModels()

    protected val bottomNavigationBarViewModel : BottomNavigationBarViewModel by activityViewModels()

    companion object {
        private fun provideGenericUserAction(): GenericUserAction {
            return GenericUserAction.getInstance()
        }

        // Traced outcomes: RESULT_OK with a response_string extra that parses to an object with a
        // non-null token leads to loadMobileConfig and one onLoginResult(obj); a cancelled result,
        // missing data, a missing extra, a null parse or a null token each lead to one
        // onLoginResult(null).
        private fun handleLoginResult(fragment : BaseFragment, result : ActivityResult) {
            var shouldFinishResult = false
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    result.data?.let { data ->
                        if(data.hasExtra("response_string")) {
                            val obj = data.parseLoginResult(fragment.userConfigHelper, fragment.loggingManager,fragment.languageHelper)
                            if(obj != null && obj.token != null) {
                                // reload the mobile config; if that fails, flag it to be loaded later
                                try {
                                    // If this throws, the object is still delivered but carries
                                    // needToLoadMobileConfig = true so the receiver can load the
                                    // config later.
                                    fragment.mainViewModel.loadMobileConfig()
                                } catch(e : Exception) {
                                    obj.needToLoadMobileConfig = true
                                }
                                fragment.onLoginResult(obj)
                            } else {
                                shouldFinishResult = true
                            }
                        } else {
                            shouldFinishResult = true
                        }
                    } ?: run {
                        shouldFinishResult = true
                    }
                }
                else -> {
                    shouldFinishResult = true
                }
            }

            if(shouldFinishResult) {
                fragment.onLoginResult(null)
            }
        }
    }

    /**
     * Registered in a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires.
     */
    private val loginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleLoginResult(this, result)
    }

    private fun updateHbxUserConfig() {
        hbxNewApiClient.token = userConfigHelper.getJwt()
    }

    /**
     * Does nothing when the fragment has no activity; isLogin selects the module config passed to
     * the web form, whose result comes back through handleLoginResult.
     */
    fun launchAuthWebForm(isLogin : Boolean) {
        activity?.let {
            val options = ActivityOptionsCompat.makeCustomAnimation(
                    it,
                    R.anim.slide_up_animation,
                    R.anim.fade_in_animation
            )
            loginLauncher.launch(AuthenWebFormActivity.createIntent(
                    it,
                    mobileConfigCacheManager.toUnifiedModuleConfig(isLogin), hbxNewApiClient
            ), options)
        }
    }

    /**
     * All seven checks must pass: a live host activity, an added fragment whose state is not
     * saved, that is not being removed and whose view is shown; a fragment not yet visible returns
     * false.
     */
    fun canPerformTransaction(): Boolean {
        val hostActivity = activity
        return hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed &&
                isAdded && !isStateSaved && !isRemoving && isVisible
    }

    /**
     * Swaps the new fragment into this fragment's own container id, tagged with its simple class
     * name, and adds it to the back stack so Back restores this one; when canPerformTransaction is
     * false the call is dropped.
     */
    open fun replaceFragment(fragment: Fragment) {
        if (canPerformTransaction()) {
            parentFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_from_right,
                            R.anim.fade_out,
                            R.anim.slide_in_from_left,
                            R.anim.fade_out
                    )
                    .replace(id, fragment, fragment::class.java.simpleName)
                    .addToBackStack(null)
                    .commit()
        }
    }


    protected fun showErrorDialog(errorMessage :String?) {
        // Returns without showing anything if the context is not an Activity; a null or empty
        // message falls back to the unknown_error string.
        val activity = context as? Activity ?: return
        val errorMsg = if (errorMessage.isNullOrEmpty()) getString(R.string.unknown_error) else errorMessage
        activity.buildDialog(errorMsg, false)
    }


    protected fun addOnBackPressCallback(block : () -> Unit) {
        // Tied to this fragment's lifecycle, so the callback intercepts Back only while the
        // fragment is started and is removed when it is destroyed.
        this@BaseFragment.requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    block.invoke()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The token is refreshed before onFragmentResumed so requests a subclass makes there use
        // the current JWT.
        updateHbxUserConfig()
        onFragmentResumed()
    }

    /**
     * Forwards toolbar CTA actions to the fragment while its view is alive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateHbxUserConfig()
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed and
        // starts again on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            toolBarViewModel.ctaActionFlow.collectLatest {
                onToolBarCtaAction(it)
            }
        }
    }

    abstract fun onToolBarCtaAction(action: ToolBarCtaAction)

    abstract fun onFragmentResumed()
}

/**
 * Example: buildArguments { putString("id", x) } returns a new Bundle holding that one entry.
 */
fun buildArguments(function: Bundle.() -> Unit): Bundle {
  return Bundle().apply(function)
}
