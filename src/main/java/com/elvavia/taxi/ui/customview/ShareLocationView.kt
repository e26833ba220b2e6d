/*
 * A toggle button for location sharing that shows the current state as a status text and as one of
 * two icons. A user tap flips the state, shows a message container for three seconds and then
 * calls the registered callback. The public setter only changes the text and icons, with no
 * message and no callback. The hide timer is kept in a CompositeDisposable, which is cleared on
 * each new tap and in onDestroy.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewShareLocationBinding
import com.elvavia.taxi.extension.animateShowOrInvisible
import com.elvavia.taxi.extension.setHtmlText
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ShareLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {
    private val binding = ViewShareLocationBinding.inflate(LayoutInflater.from(context), this, false)
    private val disposables = CompositeDisposable()

    private var isSharingEnabled = false
    /**
     * Called only after a user tap, never from the public setter.
     */
    private var onSharingStateChanged: (() -> Unit)? = null

    init {
        bindView()
        bindLifecycle()
        setUpListeners()
    }

    private fun bindView() {
        addView(binding.root)
    }

    private fun setUpListeners() {
        binding.flShareButton.setOnClickListener {
            // The state is flipped and drawn before the callback runs.
            setSharingEnabled(!isSharingEnabled, skipMessage = false)
            onSharingStateChanged?.invoke()
        }
    }

    /**
     * Meant for syncing the state from outside, so it skips both the popup message and the
     * callback.
     */
    fun setSharingEnabled(isEnabled: Boolean) {
        setSharingEnabled(isEnabled, skipMessage = true)
    }

    private fun setSharingEnabled(isEnabled: Boolean, skipMessage: Boolean) {
        isSharingEnabled = isEnabled

        @StringRes val statusMessage = if (isEnabled) R.string.location_sharing_enabled
        else R.string.location_sharing_disabled
        binding.tvSharingLocationStatus.setHtmlText(statusMessage)

        binding.lavStateEnabled.showOrGone(isEnabled)
        binding.ivStateDisabled.showOrGone(!isEnabled)

        // When the message is skipped, the text and icons are still updated, but the container's
        // visibility is left as it is.
        if (skipMessage) return

        // Clearing drops any earlier timer, so quick taps restart the three-second window instead
        // of letting an old timer hide the new message. clear, unlike dispose, keeps the composite
        // usable.
        disposables.clear()

        binding.llSharingLocationContainer.animateShowOrInvisible(show = true, durationMillis = 300)
        // The timer runs on io and is observed on the main thread because the callback touches
        // views. Errors go to an empty handler.
        val disposable = Completable
            .timer(3, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                binding.llSharingLocationContainer.showOrInvisible(show = false)
                binding.llSharingLocationContainer.animateShowOrInvisible(show = false, durationMillis = 300)
            }, { })
        disposables.add(disposable)
    }

    fun setOnSharingStateChanged(listener: () -> Unit) {
        onSharingStateChanged = listener
    }

    /**
     * clear rather than dispose, so the composite could still accept new timers.
     */
    override fun onDestroy() {
        disposables.clear()
    }
}
