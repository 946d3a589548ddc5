/*
 * Hosts the same cart option input inside MainActivity. It reads its type and prefilled value from
 * companion state rather than from arguments. setInputType and setInputData must run before the
 * fragment attaches, because onAttach passes their values to initInput. onFragmentResumed builds
 * the toolbar and logs the screen; the end button saves, and a successful save navigates back.
 */
package com.tallatia.hbstore.pages.cartOptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.cartOptions.view.GeneralCartOptionsInputView
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel.Companion.trackScreen
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.store.R

/**
 * The bag's input screen for one cart option: 1 email, 2 order notes, 3 gift message, 4 promo
 * code, 5 hypecoins. The type and the prefilled value are set on the class before it is created.
 */
class GeneralCartOptionsInputFragment : BaseFragment() {

    private lateinit var viewModel: GeneralCartOptionsInputViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the fragment, so it outlives a recreated view while the fragment stays in the
        // back stack.
        viewModel = ViewModelProvider(this, GeneralCartOptionsInputViewModel.getFactory())[GeneralCartOptionsInputViewModel::class.java]
        viewModel.initInput(currentInputType, inputData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                GeneralCartOptionsInputView(viewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved option returns to the bag, which fetches the cart again on resume.
        viewModel.getSaveSuccess().observe(viewLifecycleOwner) { saved ->
            if (saved == true) {
                // Reset before navigating back because the observer is registered again whenever
                // the view is recreated. A value still left true would be delivered at once and
                // pop the screen again.
                viewModel.getSaveSuccess().value = false
                (activity as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel.setupToolBar(
            getString(titleOf(currentInputType)),
            ToolBarCta(CtaType.Icon, "", R.drawable.ic_back),
            listOf(ToolBarCta(CtaType.Text, getString(if (currentInputType == 4) R.string.apply else R.string.save)))
        )
        requireContext().trackScreen(loggingManager, currentInputType)
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            // Works only when hosted by MainActivity; in any other host the safe cast gives null
            // and the tap does nothing.
            ToolBarCtaAction.ClickedStartCta -> {
                (activity as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
            }

            ToolBarCtaAction.ClickedEndFirstCta -> {
                viewModel.updateOptionsToCart()
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Shared by every instance and by GeneralCartOptionsInputActivity, so the latest setter
         * call wins.
         */
        var currentInputType: Int = 0
            private set
        private var inputData: String = ""

        fun setInputType(type: Int) {
            currentInputType = type
        }

        fun setInputData(data: String) {
            inputData = data
        }

        /**
         * Type 0 or any unknown type falls back to the short promo code title.
         */
        fun titleOf(type: Int): Int = when (type) {
            1 -> R.string.email_address
            2 -> R.string.order_notes
            3 -> R.string.gift_message
            4 -> R.string.apply_promotional_code_title
            5 -> R.string.use_hypecoins
            else -> R.string.promo_code_short
        }
    }
}
