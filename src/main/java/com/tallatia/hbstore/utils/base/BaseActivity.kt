/*
 * Gives every screen activity a shared base: it pulls the API client, user config, logging and
 * cache helpers from the closest Kodein container, keeps the API client's token in step with the
 * stored JWT, and owns a main-thread coroutine scope. The scope is made in onCreate, cancelled in
 * onStop and rebuilt in onStart, so work launched in it lives only while the screen is started.
 * Toolbar CTA actions from a shared ToolBarViewModel are forwarded to onCtaAction, and
 * setContentView hooks in toolbar setup and window insets.
 */
package com.tallatia.hbstore.utils.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.applyWindowInsets
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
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

open class BaseActivity : AppCompatActivity(), KodeinAware {

  override val kodein: Kodein by closestKodein()

  protected val hbxNewApiClient: HBXNewApiClient by instance()
  protected val userConfigHelper: UserConfigHelper by instance()
  protected val loggingManager: LoggingManager by instance()
  private val cartRepository: CartRepository by instance()
  private val productRepository: ProductRepository by instance()
  protected val cacheManager: CacheManager by instance()
  protected val crashlyticsHelper by lazy { createCrashlyticsHelper() }

  /**
   * Cancelled in onStop and replaced in onStart, so subclasses should read it anew each time
   * rather than keep a reference to an old scope.
   */
  protected lateinit var scope: CoroutineScope
  private var progressDialog: AlertDialog? = null
  protected lateinit var toolBarViewModel: ToolBarViewModel
  /**
   * When false, setContentView skips applying window insets; a subclass must change it before
   * calling setContentView.
   */
  protected var cacheEnabled = true

  private fun createScope() {
    scope = CoroutineScope(Dispatchers.Main)
  }

  /**
   * Builds the dialog once and reuses it for later calls; calls made while the activity is
   * finishing or destroyed are ignored.
   */
  private fun toggleProgressDialog(isVisible: Boolean) {
    if (isFinishing || isDestroyed) {
      return
    }

    if (progressDialog == null) {
      progressDialog = MaterialAlertDialogBuilder(this)
        .run {
          setBackground(ColorDrawable(Color.TRANSPARENT))
          setView(R.layout.view_progress_dialog)
          create()
        }
        .also { dialog ->
          dialog.setCancelable(false)
          dialog.setCanceledOnTouchOutside(false)

          dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
          dialog.window?.setDimAmount(0f)
        }
    }

    if (isVisible) {
      progressDialog?.show()
    } else {
      progressDialog?.dismiss()
    }
  }

  protected fun hideProgressDialog() = toggleProgressDialog(false)

  // Hands the stored user token to the API client
  private fun syncUserConfig() {
    // Called from onCreate, onStart and onResume, so a token stored elsewhere reaches the client
    // before this screen makes requests.
    hbxNewApiClient.token = userConfigHelper.getJwt()
  }

  /**
   * Hook run at the end of every onStart, after the scope is active and the token synced.
   */
  open fun onReady() = Unit

  /** Sets up the screen's toolbar; runs once the content view is in place. */
  open fun setToolBar() = Unit

  private fun createCrashlyticsHelper(): FirebaseCrashlyticsHelper {
    return FirebaseCrashlyticsHelper.getInstance()
  }

  open fun onCtaAction(action: ToolBarCtaAction) {}

  @CallSuper
  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge()
    super.onCreate(savedInstanceState)

    // Built by ToolBarViewModel.Factory and stored in this activity's ViewModelStore, so fragments
    // using activityViewModels get the same instance.
    toolBarViewModel =
      ViewModelProvider(this, ToolBarViewModel.Factory).get(ToolBarViewModel::class.java)

    createScope()

    syncUserConfig()
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    // Collected in lifecycleScope, so actions reach onCtaAction until the activity is destroyed,
    // not only while it is started.
    lifecycleScope.launch {
      toolBarViewModel.ctaActionFlow
        .collect { onCtaAction(it) }
    }
  }

  @CallSuper
  override fun onResume() {
    super.onResume()

    syncUserConfig()
  }

  @CallSuper
  override fun onStart() {
    super.onStart()

    // On the first start the scope from onCreate is still active; after onStop has cancelled it, a
    // fresh one is made here.
    if (scope.isActive.not()) {
      createScope()
    }

    syncUserConfig()

    onReady()
  }

  @CallSuper
  override fun onStop() {
    hideProgressDialog()
    // Cancels every coroutine launched in scope, so their work stops once the screen is stopped.
    scope.cancel()
    super.onStop()
  }

  override fun setContentView(view: View?) {
    super.setContentView(view)
    // Only this View overload runs setToolBar and the insets step, and it does so after the
    // content is set.
    setToolBar()

    if (cacheEnabled && view != null) {
      view.applyWindowInsets(cacheManager)
    }
  }
}
