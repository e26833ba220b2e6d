/*
 * Binds each AppNotification from the base adapter's list to a row showing an optional image, the
 * title, an unread marker and a short description. Only notifications with a description get a row
 * click handler. That click passes the item to onItemClick, marks it read and redraws the row so
 * the unread marker disappears. Those rows also end their description with a bold "more details"
 * label, and taps on the description are routed to the row.
 */
package com.elvavia.taxi.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ItemNotificationBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.AppNotification
import com.squareup.picasso.Picasso

class NotificationAdapter(
    val onItemClick: (AppNotification) -> Unit
) : BaseAdapter<AppNotification, NotificationAdapter.NotificationVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationVH =
        ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false).run {
            return NotificationVH(this)
        }

    override fun onBindViewHolder(holder: NotificationVH, position: Int) {
        val notification = list[position]
        with(holder.binding) {
            // The image view is hidden and Picasso is not called when the image is null or empty.
            ivNotification.showOrGone(!notification.image.isNullOrEmpty())
            ivNotification.clipToOutline = true
            if (!notification.image.isNullOrEmpty()) {
                Picasso.get().load(notification.image).into(ivNotification)
            }
            tvTitle.text = notification.title
            ivRead.showOrGone(!notification.isRead)
            if (!notification.description.isNullOrEmpty()) {
                root.setOnClickListener {
                    onItemClick(notification)
                    notification.isRead = true
                    // Uses the position captured at bind time; the rebind hides ivRead because
                    // isRead is now true.
                    notifyItemChanged(position)
                }
                tvDescription.setOnClickListener {
                    // Sends description taps to the row listener so both start the same callback.
                    root.performClick()
                }
                val moreLabel = root.context.getString(R.string.more_details)
                val text = "${notification.shortDescription} \n$moreLabel"
                val spannable = SpannableString(text)
                // The span covers only the trailing label; for example, shortDescription "Hi" and
                // label "More" give "Hi \nMore" of length 8, so the span runs from 4 to 8.
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            // Only fake bold is applied and super is not called, so the label gets
                            // no link colour or underline.
                            ds.isFakeBoldText = true
                        }

                        override fun onClick(widget: View) {
                            //do nothing
                        }
                    },
                    text.length - moreLabel.length,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvDescription.setText(spannable, TextView.BufferType.SPANNABLE)
            } else {
                tvDescription.text = notification.shortDescription
                // Replaces any listener left on this recycled holder by an earlier bind.
                root.setOnClickListener {}
            }
        }
    }

    class NotificationVH(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

}
