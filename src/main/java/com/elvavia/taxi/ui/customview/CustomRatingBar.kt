/*
 * A rating bar based on AppCompatRatingBar that, only when running on API level 24, writes 0.6f
 * into the private AbsSeekBar field mTouchProgressOffset of each new instance. The write happens
 * inside every constructor, after the superclass constructor has finished. Any reflection failure
 * is printed and ignored, so the view is still built with the default offset.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.AbsSeekBar
import androidx.appcompat.widget.AppCompatRatingBar

class CustomRatingBar : AppCompatRatingBar {

    // On API 24 the touch progress offset of AbsSeekBar is overridden via reflection
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // This is an exact match, so API 25 and every other level skip the reflection entirely.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                // getDeclaredField searches only the fields declared by AbsSeekBar itself, not
                // inherited ones. If the platform build has no such field, NoSuchFieldException is
                // caught below.
                val field = AbsSeekBar::class.java.getDeclaredField("mTouchProgressOffset")
                // The field is private, so set would throw IllegalAccessException without this.
                field.isAccessible = true
                field.set(this, 0.6f)
            } catch (e: NoSuchFieldException) {
                // A failure is only logged, and construction continues normally.
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Repeats the same API 24 step as the three-argument constructor, which is the one layout
     * inflation uses.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                val field = AbsSeekBar::class.java.getDeclaredField("mTouchProgressOffset")
                field.isAccessible = true
                field.set(this, 0.6f)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Repeats the same step again, for instances created in code.
     */
    constructor(context: Context) : super(context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                val field = AbsSeekBar::class.java.getDeclaredField("mTouchProgressOffset")
                field.isAccessible = true
                field.set(this, 0.6f)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

}
