/*
 * Shows one notification, taken from the intent, in a bottom sheet over this activity. onCreate
 * reads the launch action and the notification, then sets up views in a fixed order: initView
 * configures the lockable sheet and its slide callback, setData fills text and image and works out
 * the peek height, addClickListeners wires closing, and finally the notification is marked read.
 * With the short action the sheet rises to a collapsed preview with a "more details" link.
 * Otherwise it opens expanded and locked. Reaching the expanded state recolours the container and
 * status bar, and hiding the sheet finishes the activity.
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
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elvavia.taxi.R
import com.elvavia.taxi.api.data.NotificationStorage
import com.elvavia.taxi.databinding.ActivityPassengerNotificationBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.setMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.ui.customview.LockableBottomSheetBehavior
import com.elvavia.taxi.util.CustomTypefaceSpan
import com.squareup.picasso.Picasso
import kotlin.math.abs

class PassengerNotificationActivity : BaseActivity() {

    companion object {
        const val EXTRA_NOTIFICATION = "extra_notification"
        /**
         * Intent action that selects the collapsed preview; any other action opens the full view
         * directly.
         */
        const val ACTION_SHORT = "action_short"
    }

    private val binding by lazy { ActivityPassengerNotificationBinding.inflate(layoutInflater) }

    private var isShortAction = false

    private lateinit var notification: AppNotification

    private lateinit var bottomSheetBehavior: LockableBottomSheetBehavior<ConstraintLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        isShortAction = intent.action == ACTION_SHORT

        notification = intent.getSerializableExtra(EXTRA_NOTIFICATION) as AppNotification

        // initView must run before setData, because it assigns bottomSheetBehavior, which setData
        // passes to measureBottomSheet.
        initView()

        setData()

        addClickListeners()

        NotificationStorage
            .getInstance()
            .read(notification)
    }

    private fun addClickListeners() {
        binding.bvClose.setOnClickListener { finish() }
        binding.ivClose.setOnClickListener { finish() }
    }

    private fun initView() {

        // The cast holds only if the container's layout behavior is a LockableBottomSheetBehavior;
        // any other behavior throws ClassCastException here.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.container)
                as LockableBottomSheetBehavior<ConstraintLayout>

        binding.tvShortDescription.showOrGone(isShortAction)
        binding.ivNotification.clipToOutline = true

        // Without a description there is nothing more to reveal, so the sheet cannot be dragged
        // and its drag handle is hidden.
        if (notification.description.isNullOrEmpty()) {
            bottomSheetBehavior.isLocked = true
            binding.vScrollLineHelper.showOrGone(false)
        }

        // The sheet starts hidden and is collapsed 100 ms later, so it moves up to its peek
        // height.
        if (isShortAction) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            Handler(Looper.getMainLooper()).postDelayed({
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }, 100)
        }

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // slideOffset is 0 when collapsed, 1 when expanded, and negative down to -1 toward
            // hidden. At 0.75 the background and close icon get alpha 0.75, the handle and short
            // text get 0.25, and the description gets (0.75-0.5)/0.5 = 0.5. At -0.5 with a 48 px
            // button, bvClose moves down 24 px.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                binding.vBackground.alpha = slideOffset
                binding.vScrollLineHelper.alpha = 1 - slideOffset
                binding.tvShortDescription.alpha = 1 - slideOffset
                binding.ivClose.alpha = slideOffset
                Log.d("BottomSheet", slideOffset.toString())

                if (slideOffset < 0) {
                    binding.bvClose.translationY = binding.bvClose.height * abs(slideOffset)
                } else {
                    binding.bvClose.translationY = 0f
                }

                if (slideOffset > 0.5) {
                    binding.tvDescription.alpha = ((slideOffset - 0.5) / 0.5).toFloat()
                } else {
                    binding.tvDescription.alpha = 0f
                }
            }

            // Once expanded, the sheet is locked so it stays open; dragging it down to hidden
            // closes the activity.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.isLocked = true
                    binding.tvShortDescription.showOrGone(false)
                    onExpanded()
                }

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish()
                }
            }
        })

        // In preview mode, views that belong to the expanded state start transparent to match
        // offset 0, and onSlide fades them in. Otherwise the expanded state and its styling are
        // applied at once.
        if (isShortAction) {
            binding.vBackground.alpha = 0f
            binding.tvDescription.alpha = 0f
            binding.ivClose.alpha = 0f
        } else {
            binding.tvShortDescription.showOrGone(false)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.isLocked = true
            binding.vScrollLineHelper.showOrGone(false)
            onExpanded()
        }

        // Lets a long description scroll inside its own TextView.
        binding.tvDescription.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Paints the container and status bar with the theme's notification background. In day mode
     * the light-status-bar flag gives dark icons. In night mode, writing 0 clears every
     * systemUiVisibility flag, not just that one.
     */
    @Suppress("DEPRECATION")
    private fun onExpanded() {
        binding.container.setBackgroundColor(
            getAttrColor(R.attr.notification_color_background)
        )

        window.statusBarColor = getAttrColor(R.attr.notification_color_background)

        if (!isNightMode()) {
            // Темные иконки статус бара
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = 0 // Light status bar false
        }
    }

    private fun setData() {

        // The image view is shown and loaded with Picasso only when the image string is non-empty.
        val isNeedToShowImageView = notification.image.isNullOrEmpty().not()

        binding.ivNotification.showOrGone(isNeedToShowImageView)

        if (isNeedToShowImageView) {
            Picasso.get().load(notification.image).into(binding.ivNotification)
        }

        binding.tvShortDescription.text = notification.shortDescription

        binding.tvDescription.text = notification.description ?: notification.shortDescription

        // Runs after the texts are set, so the measured height reflects the real content.
        measureBottomSheet(bottomSheetBehavior)

        binding.tvTitle.text = notification.title

        // With neither an image nor a drag handle above it, the title needs no top margin.
        if (isNeedToShowImageView.not()) {
            if (binding.vScrollLineHelper.isVisible().not()) {
                binding.tvTitle.setMargin(top = 0)
            }
        }

        // After bvClose's first layout, this keeps at least 16 dp between the short description's
        // bottom and the button. For example, with 16 dp = 48 px and a measured distance of 20,
        // the top margin becomes 28.
        binding.bvClose.addViewObserver {
            val distance = getDistanceBetweenViews(binding.tvShortDescription, binding.bvClose)
            if (distance < 16.toPx()) {
                binding.bvClose.setMargin(top = 16.toPx() - distance)
            }
        }

        if (isShortAction) {
            if (notification.description.isNullOrEmpty().not()) {
                addMoreDetailsText()
            }
        }
    }

    /**
     * Appends the localized label on a new line and spans exactly that tail, counted from the end.
     * For "Hi" and a 12-character label, the text "Hi \n" plus the label is 16 characters, so both
     * spans cover 4..16. The span is bold and expands the sheet when tapped, and
     * LinkMovementMethod is what makes it clickable.
     */
    private fun addMoreDetailsText() {
        val moreDetailsText = getString(R.string.more_details)
        val text = "${binding.tvShortDescription.text} \n$moreDetailsText"

        val spannable = SpannableString(text)
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(p0: View) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isFakeBoldText = true
                }
            },
            text.length - moreDetailsText.length,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            CustomTypefaceSpan.SansSerifMedium(),
            text.length - moreDetailsText.length,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvShortDescription.movementMethod = LinkMovementMethod.getInstance()
        binding.tvShortDescription.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Works in two passes. First, wrap_content heights let the next layout measure the natural
     * content size; runOnUiThread runs immediately when already on the main thread, as it is from
     * onCreate. Then a one-shot layout listener sets the peek height to the measured height plus
     * the image's top margin (for example 300 + 24 = 324), gives the container the full height,
     * and zeroes the short description's height.
     */
    private fun <V : View> measureBottomSheet(behavior: LockableBottomSheetBehavior<V>) {

        runOnUiThread {
            binding.container.layoutParams.height = WRAP_CONTENT // set real height
            binding.tvShortDescription.layoutParams.height = WRAP_CONTENT // set real height
            binding.container.requestLayout()
            binding.tvShortDescription.requestLayout()
            Log.d("Height", "run on ui thread ${binding.container.measuredHeight}")
        }

        binding.container.addViewObserver {
            val topAndBottomOffset =
                (binding.ivNotification.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            Log.d("Height", "topAndBottomOffset $topAndBottomOffset")
            behavior.peekHeight = it.measuredHeight + topAndBottomOffset
            binding.container.layoutParams.height = MATCH_PARENT
            binding.tvShortDescription.layoutParams.height = 0
            binding.container.requestLayout()
            binding.tvShortDescription.requestLayout()
        }
    }

    /**
     * The listener removes itself before calling func, so func runs only on the first global
     * layout after registration.
     */
    private fun View.addViewObserver(func: (View) -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    func(this@addViewObserver)
                }
            })
    }

    /**
     * The first view is re-measured unspecified, so its natural height is used rather than its
     * laid-out one. The result is the second view's top minus the first view's bottom: for a top
     * of 400, a height of 120 and a second top of 540, it is 20. The -1 starting values are always
     * overwritten by getLocationOnScreen.
     */
    private fun getDistanceBetweenViews(firstView: View, secondView: View): Int {
        val itemLocation = intArrayOf(-1, -1)
        val tvTitleLocation = intArrayOf(-1, -1)
        firstView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        firstView.getLocationOnScreen(itemLocation)
        secondView.getLocationOnScreen(tvTitleLocation)
        val distance = tvTitleLocation[1] - (firstView.measuredHeight + itemLocation[1])
        return abs(distance)
    }
}
