/*
 * Asks for confirmation before an address is deleted. The click sets up a DialogBuilder with the
 * removal prompt; its ok lambda calls removeAddress with the address the holder has at that
 * moment, and its cancel lambda does nothing.
 */
package com.tallatia.hbstore.pages.morePage

import android.view.View
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.zensatix.store.R

class RemoveAddressClickListener(private val holder: AddressBookFragment.AddressViewHolder) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val context = view.context
        val builder: DialogBuilder = DialogBuilder.g.a(context)
        builder.i(R.string.ok, {
            holder.fragment.removeAddress(holder.address)
        })
        builder.d(R.string.cancel, {})
        builder.o(holder.fragment.getString(R.string.remove_address_prompt))
    }
}
