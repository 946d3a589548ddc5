/*
 * Lists the points earned per order in a RecyclerView with vertical dividers. onViewCreated
 * reports the screen name, builds a fixed list of three entries in code and hands it to the
 * adapter. The adapter inflates cell_your_points for every row, and the view holder fills four
 * text fields from one YourPointsData.
 */
package com.tallatia.hbstore.pages.morePage.hbxPro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.store.R

class YourPointsFragment : BaseSupportFragment() {

    /**
     * total is shown exactly as given; amount is shown as a signed points count, so 700 becomes
     * "+700 POINTS".
     */
    data class YourPointsData(val orderNumber: String, val date: String, val total: String, val amount: Int)

    /**
     * lateinit: it is assigned in onViewCreated and must not be read before then.
     */
    private lateinit var adapter: YourPointsRecyclerViewAdapter

    companion object {
        fun newInstance(): YourPointsFragment {
            return YourPointsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_your_points, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EBus.trackScreen("Your Points")

        val root = requireView()

        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        // The list is fixed in code, so every row and its order come from these three entries.
        val pointsList = listOf(
                YourPointsData("Order #:998822", "10/10/2020 00:09", "USD 90", 700),
                YourPointsData("Order #:998823", "10/10/2020 00:09", "USD 80", 900),
                YourPointsData("Order #:998824", "10/10/2020 00:09", "USD 100", 1000))
        adapter = YourPointsRecyclerViewAdapter(pointsList)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    private inner class YourPointsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The views are looked up again on every bind rather than cached in the holder.
         */
        fun bind(data: YourPointsData) {
            itemView.findViewById<TextView>(R.id.tvOrderId)!!.text = data.orderNumber

            itemView.findViewById<TextView>(R.id.tvDate)!!.text = data.date

            itemView.findViewById<TextView>(R.id.tvTotalPrice)!!.text = data.total

            itemView.findViewById<TextView>(R.id.tvPoints)!!.text = "+" + data.amount + " POINTS"
        }
    }

    private inner class YourPointsRecyclerViewAdapter(private var items: List<YourPointsData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The cast holds because onCreateViewHolder ignores viewType and returns only
         * YourPointsViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as YourPointsViewHolder).bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return YourPointsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_your_points, parent, false))
        }
    }
}
