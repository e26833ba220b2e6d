/*
 * A frame view holding an inflated toolbar with a title, a navigation icon and an action icon. XML
 * attributes are applied once at construction, and the public setters overwrite them afterwards.
 * The navigation icon's visibility is set on its own, while the action icon is shown only when it
 * has a drawable.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewToolbarBinding
import com.elvavia.taxi.extension.setOnSingleClickListener
import com.elvavia.taxi.extension.showOrInvisible

class ToolbarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewToolbarBinding =
        ViewToolbarBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpAttrs(attrs)
    }

    private fun bindView() {
        addView(binding.root)
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // Without attrs nothing is applied, so the fallback arrow drawable below is not set
        // either.
        if (attrs == null) return

        val a = context.obtainStyledAttributes(attrs, R.styleable.ToolbarView)
        // A missing title becomes an empty string, so the inflated title text is replaced.
        val title = a.getString(3).orEmpty()
        val isNavigationBackIconVisible =
            a.getBoolean(2, false)
        val actionDrawable = a.getDrawable(0)
        // Falls back to ic_arrow_left_black when index 1 is not set.
        val navigationDrawable = a.getDrawable(1)
            ?: ContextCompat.getDrawable(context, R.drawable.ic_arrow_left_black)

        setTitle(title)
        showNavigationBackIcon(isNavigationBackIconVisible)
        setNavigationBackDrawable(navigationDrawable)
        setActionDrawable(actionDrawable)

        a.recycle()
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setTitle(@StringRes titleRes: Int) {
        binding.tvTitle.setText(titleRes)
    }

    fun showNavigationBackIcon(show: Boolean) {
        binding.ivNavigation.showOrInvisible(show)
    }

    fun setNavigationBackDrawable(drawable: Drawable?) {
        binding.ivNavigation.setImageDrawable(drawable)
    }

    fun setNavigationBackResource(@DrawableRes drawableRes: Int) {
        binding.ivNavigation.setImageResource(drawableRes)
    }

    fun setActionDrawable(drawable: Drawable?) {
        binding.ivAction.setImageDrawable(drawable)

        // A null drawable calls showOrInvisible(false) on the action icon.
        binding.ivAction.showOrInvisible(drawable != null)
    }

    fun setOnNavigationBackIconClickListener(listener: (() -> Unit)?) {
        // A null listener still installs a click listener, and clicks on it do nothing.
        binding.ivNavigation.setOnClickListener { listener?.invoke() }
    }

    fun setOnActionClickListener(listener: (() -> Unit)?) {
        // Unlike the navigation icon, the action icon uses setOnSingleClickListener.
        binding.ivAction.setOnSingleClickListener { listener?.invoke() }
    }
}
