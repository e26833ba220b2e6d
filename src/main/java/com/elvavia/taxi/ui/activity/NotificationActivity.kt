/*
 * Shows one AppNotification, taken from the launching intent, inside a bottom sheet. With
 * ACTION_SHORT the sheet starts as a collapsed preview with the short description and a "more
 * details" link. Otherwise it opens fully expanded. Once expanded, the sheet is locked, the
 * preview text is hidden and the status bar is recolored. Hiding the sheet finishes the activity.
 * The notification is passed to NotificationStorage's read once the view is set up.
 */
package com.elvavia.taxi.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.databinding.ActivityNotificationBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.ui.customview.LockableBottomSheetBehavior
import com.elvavia.taxi.util.CustomTypefaceSpan
import com.squareup.picasso.Picasso
import kotlin.math.abs

class NotificationActivity : BaseActivity() {

    companion object {
        const val EXTRA_NOTIFICATION = "extra_notification"
        const val ACTION_SHORT = "action_short"
    }

    private val binding by lazy { ActivityNotificationBinding.inflate(layoutInflater) }

    private lateinit var bottomSheetBehavior: LockableBottomSheetBehavior<ConstraintLayout>
    private lateinit var notification: AppNotification
    private var isShortAction: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // This flag must be set before initView and setData, because both use it to choose between
        // the preview and the full view.
        isShortAction = intent.action == ACTION_SHORT
        // The cast requires the caller to put an AppNotification under EXTRA_NOTIFICATION. A
        // missing or different extra throws here.
        notification = intent.getSerializableExtra(EXTRA_NOTIFICATION) as AppNotification
        initView()
        setData()
        addClickListeners()
        NotificationStorage.getInstance().read(notification)
    }

    private fun addClickListeners() {
        binding.bvClose.setOnClickListener { finish() }
        binding.ivClose.setOnClickListener { finish() }
    }

    private fun initView() {
        // The container's behavior in the layout must be a LockableBottomSheetBehavior, or this
        // cast throws.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.container) as LockableBottomSheetBehavior<ConstraintLayout>
        binding.tvShortDescription.showOrGone(isShortAction)
        binding.ivNotification.clipToOutline = true

        // With no description there is nothing more to reveal. The sheet is locked and the scroll
        // hint is hidden.
        if (notification.description.isNullOrEmpty()) {
            bottomSheetBehavior.setLocked(true)
            binding.vScrollLineHelper.showOrGone(false)
        }

        if (isShortAction) {
            // Start hidden, then slide up to the collapsed preview
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            Handler(Looper.getMainLooper()).postDelayed({
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }, 100)
        }

        // The callback is added after the short-action sheet is set hidden. That first hide
        // therefore cannot reach the finish() below.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // On reaching expanded, the sheet is locked in place, the preview text is removed
                // and the expanded colors are applied.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setLocked(true)
                    binding.tvShortDescription.showOrGone(false)
                    onExpanded()
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) finish()
            }

            // slideOffset runs from 0 when collapsed to 1 when expanded, and goes negative between
            // collapsed and hidden. The background and close icon fade in as it rises, while the
            // scroll hint and preview fade out.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                binding.vBackground.alpha = slideOffset
                binding.vScrollLineHelper.alpha = 1 - slideOffset
                binding.tvShortDescription.alpha = 1 - slideOffset
                binding.ivClose.alpha = slideOffset
                Log.d("BottomSheet", slideOffset.toString())

                if (slideOffset < 0) {
                    // Below the collapsed position, bvClose is pushed down in proportion to the
                    // offset. For example, a height of 120 px at an offset of -0.5 moves it 60 px.
                    binding.bvClose.translationY = binding.bvClose.height * abs(slideOffset)
                } else {
                    binding.bvClose.translationY = 0f
                }

                // The description only fades in over the upper half of the slide. An offset of
                // 0.75 gives (0.25 / 0.5) = 0.5 alpha, and an offset of 0.5 or less keeps it
                // invisible.
                binding.tvDescription.alpha = if (slideOffset > 0.5) ((slideOffset - 0.5) / 0.5).toFloat() else 0f
            }
        })

        if (isShortAction) {
            // These views start transparent to match the alphas onSlide gives at the collapsed
            // offset of 0.
            binding.vBackground.alpha = 0f
            binding.tvDescription.alpha = 0f
            binding.ivClose.alpha = 0f
        } else {
            binding.tvShortDescription.showOrGone(false)
            // In full mode the expanded styling is applied directly here, rather than through the
            // callback.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.setLocked(true)
            binding.vScrollLineHelper.showOrGone(false)
            onExpanded()
        }

        // This lets a long description scroll inside its TextView.
        binding.tvDescription.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun onExpanded() {
        binding.container.setBackgroundColor(this.getAttrColor(R.attr.notification_color_background))
        window.statusBarColor = this.getAttrColor(R.attr.notification_color_background)

        // In day mode, the light-status-bar flag switches the status icons to dark. In night mode,
        // setting 0 clears every system UI flag.
        if (!isNightMode())
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else window.decorView.systemUiVisibility = 0
    }

    private fun setData() {
        binding.ivNotification.showOrGone(!notification.image.isNullOrEmpty())
        Picasso.get().load(notification.image).into(binding.ivNotification)
        binding.tvShortDescription.text = notification.shortDescription
        // ?: only covers null. An empty description stays empty and does not fall back to the
        // short description.
        binding.tvDescription.text = notification.description
                ?: notification.shortDescription
        binding.tvTitle.text = notification.title
        if (isShortAction && !notification.description.isNullOrEmpty())
            addMoreDetailsText()
    }

    /**
     * Builds "short text \nmore details" and spans the last moreDetailsText.length characters. For
     * example, "Hi" and "More" give the 8-character "Hi \nMore" with spans over 4..8. Tapping the
     * link expands the sheet, and LinkMovementMethod is needed for the ClickableSpan to receive
     * that tap.
     */
    private fun addMoreDetailsText() {
        val moreDetailsText = getString(R.string.more_details)
        val fullText = "${binding.tvShortDescription.text} \n$moreDetailsText"
        val str = SpannableString(fullText)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isFakeBoldText = true
            }
        }
        str.setSpan(clickableSpan, fullText.length - moreDetailsText.length, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(CustomTypefaceSpan.SansSerifMedium(), fullText.length - moreDetailsText.length, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvShortDescription.movementMethod = LinkMovementMethod.getInstance()
        binding.tvShortDescription.setText(str, TextView.BufferType.SPANNABLE)
    }
}
