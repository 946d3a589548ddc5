/*
 * Hosts the cart option input in an activity. onCreate reads the option type and the prefilled
 * value from the intent, initialises the view model with them, and builds the toolbar and the
 * Compose content. The toolbar's end button saves through updateOptionsToCart, and the saveSuccess
 * observer closes the screen with RESULT_OK. The screen is tracked with the same type on every
 * resume.
 */
package com.tallatia.hbstore.pages.cartOptions

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.cartOptions.view.GeneralCartOptionsInputView
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel.Companion.trackScreen
import com.tallatia.hbstore.utils.base.BaseActivity
import com.zensatix.store.R

/**
 * Checkout's input screen for one cart option; the type and the prefilled value come in the
 * intent extras CheckoutActivity writes. A saved option finishes with RESULT_OK.
 */
class GeneralCartOptionsInputActivity : BaseActivity() {

    private lateinit var viewModel: GeneralCartOptionsInputViewModel
    private var inputType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing type extra gives 0, which titleOf maps to its default title.
        inputType = intent.getIntExtra(PRARM_TYPE, 0)
        // Also sets the shared currentInputType in the fragment's companion, so it matches this
        // screen's type.
        GeneralCartOptionsInputFragment.setInputType(inputType)
        viewModel = ViewModelProvider(this, GeneralCartOptionsInputViewModel.getFactory())[GeneralCartOptionsInputViewModel::class.java]
        viewModel.initInput(inputType, intent.getStringExtra(PRARM_INPUT) ?: "")

        // Type 4 labels the end button apply and every other type labels it save, the same as in
        // the fragment.
        toolBarViewModel.setupToolBar(
            getString(GeneralCartOptionsInputFragment.titleOf(inputType)),
            ToolBarCta(CtaType.Icon, "", R.drawable.ic_back),
            listOf(ToolBarCta(CtaType.Text, getString(if (inputType == 4) R.string.apply else R.string.save)))
        )
        setContentView(ComposeView(this).apply {
            setContent {
                MainTheme {
                    Column(modifier = Modifier.fillMaxSize()) {
                        Toolbar(toolBarViewModel)
                        GeneralCartOptionsInputView(viewModel)
                    }
                }
            }
        })

        viewModel.getSaveSuccess().observe(this) { saved ->
            if (saved == true) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning to the screen logs it again.
        trackScreen(loggingManager, inputType)
    }

    override fun onCtaAction(action: ToolBarCtaAction) {
        when (action) {
            // Back finishes without setting a result.
            ToolBarCtaAction.ClickedStartCta -> finish()
            ToolBarCtaAction.ClickedEndFirstCta -> viewModel.updateOptionsToCart()
            else -> {}
        }
    }

    companion object {
        /**
         * These are the keys the caller must use for the type and the prefilled text.
         */
        const val PRARM_TYPE = "GeneralCartOptionsInputViewModel.PRARM_TYPE"
        const val PRARM_INPUT = "GeneralCartOptionsInputViewModel.PRARM_INPUT"
    }
}
