package com.quarelix.android.hbx.share.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quarelix.android.hbx.share.adapter.model.SocialIcons
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tallatia.hbstore.databinding.ItemSocialShareBinding

import io.reactivex.subjects.PublishSubject

/**
 * The adapter for showing the sharing options with icons and name.
 */
class SocialAdapter(
    private val context: Context,
    private val includeFacebook: Boolean
) : RecyclerView.Adapter<SocialAdapter.ViewHolder>() {
     /**
      * Emits the icon of each tapped row; it never completes, so subscribers must dispose of it
      * themselves.
      */
     val clicks: PublishSubject<SocialIcons> = PublishSubject.create<SocialIcons>()

    /**
     * Received an excluded item to be checked if [icons] should contain this excluded item.
     */
    private val excludedIcons = arrayOf<SocialIcons>(SocialIcons.MESSAGES)
    /**
     * A list which will be filtered on runtime from the result of [SocialIcons.values]
     */
    private val icons = SocialIcons.values()
        .filter {
            val installed = when {
                it in excludedIcons -> false
                // An icon with a required intent action is shown only if some activity handles that
                // action for image content.
                it.requiredIntentAction != null -> context.packageManager.resolveActivity(
                    Intent(it.requiredIntentAction).apply {
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        type = "image/*"
                    }, 0
                ) != null
                else -> true
            }

            // Facebook needs both an installed handler and includeFacebook; other icons need only
            // the check above.
            return@filter if (it == SocialIcons.FACEBOOK) installed && includeFacebook else installed
        }.toList()

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bindItem(icons[position])
        // Replaces the listener on each bind, so a recycled view emits the icon of its current
        // position.
        viewHolder.itemView.setOnClickListener {
            clicks.onNext(icons[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val binding = ItemSocialShareBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = icons.size

    /**
     * A nested class that extends [androidx.recyclerview.widget.RecyclerView.ViewHolder]
     */
    class ViewHolder(private var binding: ItemSocialShareBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Drawing item list objects to the social item views
         *
         * @param icon typed object for [SocialIcons]
         */
        fun bindItem(icon: SocialIcons) {
            Glide.with(binding.iconImageView.context)
                .load(icon.drawable)
                .apply(RequestOptions().l() ).into(binding.iconImageView)
            binding.nameTextView.text = binding.nameTextView.context.getString(icon.stringRes)
        }
    }

}
