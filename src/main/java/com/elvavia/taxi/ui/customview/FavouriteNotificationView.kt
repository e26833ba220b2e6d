/*
 * Wraps an inflated notification layout that tells the user a favourite address was saved. show()
 * picks a title and left icon from the address type and from whether it was an update, then shows
 * the tswvFavouriteAdded child with two swipe types. hide() passes a right-to-left swipe type to
 * the same child.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewFavouriteNotificationBinding
import com.elvavia.taxi.extension.setLeftImageResource
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType

class FavouriteNotificationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding: ViewFavouriteNotificationBinding = ViewFavouriteNotificationBinding
        .inflate(LayoutInflater.from(context), this, false)

    init {
        // The binding is inflated without attaching, so the root must be added here.
        bindView()
    }

    private fun bindView() {
        addView(binding.root)
    }

    /**
     * The title differs only by isUpdate, while each of the three types keeps one icon for both
     * added and updated.
     */
    fun show(type: FavouriteAddressType, isUpdate: Boolean) {
        when (type) {
            FavouriteAddressType.HOME -> setContent(
                if (isUpdate) R.string.home_address_updated_successfully else R.string.home_address_added_successfully,
                R.drawable.ic_home_added_notification
            )
            FavouriteAddressType.WORK -> setContent(
                if (isUpdate) R.string.work_address_updated_successfully else R.string.work_address_added_successfully,
                R.drawable.ic_work_added_notification
            )
            FavouriteAddressType.OTHER -> setContent(
                if (isUpdate) R.string.favourite_address_updated_successfully else R.string.favourite_address_added_successfully,
                R.drawable.ic_favourite_added_notification
            )
        }
        // The text is set before this call, so the child shows with its final content.
        binding.tswvFavouriteAdded.show(SwipeType.TOP_TO_BOTTOM, SwipeType.BOTTOM_TO_TOP)
    }

    fun hide() {
        binding.tswvFavouriteAdded.hide(SwipeType.RIGHT_TO_LEFT)
    }

    private fun setContent(
        @StringRes title: Int,
        @DrawableRes icon: Int
    ) {
        // Both values are resource ids, resolved by the TextView and the extension.
        binding.tvFavouriteAdded.setText(title)
        binding.tvFavouriteAdded.setLeftImageResource(icon)
    }
}
