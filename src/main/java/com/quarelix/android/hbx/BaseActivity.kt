/*
 * Base activity that gives subclasses injected services, a coroutine scope tied to start and stop,
 * a toolbar view model and a login result launcher. Services come lazily from the closest Kodein
 * container. onCreate gets the ToolBarViewModel and forwards its CTA actions to
 * onToolBarCtaAction. The cart token is copied from UserConfigHelper into the API client on
 * create, start and resume, so the client follows changes made while the activity was away. onStop
 * hides progress and cancels the scope, and onStart rebuilds it and then calls the onReady hook.
 */
package com.quarelix.android.hbx

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.applyWindowInsets
import com.quarelix.android.hbx.utils.isTablet
import com.quarelix.android.hbx.utils.parseLoginResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.store.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

open class BaseActivity : AppCompatActivity(), KodeinAware{

    /**
     * Main-thread scope that is cancelled in onStop and rebuilt in onStart, so work launched here
     * stops while the activity is not visible.
     */
    protected lateinit var scope: CoroutineScope
    private var progressDialog : AlertDialog? = null
    private fun initScope(){
        scope = CoroutineScope(Dispatchers.Main)
    }

    open fun onLoginSuccess(){
        //implement this
    }

    /**
     * onLoginSuccess runs only when the result is OK, carries a response_string extra, and parsing
     * yields an object with a non-null token; every other outcome is ignored.
     */
    private fun onLoginResult(activityResult: ActivityResult) {
        val resultCode = activityResult.resultCode
        val data = activityResult.data
        if (resultCode == Activity.RESULT_OK && data != null
            && data.hasExtra("response_string")) {
            val loginSuccessObj = data.parseLoginResult(this.userConfigHelper,this.hbxNewApiClient,loggingManager)
            loginSuccessObj?.let { obj ->
                obj.getToken()?.let {
                    onLoginSuccess()
                }
            }
        }
    }


    /**
     * Log out user/ clear user cache
     */
    open fun logout(clearSize: Boolean = false) {
        // The reason is always recorded as an expired session, whatever triggered the call; user
        // data, cart and both API tokens are cleared, while size data survives unless clearSize is
        // true.
        GenericUserAction.instance.setLogoutReason(GenericUserAction.LogoutReason.ExpiredSession)
        this.userConfigHelper.clearUserData()
        if (clearSize)
            this.userConfigHelper.clearSize()
        this.hbxNewApiClient.userToken = null
        this.userConfigHelper.clearCart()
        this.hbxNewApiClient.cartToken = null
    }

    protected lateinit var toolBarViewModel: ToolBarViewModel



    /**
     * Lazily builds one transparent, non-cancelable, undimmed progress dialog and reuses it on
     * later calls; it returns early when the activity is finishing or destroyed, so no dialog is
     * built or shown for it.
     */
    private fun showProgress(show: Boolean) {
        if (isFinishing || isDestroyed) return
        if (progressDialog == null) {
            progressDialog = MaterialAlertDialogBuilder(this).apply {
                setBackground(ColorDrawable(Color.TRANSPARENT))
                setView(R.layout.view_progress_dialog)
            }.create().apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                window?.run {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setDimAmount(0F)
                }
            }

        }

        if (show) {
            progressDialog?.show()
        } else {
            progressDialog?.dismiss()
        }
    }

    open fun onToolBarCtaAction(action : ToolBarCtaAction)
    {
        //implement this
    }

    open fun onReady(){
        // to be implemented
    }

    protected fun hideProgress(){
        showProgress(show = false)
    }

    override val kodein: Kodein by closestKodein()

    protected val hbxNewApiClient: HBXNewApiClient by instance()

    protected val userConfigHelper: UserConfigHelper by instance()

    protected val loggingManager: LoggingManager by instance()

    private fun syncCart(){
        this.hbxNewApiClient.cartToken = this.userConfigHelper.cartToken
    }

    protected val cartRepository: CartRepository by instance()

    protected val crashlytics: FirebaseCrashlyticsHelper by lazy {
        FirebaseCrashlyticsHelper.instance
    }

    /**
     * Registered as a field initializer because the activity result API needs registration before
     * the activity is started; results go to onLoginResult.
     */
    private var loginResultLauncher = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onLoginResult
    )




    protected fun updateOrientation(){
        // Tablets may rotate freely, while phones are locked to portrait.
        requestedOrientation = if (isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the same ToolBarViewModel is returned after configuration
        // changes.
        toolBarViewModel = ViewModelProvider(this, Injection.createViewModelFactory()).get(
            ToolBarViewModel::class.java)
        initScope()
        syncCart()
        // Collects on lifecycleScope rather than scope, so CTA actions keep arriving across stop
        // and start until the activity is destroyed.
        lifecycleScope.launch {
            toolBarViewModel.ctaActions.collect {  onToolBarCtaAction(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        syncCart()
    }

    override fun onStart() {
        super.onStart()
        // After onStop has cancelled scope, isActive is false and a new scope is built; on the
        // first start, the scope from onCreate is still active and is kept.
        if(!scope.isActive){
            initScope()
        }
        syncCart()
        onReady()
    }

    override fun onStop() {
        // Dismiss the progress dialog before cancelling work, so no spinner is left on a hidden
        // activity.
        this.hideProgress()
        scope.cancel()
        super.onStop()
    }

    /**
     * When true, only the setContentView(View) overload applies window insets to the given view,
     * matching the edge-to-edge mode set in onCreate. Subclasses switch this off with
     * setInsetsEnabled before setting their content.
     */
    private var insetsEnabled: Boolean = true
    companion object

    override fun setContentView(view: View?) {
        super.setContentView(view)
        if(insetsEnabled &&  view != null){
            view.applyWindowInsets()
        }

    }

    protected fun setInsetsEnabled(enabled: Boolean) {
        this.insetsEnabled = enabled
    }
}
