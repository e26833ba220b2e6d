/*
 * Drives the auto-call login step. The fragment forwards toolbar, call-again and send-SMS taps to
 * LoginAutoCallPresenter, and implements its View callbacks to show the phone number, countdown,
 * loading state and errors, and to navigate. The phone number arrives in the arguments bundle
 * built by newInstance and is handed to the presenter in onCreate, before any view exists. The
 * callbacks write through binding, so they only work between onCreateView and onDestroyView. Each
 * sent call raises the inherited attempt counter and timestamp, which the presenter reads back
 * through the two getters.
 */
package com.elvavia.taxi.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentLoginAutoCallBinding
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.login.LoginAutoCallPresenter
import com.elvavia.taxi.ui.activity.CitiesActivity
import com.elvavia.taxi.ui.dialog.PassengerBlockedDialog
import com.elvavia.taxi.util.ErrorMessage

class LoginAutoCallFragment : BaseLoginFragment<LoginAutoCallPresenter.View>(), LoginAutoCallPresenter.View {

    private val presenter = LoginAutoCallPresenter()
    private var _binding: FragmentLoginAutoCallBinding? = null
    /**
     * Non-null accessor over _binding; it throws if used before onCreateView or after
     * onDestroyView has cleared the field.
     */
    private val binding get() = _binding!!

    override fun getPresenter(): LoginAutoCallPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments, which the system keeps when it recreates the fragment.
        presenter.setNewPhoneNumber(requireArguments().getString(EXTRA_PHONE_NUMBER).orEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLoginAutoCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbarView.setOnNavigationBackIconClickListener {
            activity?.onBackPressed()
        }
        binding.bvCallAgain.setOnClickListener {
            presenter.callAgain()
        }
        binding.tvSendSms.setOnClickListener {
            presenter.sendSms()
        }
        // Chooses the animation asset from the context's night mode: the dark file in night mode
        // and the light file otherwise.
        binding.lavAutoCall.setAnimation(
            if (requireContext().isNightMode()) "auto_call_dark.json" else "auto_call_light.json"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds the presenter first, then drops the binding so the destroyed view hierarchy is
        // not kept past this point.
        presenter.unbindView()
        _binding = null
    }

    override fun setPhoneNumber(number: String) {
        binding.tvCallToPhone.text = getString(R.string.call_format, number)
    }

    override fun setTimeToCallAgainTime(timeLeftSecond: Int) {
        // A zero or negative remainder enables the button with the plain label; for example, 15
        // keeps it disabled and inserts 15 into call_again_format.
        binding.bvCallAgain.isEnabled = timeLeftSecond <= 0
        val text = if (timeLeftSecond <= 0) {
            getString(R.string.call_again)
        } else {
            getString(R.string.call_again_format, timeLeftSecond)
        }
        binding.bvCallAgain.setText(text)
    }

    override fun showAutoCall(show: Boolean) {
        binding.bvCallAgain.showOrGone(show)
    }

    override fun getAutoCallAttemptsCount(): Int {
        return autoCallAttempts
    }

    override fun getAutoCallLastTime(): Long {
        return lastAutoCallTime
    }

    override fun onAutoCallSent() {
        // Updates the counters declared by LoginController, which the presenter reads back through
        // getAutoCallAttemptsCount and getAutoCallLastTime.
        autoCallAttempts++
        lastAutoCallTime = System.currentTimeMillis()
    }

    override fun showSendSmsButton(show: Boolean) {
        binding.tvSendSms.showOrGone(show)
    }

    override fun showLoading(show: Boolean) {
        binding.pgSendSms.showOrGone(show)
        // INVISIBLE rather than GONE keeps the SMS link's space in the layout while the progress
        // bar is shown.
        binding.tvSendSms.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    override fun openSmsScreen(phone: String) {
        navigate(LoginSmsFragment.newInstance(phone))
    }

    override fun showError(errorMessage: ErrorMessage) {
        errorMessage.showToast(requireContext(), 0)
    }

    override fun showDriverBlockedError() {
        PassengerBlockedDialog.newInstance().show(childFragmentManager, "PassengerBlockedDialog")
    }

    override fun completeRegistration() {
        closeLogin()
    }

    override fun openCitiesScreen(cities: List<TaxiService>) {
        // The activity is started and login closed right away only when the fragment is at least
        // STARTED; otherwise the same work waits for onStart.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val intent = Intent(requireContext(), CitiesActivity::class.java)
            // CLEAR_TOP closes any activities stacked above an existing CitiesActivity instance in
            // the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // The list travels under the key cities_array, wrapped in SerializableContainerArrays.
            intent.putExtra("cities_array", SerializableContainerArrays(cities))
            startActivity(intent)
            closeLogin()
        } else {
            // Defer opening the cities screen until the fragment is started
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    val intent = Intent(requireContext(), CitiesActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("cities_array", SerializableContainerArrays(cities))
                    startActivity(intent)
                    closeLogin()
                    // The observer removes itself after the first onStart, so a later restart does
                    // not launch the cities screen a second time.
                    lifecycle.removeObserver(this)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    // If the fragment is destroyed before it ever starts, the observer is dropped
                    // without opening anything.
                    lifecycle.removeObserver(this)
                }
            })
        }

    }

    companion object {
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        fun newInstance(newPhoneNumber: String): LoginAutoCallFragment {
            val fragment = LoginAutoCallFragment()
            // Pairs with onCreate, which reads this key back and turns a missing value into an
            // empty string.
            fragment.arguments = bundleOf(EXTRA_PHONE_NUMBER to newPhoneNumber)
            return fragment
        }
    }
}
