/*
 * Styles one message row of a RecyclerView. The holder looks up its container and label once, when
 * it is built; setMessage sets the text and applySeverity sets the colors. The two calls are
 * independent, so a recycled row keeps its old colors until applySeverity runs again.
 */
package com.quarelix.android.hbx.bag

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zensatix.store.R

internal class ErrorMessageViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    enum class MessageSeverity {
        Promotional,
        Error,
    }

    /**
     * The non-null assertions make construction throw if the inflated layout lacks either view.
     */
    private val container: ViewGroup = itemView.findViewById<ViewGroup>(R.id.message_container)!!
    private val label: TextView = itemView.findViewById<TextView>(R.id.text_label)!!

    fun applySeverity(severity: MessageSeverity) {
        val resources = itemView.resources

        when (severity) {
            MessageSeverity.Promotional -> {
                container.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background_hbx, null))
                label.setTextColor(ResourcesCompat.getColor(resources, R.color.primary, null))
            }

            MessageSeverity.Error -> {
                container.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.error, null))
                label.setTextColor(ResourcesCompat.getColor(resources, R.color.background, null))
            }
        }
    }

    fun setMessage(text: String) {
        label.text = text
    }
}
