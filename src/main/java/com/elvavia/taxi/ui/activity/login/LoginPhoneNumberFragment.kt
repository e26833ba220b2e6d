/*
 * Collects the phone number for login and hands it to LoginPhoneNumberPresenter, which reformats
 * it and chooses whether to open the SMS or the auto-call screen. Each edit goes through
 * phoneTextWatcher to the presenter, and the presenter sends the formatted text back through
 * formatPhoneNumber. The presenter is bound in onViewCreated and unbound in onDestroyView, and the
 * view binding is valid only between onCreateView and onDestroyView. The system bars switch to the
 * background colour shortly after the view appears and go back to the surface colour when the view
 * is destroyed.
 */
package com.elvavia.taxi.ui.activity.login

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentLoginPhoneNumberBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setSelectionLastIndex
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.presenter.login.LoginPhoneNumberPresenter
import com.elvavia.taxi.ui.dialog.PassengerBlockedDialog
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.KeyboardUtil

class LoginPhoneNumberFragment : BaseLoginFragment<LoginPhoneNumberPresenter.View>(),
    LoginPhoneNumberPresenter.View {
    private var _binding: FragmentLoginPhoneNumberBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * Created with the fragment rather than the view, so it outlives a view recreation and is only
     * rebound to the new view.
     */
    private val presenter = LoginPhoneNumberPresenter()
    override fun getPresenter(): LoginPhoneNumberPresenter = presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginPhoneNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Показываем клавиатуру для ввода телефона
        KeyboardUtil.openKeyboard(binding.etPhone)

        // Bound before the watcher and click listener are attached, so their calls reach a
        // presenter that has a view.
        presenter.bindView(this)
        binding.etPhone.addTextChangedListener(phoneTextWatcher)
        binding.bvGetSms.setOnClickListener {
            presenter.doNextStep()
        }

        binding.llPhoneNumberContainer.setOnClickListener {
            KeyboardUtil.openKeyboard(binding.etPhone)
        }

        // Runs 1000 ms after view creation; onDestroyView sets the surface colour back.
        safePostDelayed(1000) {
            updateStatusBarColor(R.attr.app_color_background)
        }
    }

    /**
     * Checked on every layout pass: the icon shows only while the scroll area is at least 400
     * converted by toPx, and hides when the visible area shrinks below that.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        binding.ivIcon.showOrGone(binding.nsvScroll.height >= 400.toPx())
    }

    override fun onStart() {
        super.onStart()
        // The auto-call attempt count and time restart each time this screen is started again.
        autoCallAttempts = 0
        lastAutoCallTime = 0
        // Added in onStart and removed in onStop, so it runs only while started; it is held in a
        // field so the same instance can be removed.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onStop() {
        super.onStop()
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
        updateStatusBarColor(R.attr.app_color_surface)
        _binding = null
    }

    /**
     * The argument is a theme attribute resolved to a colour, and it is applied to both bars; the
     * flag is needed for the bar colours to take effect.
     */
    private fun updateStatusBarColor(color: Int) {
        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val attrColor = requireContext().getAttrColor(color)
        window?.statusBarColor = attrColor
        window?.navigationBarColor = attrColor
    }

    override fun showGlobalLoading(show: Boolean) {
        binding.flGlobalSettings.showOrGone(show)
    }

    override fun showLoading(show: Boolean) {
        binding.bvGetSms.showLoading(show)
    }

    override fun openSmsScreen(phone: String) {
        navigate(LoginSmsFragment.newInstance(phone))
    }

    override fun showError(message: ErrorMessage) {
        message.showToast(requireContext())
    }

    override fun showDriverBlockedError() {
        val dialog = PassengerBlockedDialog.newInstance()
        dialog.show(childFragmentManager, "PassengerBlockedDialog")
    }

    private val phoneTextWatcher = object : AbstractTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is sent as an empty string.
            presenter.setNewPhoneNumber(s?.toString() ?: "")
        }
    }

    /**
     * The watcher is detached while the text is set, so this change does not call
     * setNewPhoneNumber again and loop. The send button is enabled only for a formatted string of
     * exactly 12 characters, so 11 disables it. The watcher is reattached last.
     */
    override fun formatPhoneNumber(formattedPhoneNumber: String) {
        binding.etPhone.removeTextChangedListener(phoneTextWatcher)
        binding.etPhone.setText(formattedPhoneNumber)
        binding.etPhone.setSelectionLastIndex()
        binding.bvGetSms.isEnabled = formattedPhoneNumber.length == 12
        binding.etPhone.addTextChangedListener(phoneTextWatcher)
    }

    override fun openAutoCallScreen(phone: String) {
        navigate(LoginAutoCallFragment.newInstance(phone))
    }

    override fun setButtonText(resource: Int) {
        binding.bvGetSms.setText(resource)
    }

    override fun onAutoCallSent() {
        // Records one more attempt and the current time in milliseconds.
        autoCallAttempts++
        lastAutoCallTime = System.currentTimeMillis()
    }

    companion object {
        fun newInstance() = LoginPhoneNumberFragment()
    }
}
