/*
 * A custom button that inflates one of four layouts chosen by the buttonType XML attribute and
 * binds each of them through the same binding class. It applies the XML text, enabled state,
 * compound drawables and drawable padding. Taps go through a single-click listener to one callback
 * and are ignored while the loading spinner shows. setEnabled applies to the inner button and dims
 * it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewButtonBlueBinding
import com.elvavia.taxi.extension.setOnSingleClickListener
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible

class ButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These values are the integers the buttonType attribute is compared against.
         */
        const val TYPE_BLUE = 1
        const val TYPE_LIGHT_GRAY_OUTLINE = 2
        const val TYPE_WHITE = 3
        const val TYPE_RED = 4
    }

    /**
     * This is assigned in bindView during init; setUpListeners and every setter depend on it
     * already being set.
     */
    private lateinit var binding: ViewButtonBlueBinding

    private var isLoading = false

    /**
     * This is separate from View's own click listener; the inner button's single-click handler
     * invokes it.
     */
    private var onClickListener: (() -> Unit)? = null

    init {
        setUpAttrs(attrs)
        setUpListeners()
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // Binding is assigned here. Without attributes the blue layout is bound, so setUpListeners
        // always has a binding.
        if (attrs == null) {
            bindView(R.layout.view_button_blue)
            return
        }
        context
            .obtainStyledAttributes(attrs, R.styleable.ButtonView)
            .run {
                // A missing buttonType attribute falls back to the blue layout.
                when (getInt(R.styleable.ButtonView_buttonType, TYPE_BLUE)) {
                    TYPE_BLUE -> bindView(R.layout.view_button_blue)
                    TYPE_LIGHT_GRAY_OUTLINE -> bindView(R.layout.view_button_light_gray_outline)
                    TYPE_WHITE -> bindView(R.layout.view_button_white)
                    TYPE_RED -> bindView(R.layout.view_button_red)
                }
                // An unset text attribute returns null, which leaves the label empty.
                binding.tvText.text = getString(R.styleable.ButtonView_text)

                // Assigning isEnabled routes through the overridden setEnabled, so the inner
                // button is enabled or dimmed at creation.
                isEnabled = getBoolean(R.styleable.ButtonView_enable, true)
                setDrawables(
                    getDrawable(R.styleable.ButtonView_leftDrawable),
                    getDrawable(R.styleable.ButtonView_topDrawable),
                    getDrawable(R.styleable.ButtonView_rightDrawable),
                    getDrawable(R.styleable.ButtonView_bottomDrawable),
                )
                setDrawablePadding(getDimensionPixelSize(R.styleable.ButtonView_drawablePadding, 0))

                // The typed array is recycled only after every attribute has been read.
                recycle()
            }
    }

    private fun bindView(@LayoutRes layout: Int) {
        // Every layout passed here must contain the views this binding looks up (flButton, tvText,
        // pg), because bind() is applied to all four.
        binding = ViewButtonBlueBinding.bind(FrameLayout.inflate(context, layout, null))

        addView(binding.root)
    }

    private fun setUpListeners() {
        binding.flButton.setOnSingleClickListener {
            // While loading, taps are dropped, which prevents the same action from being repeated.
            if (isLoading) return@setOnSingleClickListener
            onClickListener?.invoke()
        }
    }

    /**
     * The enabled state goes only to the inner button; a disabled button is drawn at half opacity.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.flButton.isEnabled = enabled
        binding.flButton.alpha = if (enabled) 1F else 0.5F
    }

    /**
     * These drawables are relative, so left and right mean start and end in right-to-left layouts.
     */
    fun setDrawables(left: Drawable? = null, top: Drawable? = null, right: Drawable? = null, bottom: Drawable? = null) {
        binding.tvText.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom)
    }

    fun setDrawablePadding(padding: Int) {
        binding.tvText.compoundDrawablePadding = padding
    }

    fun setOnClickListener(listener: () -> Unit) {
        onClickListener = listener
    }

    fun setText(text: CharSequence) {
        binding.tvText.text = text
    }

    fun setText(@StringRes text: Int) {
        binding.tvText.setText(text)
    }

    /**
     * The text is made invisible rather than gone, so the button keeps its size while the spinner
     * shows.
     */
    fun showLoading(show: Boolean) {
        binding.pg.showOrGone(show)
        binding.tvText.showOrInvisible(!show)
        isLoading = show
    }
}
