/*
 * Base for this package's fragments. It injects the API client, user config, logger and cart
 * repository through Kodein, and shares the activity-scoped toolbar ViewModel. On view creation
 * and on each resume, user data is pushed to the API client, and on resume subclasses then get
 * onDataSynced. While started, toolbar CTA actions are forwarded to onToolBarAction. A result
 * launcher turns a returning activity's extras into a login callback, and helpers show error
 * dialogs and replace this fragment only when it is ready.
 */
package com.quarelix.android.hbx

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.common.ui.utils.showDialog
import com.quarelix.android.common.unifiedLogin.LoginSuccessObj
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.parseLoginResult
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.store.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

abstract class BaseFragment : Fragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()
    protected val hbxNewApiClient: HBXNewApiClient by instance()
    protected val userConfigHelper: UserConfigHelper by instance()
    protected val loggingManager: LoggingManager by instance()
    protected val cartRepository: CartRepository by instance()
    protected val toolBarViewModel: ToolBarViewModel by activityViewModels()
    private var toolBarActionsJob: Job? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. Every return reaches onLoginResult exactly once, with null unless the
     * result is RESULT_OK, carries a "response_string" extra and parses to an object with a
     * non-null token.
     */
    protected val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultCode = result.resultCode
            val data = result.data
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("response_string")) {
                // After returning from the login flow, parse the login result
                val loginObj = parseLoginResult(data,userConfigHelper,hbxNewApiClient,loggingManager)
                if (loginObj?.token != null) {
                    onLoginResult(loginObj)
                    // Returning here skips the null fallback below.
                    return@registerForActivityResult
                }
            }
            onLoginResult(null)
        }

    abstract fun onDataSynced()
    open fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
    }
    open fun onLifecycleStateChanged(state: Lifecycle.Event) {
    }

    abstract fun onToolBarAction(action: ToolBarCtaAction)

    private fun syncUserData() {
        // Sync the user's data with the API client.
        hbxNewApiClient.syncUserData(userConfigHelper.userData())
    }

    open fun replaceFragment(fragment: Fragment) {
        if (!isFragmentReady()) return
        // Uses this fragment's own id as the container, so the new fragment takes its place. The
        // back stack entry lets Back restore it. The animations are enter, exit, popEnter and
        // popExit, in that order.
        parentFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.slide_in_from_right, R.anim.fade_out, R.anim.slide_in_from_left, R.anim.fade_out
        ).replace(id, fragment, fragment.javaClass.simpleName).addToBackStack(null).commit()
    }

    fun withMainActivity(block: (MainActivity) -> Unit) {
        // The block does not run when the host is another activity type or is null.
        when (activity) {
            is MainActivity -> block(activity as MainActivity)
        }
    }

    /**
     * The dialog appears only when the context is an Activity. Null or empty text falls back to
     * the unknown_error string.
     */
    protected fun showErrorDialog(errorMessage: String?) {
        if (errorMessage == null || errorMessage.isEmpty()) {
            (context as? Activity)?.let {
                showDialog(
                    it, getString(R.string.unknown_error)
                )
            }
        } else {
            (context as? Activity)?.let {
                showDialog(it, errorMessage)
            }
        }
    }

    protected fun showThrowableError(t: Throwable?) {
        // Prefers localizedMessage, then message, then the generic unknown_error text. For
        // example, an exception with an empty localized message but message "timeout" shows
        // "timeout".
        val errorMessage: String? =
            if (t == null) {
                getString(R.string.unknown_error)
            } else if (!TextUtils.isEmpty(t.localizedMessage)) {
                t.localizedMessage
            } else {
                if (!TextUtils.isEmpty(t.message)) {
                    t.message
                } else {
                    getString(R.string.unknown_error)
                }
            }
        errorMessage?.let { msg ->
            (context as? Activity)?.let {
                showDialog(it, msg)
            }
        }
    }

    protected fun showServerError(errorMessage: String?) {
        // Same as showErrorDialog, except that it falls back to the server_error string.
        if (errorMessage == null || errorMessage.isEmpty()) {
            (context as? Activity)?.let {
                showDialog(
                    it, getString(R.string.server_error)
                )
            }
        } else {
            (context as? Activity)?.let {
                showDialog(it, errorMessage)
            }
        }
    }

    fun isFragmentReady(): Boolean {
        // Every condition must hold. The isStateSaved check prevents committing a fragment
        // transaction after the state has been saved, which would throw.
        return activity != null && !activity!!.isFinishing && !activity!!.isDestroyed && isAdded &&
                !isStateSaved && !isRemoving && isVisible
    }

    override fun onResume() {
        super.onResume()
        // Sync runs before onDataSynced so subclasses see the freshly pushed data.
        syncUserData()
        onDataSynced()
    }

    override fun onStart() {
        super.onStart()
        // Collect toolbar CTA actions from the ViewModel
        toolBarActionsJob?.cancel()
        // The previous job is cancelled first so that a stop/start cycle does not leave two
        // collectors. The view lifecycle scope also ends collection when the view is destroyed.
        toolBarActionsJob = viewLifecycleOwner.lifecycleScope.launch {
            toolBarViewModel.ctaActions().collect { action ->
                // Pass each action to subclasses to react
                onToolBarAction(action)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Together with onResume, this means the first display syncs twice.
        syncUserData()

    }

    // Whether the device has a large or extra-large screen
    protected fun isTablet(): Boolean {
        // Masking keeps only the size bucket. LARGE or XLARGE counts as a tablet, while SMALL and
        // NORMAL do not.
        val size = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    companion object
}

/**
 * Creates an empty Bundle, lets the caller fill it and returns it, for example buildBundle {
 * it.putInt("k", 1) }.
 */
fun buildBundle(function: (Bundle) -> Unit): Bundle {
    val bundle = Bundle()
    function(bundle)
    return bundle
}
