/*
 * A bottom sheet that hosts a Compose address prediction page and hands the chosen address details
 * back to a listener. newInstance attaches the listener. onCreateView builds the view model
 * through an injected factory and starts observing its details. Picking a prediction asks the view
 * model for details. When non-null details arrive, the listener is notified and the sheet
 * dismisses itself.
 */
package com.quarelix.android.hbx.bag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.bag.models.AddressPredicationAction
import com.quarelix.android.hbx.bag.models.AddressPredicationDetailsListener
import com.quarelix.android.hbx.bag.view.AddressPredicationPage
import com.quarelix.android.hbx.bag.viewModel.AddressPredicationViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.share.CustomBottomSheetDialogFragment
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * A simple [Fragment] subclass.
 * Use the [AddressSuggestionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class AddressSuggestionFragment : CustomBottomSheetDialogFragment(), KodeinAware {
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    companion object {
        /**
         * The listener is kept in a plain field, not in the arguments. A fragment created any
         * other way has a null listener, so details are not forwarded, though the sheet still
         * dismisses.
         */
        fun newInstance(listener: AddressPredicationDetailsListener): AddressSuggestionFragment {
            val fragment = AddressSuggestionFragment()
            fragment.detailsListener = listener
            return fragment
        }
    }

    override val kodein: Kodein by closestKodein()
    private lateinit var viewModel: AddressPredicationViewModel;
    protected val userConfigHelper: UserConfigHelper by instance()
    protected val hbxNewApiClient: HBXNewApiClient by instance()
    private var detailsListener: AddressPredicationDetailsListener? = null;
    /**
     * Read only in initViewModel, so it must be set before the view is created to take effect.
     */
    var query: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before setContent, because the composable reads the lateinit viewModel field.
        initViewModel()
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    AddressPredicationPage(viewModel,actionHandler)
                }
            }
        }
    }
    private fun initViewModel() {

        val viewMdlFactory = com.tallatia.hbstore.databinding.viewmodel.factory.Injection.createViewModelFactory(
            userConfigHelper,
            hbxNewApiClient = hbxNewApiClient
        )

        // Scoped to this fragment, so the same view model survives view recreation. The query and
        // enabled state are re-applied on each onCreateView.
        val vm = ViewModelProvider(this,viewMdlFactory)[AddressPredicationViewModel::class.java]
        vm.setQuery(query)
        vm.searchState.setEnabled(true)
        // Tied to the view lifecycle, so observation stops when the view is destroyed.
        vm.suggestionDetails.observe(this@AddressSuggestionFragment.viewLifecycleOwner,this::handleDetails)
        viewModel = vm
    }

    /**
     * Null values are ignored, so the sheet stays open until real details arrive.
     */
    private fun handleDetails(details: AddressSuggestionDetails?) {
        if(details!=null) {
            detailsListener?.onSuggestionDetails(details)
            this.dismiss()
        }
    }

    private fun handleAction(action: AddressPredicationAction) {
        when(action){
            is AddressPredicationAction.onPredicationSelect -> {
                // Only the id is passed here. The resulting details come back through
                // suggestionDetails into handleDetails.
                this.viewModel.selectPredication(action.predication.id)
            }
            is AddressPredicationAction.onScreenClose -> {
                this.dismiss()
            }
        }
    }

    /**
     * Exposed as a stored function value so the composable receives the same handler instance
     * across recompositions.
     */
    val actionHandler: (AddressPredicationAction) -> Unit = this::handleAction

}
