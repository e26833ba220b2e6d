/*
 * A vertical layout with a ToolbarView on top and a content area below it. Children declared in
 * XML or added later land in the inner vertical contentLayout, not beside the toolbar. The content
 * sits in a FrameLayout, so an optional shadow strip can overlap its top edge. The title, icon and
 * listener methods all forward to the toolbar.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.toPx

class ToolbarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the same attrs, so toolbar attributes can be written on the ToolbarLayout tag
     * itself.
     */
    private val toolbarView: ToolbarView = ToolbarView(context, attrs)
    private val contentLayout: LinearLayout = LinearLayout(context, attrs, defStyleAttr)

    init {
        orientation = VERTICAL

        toolbarView.layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Goes through the addView override, which puts the toolbar on this layout because
        // contentLayout has no parent yet.
        addView(toolbarView)

        val contentWrapper = FrameLayout(context)
        contentWrapper.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        addView(contentWrapper)

        contentLayout.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        contentLayout.orientation = VERTICAL
        // From here contentLayout has a parent, so every later addView, including inflated XML
        // children, goes into it.
        contentWrapper.addView(contentLayout)

        val a = context.obtainStyledAttributes(attrs, R.styleable.ToolbarLayout)
        // Reads index 0 of the ToolbarLayout styleable, defaulting to false when the attribute is
        // absent.
        val isElevated = a.getBoolean(0, false)
        a.recycle()

        if (isElevated) {
            // Added to the FrameLayout after contentLayout, so it is drawn over the top 3.toPx()
            // of the content rather than pushing it down.
            val shadowView = LinearLayout(context).also {
                it.layoutParams = LayoutParams(MATCH_PARENT, 3.toPx())
                it.setBackgroundResource(R.drawable.shadow_rectangle_down)
            }
            contentWrapper.addView(shadowView)
        }
    }

    // Until the content layout is attached, children go to this layout itself; afterwards into the content area.
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Keying on contentLayout's parent keeps the init calls on this layout and sends every
        // call made after init into the content area.
        if (contentLayout.parent == null) {
            super.addView(child, index, params)
        } else {
            contentLayout.addView(child, index, params)
        }
    }

    fun setTitle(title: String) = toolbarView.setTitle(title)

    fun setTitle(@StringRes titleRes: Int) = toolbarView.setTitle(titleRes)

    fun showNavigationBackIcon(show: Boolean) = toolbarView.showNavigationBackIcon(show)

    fun setActionDrawable(drawable: Drawable?) = toolbarView.setActionDrawable(drawable)

    fun setOnNavigationBackIconClickListener(listener: (() -> Unit)?) {
        toolbarView.setOnNavigationBackIconClickListener(listener)
    }

    fun setOnActionClickListener(listener: (() -> Unit)?) {
        toolbarView.setOnActionClickListener(listener)
    }
}
