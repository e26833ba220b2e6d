/*
 * View, Activity-context and Context extension helpers for visibility, fading, margins, resources,
 * window access, enabled styling, click and post wrappers, and keyboard detection. The fade
 * helpers share animateVisibility, which shows the view when the fade starts and hands the final
 * visibility change to showOrInvisible or showOrGone when it ends. The margin setters cast
 * layoutParams to MarginLayoutParams, and the activity-based properties cast context to Activity,
 * so both depend on the view's setup. The keyboard observers register listeners that report later
 * layout or inset changes.
 */
package com.elvavia.taxi.extension

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import com.elvavia.taxi.util.OnClickStrategy
import com.elvavia.taxi.util.UserSettingsPref

fun View.showOrInvisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.INVISIBLE
}

fun View.showOrGone(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.showOrGoneWithResult(show: Boolean): Boolean {
    val previousVisible = isVisible()
    visibility = if (show) View.VISIBLE else View.GONE
    // True only when the visible state changed: a VISIBLE view given false returns true. An
    // INVISIBLE view counts as not visible, so hiding it with false returns false.
    return previousVisible != show
}

fun View.animateShowOrInvisible(show: Boolean, durationMillis: Long = 500L) {
    animateVisibility(show, durationMillis) {
        showOrInvisible(show)
    }
}

fun View.animateShowOrGone(show: Boolean, durationMillis: Long = 500L) {
    animateVisibility(show, durationMillis) {
        showOrGone(show)
    }
}

private fun View.animateVisibility(
    show: Boolean,
    durationMillis: Long,
    onAnimationEnd: () -> Unit
) {
    // Cancels any animation already running on the view before a new fade is started, so two fades
    // do not run on it together.
    animation?.cancel()

    val fadeAnimation = if (show) {
        AlphaAnimation(0f, 1f)
    } else {
        AlphaAnimation(1f, 0f)
    }.apply {
        interpolator = AccelerateInterpolator()
        this.duration = durationMillis
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                onAnimationEnd()
            }

            override fun onAnimationStart(animation: Animation?) {
                // Makes the view VISIBLE as the fade begins so a fade-in from GONE or INVISIBLE
                // can be seen; the final state is set only by the end callback.
                showOrGone(true)
            }
        })
    }
    startAnimation(fadeAnimation)
}

fun View.getString(res: Int): String {
    return context.getString(res)
}

fun View.getString(res: Int, vararg formatArgs: Any?): String {
    return context.getString(res, *formatArgs)
}

fun View.getColor(res: Int): Int {
    return ContextCompat.getColor(context, res)
}

fun ViewGroup.inflate(resource: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(resource, this, attachToRoot)
}

fun View.setMarginInDp(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    // Each value is passed through toPx before setMargins, and no requestLayout is issued here.
    val params: ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(left.toPx(), top.toPx(), right.toPx(), bottom.toPx())
}

fun View.setMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    val params: ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(left, top, right, bottom)
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun Context.getBitmap(res: Int): Bitmap {
    // The bitmap takes the drawable's intrinsic size, and the bounds below stretch the drawable
    // over the whole canvas.
    val drawable = ContextCompat.getDrawable(this, res)!!
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth,
        drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

fun View.setBottomMargin(margin: Int) {
    var params = layoutParams as ViewGroup.MarginLayoutParams
    // Returns early when the margin is unchanged, so no extra layout pass is requested.
    if (params.bottomMargin == margin) {
        return
    }

    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, margin)
    requestLayout()
}

fun View.setTopMargin(margin: Int) {
    var params = layoutParams as ViewGroup.MarginLayoutParams
    if (params.topMargin == margin) {
        return
    }

    params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
    requestLayout()
}

fun View.setStartMargin(margin: Int) {
    var params = layoutParams as ViewGroup.MarginLayoutParams
    // Compares and replaces leftMargin, the first argument of setMargins below.
    if (params.leftMargin == margin) {
        return
    }

    params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin)
    requestLayout()
}

