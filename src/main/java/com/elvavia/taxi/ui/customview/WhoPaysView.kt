/*
 * Bottom panel, built on BaseBottomView, where the user chooses whether the sender or the
 * recipient pays. Each show clears both check marks and disables confirm, and tapping a row
 * enables it again. Confirm hides the panel and then passes the choice to the listener; close only
 * hides it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.elvavia.taxi.databinding.ViewWhoPaysBinding
import com.elvavia.taxi.extension.showOrGone

class WhoPaysView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    private val binding: ViewWhoPaysBinding =
        ViewWhoPaysBinding.inflate(LayoutInflater.from(context), this, false)

    /**
     * Not reset by show; because confirm is disabled until a row is tapped after show, confirm
     * passes the choice from the row tapped last.
     */
    private var senderPays: Boolean = true
    private var onConfirmClicked: ((senderPays: Boolean) -> Unit)? = null

    init {
        bind()
        setUpListeners()
    }

    private fun bind() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.llSenderPays.setOnClickListener {
            binding.ivSenderCheck.showOrGone(true)
            binding.ivRecipientCheck.showOrGone(false)
            senderPays = true
            binding.bvConfirm.isEnabled = true
        }
        binding.llRecipientPays.setOnClickListener {
            binding.ivSenderCheck.showOrGone(false)
            binding.ivRecipientCheck.showOrGone(true)
            senderPays = false
            binding.bvConfirm.isEnabled = true
        }
        binding.bvConfirm.setOnClickListener {
            // The panel is hidden before the listener runs, so the listener sees it already
            // hidden.
            hide()
            onConfirmClicked?.invoke(senderPays)
        }
        // Closing does not call the listener; the stored choice stays until the next row tap.
        binding.ivClose.setOnClickListener {
            hide()
        }
    }

    /**
     * The reset must happen before super.show() so the panel never appears with a previous
     * selection or an enabled confirm button.
     */
    override fun show() {
        binding.ivSenderCheck.showOrGone(false)
        binding.ivRecipientCheck.showOrGone(false)
        binding.bvConfirm.isEnabled = false
        super.show()
    }

    fun setOnConfirmClicked(listener: ((senderPays: Boolean) -> Unit)?) {
        this.onConfirmClicked = listener
    }

}
