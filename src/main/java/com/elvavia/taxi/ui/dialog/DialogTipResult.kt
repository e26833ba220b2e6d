/*
 * A full-screen, non-cancelable dialog fragment that shows the result of a tip for a TipStatus
 * passed in through newInstance. Its host, the parent fragment or else the activity, must
 * implement Callback. The host is looked up in onAttach and cleared in onDetach. onViewCreated
 * picks the image, the texts and which of two buttons to show for the status. Each button reports
 * to the callback and then dismisses. show first dismisses any dialog already under the same tag.
 */
package com.elvavia.taxi.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.DialogTipResultBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.TipStatus

@Deprecated("use TipResultView")
class DialogTipResult : DialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    private var _binding: DialogTipResultBinding? = null

    /**
     * Null while detached, so the click handlers use safe calls.
     */
    private var callback: Callback? = null
    /**
     * Set through newInstance, in the arguments, so that it outlives a recreation.
     */
    private val status by lazy { requireArguments().getSerializable(EXTRA_STATUS) as TipStatus }

    interface Callback {
        fun onClickOk(dialog: DialogTipResult)

        fun onClickTryAgain(dialog: DialogTipResult)

        fun onClickClose(dialog: DialogTipResult)
    }

    /**
     * Only a DialogFragment found under the tag is dismissed; another fragment type under the same
     * tag is left as it is.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val fragment = manager.findFragmentByTag(tag)
        if (fragment != null) {
            (fragment as? DialogFragment)?.dismiss()
        }
        super.show(manager, tag)
    }

    /**
     * The parent fragment takes priority over the activity; if the chosen host does not implement
     * Callback, this throws IllegalStateException naming the host's class.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = (parentFragment ?: activity) as? Callback
            ?: throw IllegalStateException(
                "${(parentFragment ?: activity)!!::class.simpleName} must implement ${Callback::class.simpleName}"
            )
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so that FullScreenDialogStyle applies to
        // it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogTipResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The window exists only once the dialog is started, so it is stretched to match the parent
     * here rather than in onCreate.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.setCancelable(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PROCESSING and SUCCEEDED both show only the OK button. FAILED shows only the close
        // button. Any other status leaves the layout's default views.
        when (status) {
            TipStatus.PROCESSING -> {
                binding.ivStatus.setImageResource(R.drawable.ic_rabbit_loading)
                binding.tvStatus.setText(R.string.sending_tips)
                binding.tvStatusDescription.setText(R.string.sending_tips_body)
                binding.bvStatusButton.setText(R.string.ok)

                binding.bvStatusButton.showOrGone(true)
                binding.bvClose.showOrGone(false)
            }
            TipStatus.SUCCEEDED -> {
                binding.ivStatus.setImageResource(R.drawable.ic_rabbit_success)
                binding.tvStatus.setText(R.string.successful_operation)
                binding.tvStatusDescription.setText(R.string.successful_operation_body)
                binding.bvStatusButton.setText(R.string.ok)

                binding.bvStatusButton.showOrGone(true)
                binding.bvClose.showOrGone(false)
            }
            TipStatus.FAILED -> {
                binding.ivStatus.setImageResource(R.drawable.ic_rabbit_error)
                binding.tvStatus.setText(R.string.operation_failed)
                binding.tvStatusDescription.setText(R.string.unsuccessful_operation_body)

                binding.bvStatusButton.showOrGone(false)
                binding.bvClose.showOrGone(true)
            }
            else -> Unit
        }

        binding.bvStatusButton.setOnClickListener {
            if (status == TipStatus.FAILED) {
                callback?.onClickTryAgain(this)
            } else {
                callback?.onClickOk(this)
            }
            dismiss()
        }

        binding.bvClose.setOnClickListener {
            callback?.onClickClose(this)
            dismiss()
        }
    }

    companion object {
        const val TAG = "DialogTipResult"
        private const val EXTRA_STATUS = "extra_status"
        /**
         * The enum value goes into the arguments bundle as a Serializable, so the lazy status can
         * read it back after the fragment is recreated.
         */
        fun newInstance(status: TipStatus) = DialogTipResult().apply { arguments = bundleOf(EXTRA_STATUS to status) }
    }
}
