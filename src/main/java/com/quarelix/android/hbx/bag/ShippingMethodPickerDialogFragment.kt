/*
 * Shows a bottom sheet listing shipping methods with their price and delivery-day estimate,
 * marking the one whose id matches a preselected id. newInstance packs the list and selected id
 * into the fragment arguments, and onViewCreated copies them into fields before wiring a
 * RecyclerView whose adapter and view holders read those fields directly. Tapping a row passes
 * that method's id to the object returned by GenericUserAction.getInstance() and then dismisses
 * the sheet. The cancel button dismisses without passing anything.
 */
package com.quarelix.android.hbx.bag

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zensatix.store.R
import com.zensatix.sdk.api.model.symfony.ShippingMethodWithCost

/**
 * A fragment that shows a list of items as a modal bottom sheet.
 */
class ShippingMethodPickerDialogFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Values travel in the arguments Bundle so they survive the system recreating the
         * fragment; the keys must match the ones read in onViewCreated.
         */
        fun newInstance(
            shippingMethods: ArrayList<ShippingMethodWithCost>,
            selectedMethodId: Int
        ): ShippingMethodPickerDialogFragment {
            return ShippingMethodPickerDialogFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("com.hbx.android.checkout.shippingMethods", shippingMethods)
                bundle.putInt("com.hbx.android.checkout.selectedShippingMethod", selectedMethodId)
                this.arguments = bundle
            }
        }
    }

    private val userAction = GenericUserAction.getInstance()
    /**
     * Stays -1 when no id argument was given; a row shows the check mark only when its method id
     * equals this value.
     */
    private var selectedMethodId = -1
    /**
     * Filled from the arguments in onViewCreated; the adapter reads its size and items on every
     * layout and bind.
     */
    private val shippingMethods = ArrayList<ShippingMethodWithCost>()
    private lateinit var currencyHelper: CurrencyHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here, before any view exists, so bind can format prices without a null check.
        currencyHelper = CurrencyHelper.getInstance(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shipping_method_picker_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancelling closes the sheet without reporting any selection.
        view.findViewById<Button>(com.tallatia.hbstore.R.id.cancelButton)?.setOnClickListener { view: View ->
            closeSheet(view)
        }

        // With no arguments the list stays empty and no row is marked.
        arguments?.also { args ->
            if (args.containsKey("com.hbx.android.checkout.shippingMethods")) {
                // field is in the bundle.
                val stuff = args.getSerializable("com.hbx.android.checkout.shippingMethods") as ArrayList<ShippingMethodWithCost>
                this.shippingMethods.addAll(stuff)
            }
            if (args.containsKey("com.hbx.android.checkout.selectedShippingMethod")) {
                this.selectedMethodId = args.getInt("com.hbx.android.checkout.selectedShippingMethod")
            }
        }

        // Runs after the fields are filled, so the first layout already sees every method.
        initRecyclerView()
    }


    private fun initRecyclerView() {
        val recyclerView: RecyclerView = requireView().findViewById(com.tallatia.hbstore.R.id.shippingMethodsRecyclerView)
        // Vertical list in normal, non-reversed order.
        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val recycler: RecyclerView = requireView().findViewById(com.tallatia.hbstore.R.id.shippingMethodsRecyclerView)
        val adapter = ShippingMethodAdapter()
        recycler.adapter = adapter
    }


    private fun closeSheet(view: View) {
        this.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class ShippingMethodAdapter : RecyclerView.Adapter<ShippingMethodViewHolder>() {
        override fun onBindViewHolder(holder: ShippingMethodViewHolder, position: Int) {
            // A position past the end of the list leaves the holder unchanged instead of throwing.
            if (shippingMethods.size <= position) {
                return
            }
            val shippingMethod = shippingMethods[position]
            holder.bind(shippingMethod)
        }

        override fun getItemCount() : Int {
            Log.d("ShippingMethodPickDFrag", "there are ${shippingMethods.size} items")
            return shippingMethods.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShippingMethodViewHolder {
            val inflater = layoutInflater
            val view: View = inflater.inflate(R.layout.shipping_method_viewholder, parent, false)
            return ShippingMethodViewHolder(view)
        }
    }

    private inner class ShippingMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        /**
         * Only valid after bind has run, which the adapter does before a row is shown; the tap
         * handler reads it.
         */
        private lateinit var boundMethod: ShippingMethodWithCost

        private val checkboxImageView = itemView.findViewById<ImageView>(R.id.selectedCheckboxImageView)
        private val labelView = itemView.findViewById<TextView>(R.id.shippingMethodLabel)
        private val daysView = itemView.findViewById<TextView>(R.id.estimatedDaysLabel)


        init {
            itemView.setOnClickListener { view: View ->
                onItemTapped(view)
            }
        }

        fun bind(shippingMethodWithCost: ShippingMethodWithCost) {
            boundMethod = shippingMethodWithCost
            // The label is the method name followed by the amount formatted by CurrencyHelper, in
            // parentheses.
            labelView.text = "${shippingMethodWithCost.method.name} (${currencyHelper.formatPrice(shippingMethodWithCost.amount)})"

            // Holders are reused, so visibility is set in both branches to clear a check mark left
            // from an earlier row.
            if (shippingMethodWithCost.method.id == selectedMethodId) {
                checkboxImageView.visibility = View.VISIBLE
            } else {
                checkboxImageView.visibility = View.GONE
            }

            val daysFrom = shippingMethodWithCost.method.estimationDaysFrom
            val daysTo = shippingMethodWithCost.method.estimationDaysTo
            // Equal bounds show one number: 3 and 3 give "3" plus the plural form for 3, while 0
            // and 0 hide the label. Different bounds show a range, and the plural form is chosen
            // from the upper bound, so 1 and 2 give "1 - 2" plus the form for 2.
            if (daysFrom == daysTo) {
                if (daysFrom < 1) {
                    daysView.text = ""
                    daysView.visibility = View.GONE
                } else {
                    val dayLabelForm =  resources.getQuantityString(R.plurals.days, daysFrom)
                    daysView.text = "$daysFrom $dayLabelForm"
                    daysView.visibility = View.VISIBLE
                }
            } else {
                val dayLabelForm =  resources.getQuantityString(R.plurals.days, daysTo)
                daysView.text = "$daysFrom - $daysTo $dayLabelForm"
                daysView.visibility = View.VISIBLE
            }
        }

        private fun onItemTapped(view: View) {
            val action = userAction;
            // Reports the id of the method bound to this row, then closes the sheet so only one
            // choice is made.
            action.selectShippingMethod(boundMethod.method.id)
            dismiss()
        }

    }
}
