/*
 * A full-screen dialog that loads review reasons for the given rating and lets the user pick one,
 * with an optional comment, then reports the choice through OnClickListener. onCreate sets up the
 * window, the list and the buttons. onStart requests the reasons, and onStop disposes that
 * request. The adapter callback stores the picked reason, which both send buttons read. A layout
 * listener shows the comment row above the keyboard while the keyboard is open and hides it when
 * the keyboard closes.
 */
package com.elvavia.taxi.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.elvavia.taxi.R
import com.elvavia.taxi.api.retrofit.UniversalServices
import com.elvavia.taxi.api.retrofit.service.OrderService
import com.elvavia.taxi.databinding.ActivityDialogFragmentCloseOrderBinding
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.model.EvaluateReason
import com.elvavia.taxi.ui.adapter.ReasonAdapter
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.EvaluateReasonHelper
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.Rx2Utils
import com.elvavia.taxi.util.TaxiServicePreference

import io.reactivex.disposables.Disposable

/**
 * rating is passed unchanged to the reasons request, so the list shown depends on it.
 */
class DialogFragmentCloseOrder(
    context: Context,
    private val rating: Int,
    private val onClickListener: OnClickListener,
) : Dialog(context, R.style.MyDialog) {

    /**
     * Inflated on first access, which is setContentView in onCreate; every later access returns
     * the same views.
     */
    private val binding: ActivityDialogFragmentCloseOrderBinding by lazy {
        ActivityDialogFragmentCloseOrderBinding.inflate(layoutInflater)
    }

    /**
     * Picking "other" shows the comment row, opens the keyboard and focuses the field; any other
     * type hides the keyboard and clears the text, so a comment typed for an earlier "other" pick
     * is not sent.
     */
    private val adapter = ReasonAdapter {
        reason = it
        if (it.type == "other") {
            binding.llComment.showOrGone(true)
            KeyboardUtil.openKeyboard(context)
            binding.etComment.requestFocus()
        } else {
            KeyboardUtil.hideKeyboard(binding.etComment)
            binding.etComment.setText("")
        }
    }

    private var subscription: Disposable? = null
    /**
     * Stays null until the user taps a reason; tvOk treats null as cancel, while ibSend requires
     * it to be set.
     */
    private var reason: EvaluateReason? = null

    interface OnClickListener {
        fun onSendCLick(reason: String, comment: String, reasonName: String)

        fun onCancelClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The window takes the full display size with a transparent background, and
        // setCancelable(false) means back presses and outside touches do not close it, so only the
        // buttons or a load error dismiss it.
        window?.setLayout(DisplayUtils.widthInPixels(), DisplayUtils.heightInPixels())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        // The keyboard starts hidden and is opened only when an "other" reason is picked.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        initRecyclerView()

        // With no reason picked, OK acts like cancel; otherwise it sends the reason id, the
        // comment text (which may be empty) and the name from EvaluateReasonHelper.
        binding.tvOk.setOnClickListener {
            val reasonName = reason
            if (reasonName == null) {
                onClickListener.onCancelClick()
                dismiss()
                return@setOnClickListener
            }

            onClickListener.onSendCLick(
                reason = reasonName.id,
                comment = binding.etComment.text.toString(),
                reasonName = EvaluateReasonHelper.getName(reasonName)
            )
            KeyboardUtil.hideKeyboard(binding.container)
            dismiss()
        }

        // Unlike tvOk, this path has no null branch: a reason must already be picked.
        binding.ibSend.setOnClickListener {
            val reasonName = reason
            onClickListener.onSendCLick(
                reason = reasonName!!.id,
                comment = binding.etComment.text.toString(),
                reasonName = EvaluateReasonHelper.getName(reasonName)
            )
            KeyboardUtil.hideKeyboard(binding.container)
            dismiss()
        }

        binding.tvCancel.setOnClickListener {
            onClickListener.onCancelClick()
            dismiss()
        }

        addKeyboardListener()
    }

    /**
     * Shows the progress bar, then requests reasons for the stored taxi service id and rating in
     * the background; doOnTerminate hides the bar on success and on error. Success replaces the
     * adapter items, and an error shows a toast and closes the dialog. A taxi service must already
     * be stored, or the !! throws.
     */
    private fun loadReasons() {
        val service = UniversalServices.createRetrofitService(OrderService::class.java)
        binding.pb.visibility = View.VISIBLE
        val taxiService = TaxiServicePreference.getTaxiService()!!
        subscription = service.getReviewReasons(taxiService.id, rating)
            .compose(Rx2Utils.runFlowableInBackground())
            .doOnTerminate { binding.pb.visibility = View.GONE }
            .subscribe({
                adapter.setItems(it.data)
            }, {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
                dismiss()
            })
    }

    override fun onStart() {
        super.onStart()
        // Because the request starts in onStart, the reasons are fetched again each time the
        // dialog restarts after onStop.
        loadReasons()
    }

    override fun onStop() {
        super.onStop()
        Rx2Utils.disposeIfNeeded(subscription)
    }

    private fun initRecyclerView() {
        binding.rvReasons.layoutManager = LinearLayoutManager(context)
        binding.rvReasons.adapter = adapter
    }

    /**
     * On each layout pass, diff is the root view height minus the visible frame height, compared
     * with 148 dp in pixels. For example, at density 2 the limit is 296 px; with a 1920 px root
     * and an 1100 px visible frame, diff is 820, so the row is shown with an 820 px bottom margin
     * above the keyboard. With an 1800 px frame, diff is 120 and the row is hidden.
     */
    private fun addKeyboardListener() {
        @Suppress("LocalVariableName")
        val ALLOWED_HEIGHT_DIFF_DP_VALUE = (48 + 100)
        val r = Rect()
        binding.container.viewTreeObserver.addOnGlobalLayoutListener {
            val ALLOWED_HEIGHT_DIFF_PIXEL_VALUE = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ALLOWED_HEIGHT_DIFF_DP_VALUE.toFloat(),
                binding.container.resources.displayMetrics
            ).toInt()

            binding.container.getWindowVisibleDisplayFrame(r)
            val diff = binding.container.rootView.height - (r.bottom - r.top)
            Log.d("Keyboard", "height $diff")
            if (diff >= ALLOWED_HEIGHT_DIFF_PIXEL_VALUE) {
                binding.llComment.showOrInvisible(true)
                binding.llComment.setBottomMargin(diff)
            } else {
                binding.llComment.showOrInvisible(false)
            }
        }
    }
}
