/*
 * Lets the user enter a new phone number. Each edit in etPhone goes through phoneTextWatcher to
 * LoginChangePhoneNumberPresenter, which answers through the View callbacks with formatted text,
 * button state and label, descriptions, loading and errors. The presenter also picks the next
 * screen, either the SMS screen or the auto-call screen. The current number comes from the
 * arguments bundle and is passed to the presenter in onCreate. The clear icon and the next-step
 * button also defer to the presenter. On every start the inherited auto-call counters are reset to
 * zero, and onAutoCallSent raises them again.
 */
package com.elvavia.taxi.ui.activity.login

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.elvavia.taxi.databinding.FragmentLoginChangePhoneNumberBinding
import com.elvavia.taxi.extension.setSelectionLastIndex
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.showOrInvisible
import com.elvavia.taxi.presenter.login.LoginChangePhoneNumberPresenter
import com.elvavia.taxi.ui.dialog.PassengerBlockedDialog
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.KeyboardUtil

class LoginChangePhoneNumberFragment : BaseLoginFragment<LoginChangePhoneNumberPresenter.View>(), LoginChangePhoneNumberPresenter.View {

    private val presenter = LoginChangePhoneNumberPresenter()
    private var _binding: FragmentLoginChangePhoneNumberBinding? = null
    private val binding get() = _binding!!

    override fun getPresenter(): LoginChangePhoneNumberPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments, which the system keeps when it recreates the fragment.
        presenter.setCurrentPhoneNumber(requireArguments().getString(EXTRA_PHONE_NUMBER).orEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginChangePhoneNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens the keyboard on the phone field as soon as the view exists; tapping the container
        // opens it again later.
        KeyboardUtil.openKeyboard(binding.etPhone)
        binding.toolbarView.setOnNavigationBackIconClickListener {
            activity?.onBackPressed()
        }
        binding.ivClear.setOnClickListener {
            presenter.clearNewPhoneNumber()
        }
        binding.bvGetSms.setOnClickListener {
            presenter.doNextStep()
        }
        binding.llPhoneNumberContainer.setOnClickListener {
            KeyboardUtil.openKeyboard(binding.etPhone)
        }

        // The watcher is a field, so formatPhoneNumber can remove and re-add this same instance.
        binding.etPhone.addTextChangedListener(phoneTextWatcher)

    }

    override fun onStart() {
        super.onStart()
        // Each time the fragment starts, the attempt count and the last call time start again from
        // 0.
        autoCallAttempts = 0
        lastAutoCallTime = 0
    }

    override fun showDescription(line1: CharSequence, line2: CharSequence?, line3: CharSequence?) {
        binding.tvDescriptionLine1.text = line1
        binding.tvDescriptionLine2.text = line2
        binding.tvDescriptionLine3.text = line3
        
        // line1 is shown when non-empty. line2 and line3 may be null and are hidden as GONE when
        // null or empty, so passing null for line3 collapses that row.
        binding.tvDescriptionLine1.showOrGone(line1.isNotEmpty())
        binding.tvDescriptionLine2.showOrGone(!line2.isNullOrEmpty())
        binding.tvDescriptionLine3.showOrGone(!line3.isNullOrEmpty())
    }

    override fun clearPhoneNumber() {
        binding.etPhone.text.clear()
        KeyboardUtil.openKeyboard(binding.etPhone)
    }

    override fun formatPhoneNumber(formattedPhoneNumber: String) {
        // Detaching the watcher first stops setText from firing afterTextChanged. That would pass
        // the formatted text back into presenter.setNewPhoneNumber and could recurse.
        binding.etPhone.removeTextChangedListener(phoneTextWatcher)
        binding.etPhone.setText(formattedPhoneNumber)
        // Places the cursor after the last character so typing continues at the end of the
        // formatted number.
        binding.etPhone.setSelectionLastIndex()
        binding.etPhone.addTextChangedListener(phoneTextWatcher)
    }

    override fun enableSendSms(enabled: Boolean) {
        binding.bvGetSms.isEnabled = enabled
    }

    override fun openSmsScreen(newPhoneNumber: String) {
        navigate(LoginSmsFragment.newInstance(newPhoneNumber))
    }

    override fun showError(message: ErrorMessage) {
        message.showToast(requireContext())
    }

    override fun showLoading(show: Boolean) {
        binding.bvGetSms.showLoading(show)
    }

    override fun showDriverBlockedError() {
        PassengerBlockedDialog.newInstance().show(childFragmentManager, "PassengerBlockedDialog")
    }

    override fun openAutoCallScreen(phone: String) {
        navigate(LoginAutoCallFragment.newInstance(phone))
    }

    override fun setButtonText(resource: Int) {
        binding.bvGetSms.setText(resource)
    }

    override fun onAutoCallSent() {
        // Same counters as the auto-call screen: one more attempt, stamped with the current
        // wall-clock time in milliseconds.
        autoCallAttempts++
        lastAutoCallTime = System.currentTimeMillis()
    }

    /**
     * Created with the fragment, but it only fires from etPhone, so the binding it uses exists
     * whenever it runs.
     */
    private val phoneTextWatcher = object : AbstractTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            presenter.setNewPhoneNumber(s)
            // The clear icon shows only while the field holds text; a null Editable counts as
            // empty.
            binding.ivClear.showOrInvisible(s?.isNotEmpty() == true)
        }
    }

    companion object {
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        fun newInstance(currentPhoneNumber: String): LoginChangePhoneNumberFragment {
            val fragment = LoginChangePhoneNumberFragment()
            // onCreate reads this key back and passes it to setCurrentPhoneNumber, turning a
            // missing value into an empty string.
            fragment.arguments = bundleOf(EXTRA_PHONE_NUMBER to currentPhoneNumber)
            return fragment
        }
    }
}
