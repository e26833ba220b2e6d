/*
 * Shows a notice that the phone number was changed to the one saved in user settings, sliding it
 * in horizontally through a swipe wrapper. The binding is inflated eagerly and attached in init.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewPhoneNumberChangedBinding
import com.elvavia.taxi.extension.setHtmlText
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.util.UserSettingsPref

class PhoneNumberChangedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPhoneNumberChangedBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
    }

    private fun bindView() {
        addView(binding.root)
    }

    fun show() {
        // The phone is read on each call, so the text always uses the most recently saved number.
        binding.tvMessage.setHtmlText(R.string.the_number_was_successfully_changed_to_format, UserSettingsPref.getPhone())
        binding.tswvSwipe.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }
}