/**
 * Needs the view's context to be a ComponentActivity; any other context makes the cast throw
 * ClassCastException.
 */
val View.lifecycle: Lifecycle
    get() = (activity as ComponentActivity).lifecycle

val View.activity: Activity
    get() = context as Activity

val View.window: Window
    get() = activity.window

/**
 * Function form of the window property, for callers written as getWindow().
 */
@JvmName("windowOf")
fun View.getWindow(): Window = window

val View.screenHeightPx: Int
    get() {
        // Reads the size of the activity's default display, and the y value of that size is
        // returned.
        val defaultDisplay = activity.windowManager.defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        return point.y
    }

var View.isViewEnabled: Boolean
    get() = this.isEnabled
    set(enable) {
        this.isEnabled = enable
        // A disabled view is drawn at half opacity and an enabled one fully opaque.
        this.alpha = if (enable) 1.0f else 0.5f
    }

/**
 * Function form of the isViewEnabled setter: enables the view and dims it to half when disabled.
 */
@JvmName("updateViewEnabled")
fun View.setViewEnabled(enabled: Boolean) {
    isViewEnabled = enabled
}

fun View.setOnClickListener(strategy: OnClickStrategy, listener: View.OnClickListener) {
    // The wrapped listener runs only when strategy.onClick invokes the block it is given.
    setOnClickListener {
        strategy.onClick {
            listener.onClick(it)
        }
    }
}

fun View.setOnSingleClickListener(delay: Long = 1000L, listener: View.OnClickListener) {
    setOnClickListener(OnClickStrategy.Single(delay), listener)
}

fun View.safePost(action: () -> Unit): Boolean {
    // Any Exception from action is caught and dropped; the returned Boolean is post's result, not
    // the action's.
    return post {
        try {
            action()
        } catch (e: Exception) {
        }
    }
}

fun View.safePostDelayed(delayMillis: Long, action: () -> Unit): Boolean {
    return postDelayed({
        try {
            action()
        } catch (e: Exception) {
        }
    }, delayMillis)
}

fun View.safePostDelayedIf(condition: Boolean, delayMillis: Long, action: () -> Unit) {
    if (condition) {
        safePostDelayed(delayMillis, action)
    } else {
        // Without the condition the action runs at once on the caller's thread, outside the
        // try/catch, so its exceptions propagate.
        action.invoke()
    }
}

fun View.observeKeyboardHeight(observer: (Int, Boolean) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        if (insets.systemWindowInsetTop > 0) {
            // A positive top inset is stored in UserSettingsPref.statusHeight, so later readers
            // see the latest non-zero value.
            UserSettingsPref.statusHeight = insets.systemWindowInsetTop

            val motionLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            motionLayoutParams.gravity = Gravity.TOP
            motionLayoutParams.topMargin = UserSettingsPref.statusHeight
        }


        val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        // Reports the IME's bottom inset as the height together with its visibility, and returns
        // the insets so they still reach other handlers.
        observer(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom, isKeyboardVisible)
        insets
    }
}

/**
 * Observe and detect the appearance and disappearance of the keyboard
 */
fun View.observeKeyboardHeight(observer: (Boolean) -> Unit) {
    // The flag is captured by this one listener, so the observer is called only when the state
    // flips and not on every layout pass.
    var isKeyboardShowing = false

    viewTreeObserver.addOnGlobalLayoutListener {
        val r = Rect()
        getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.height

        // The space between the visible frame's bottom and the root view's height is taken as the
        // keypad. With a 2000 px root and a frame ending at 1200, that space is 800, above the 300
        // threshold, so the keyboard counts as showing.
        val keypadHeight = screenHeight - r.bottom

        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            if (!isKeyboardShowing) {
                isKeyboardShowing = true
                observer(true)
            }
        } else {
            if (isKeyboardShowing) {
                isKeyboardShowing = false
                observer(false)
            }
        }
    }
}
