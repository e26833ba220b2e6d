/*
 * Takes the SMS code for the number passed in its arguments, either typed by the user or read from
 * the message with the user's consent through the SMS User Consent API. startSmsUserConsent arms
 * listening. smsVerificationReceiver then gets the retrieved broadcast and launches the consent
 * screen with request code 2, and onActivityResult keeps only the digits of the message for
 * presenter.setPin. Typed input also goes to setPin, and the presenter answers through formatPin,
 * the timer callbacks and the navigation methods. The receiver is registered in onViewCreated and
 * unregistered in onDestroyView, so these two calls must stay paired.
 */
package com.elvavia.taxi.ui.activity.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentLoginSmsBinding
import com.elvavia.taxi.extension.registerNotExportedReceiver
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.login.LoginSmsPresenter
import com.elvavia.taxi.ui.activity.CitiesActivity
import com.elvavia.taxi.util.AbstractTextWatcher
import com.elvavia.taxi.util.ErrorMessage
import com.elvavia.taxi.util.KeyboardUtil

class LoginSmsFragment : BaseLoginFragment<LoginSmsPresenter.View>(),
    LoginSmsPresenter.View {

    private var _binding: FragmentLoginSmsBinding? = null
    private val binding get() = _binding!!

    /**
     * Lazy because requireContext works only once the fragment is attached; its first use is in
     * onViewCreated.
     */
    private val smsRetriever: SmsRetrieverClient by lazy { SmsRetriever.getClient(requireContext()) }

    /**
     * Lives with the fragment instance, so it keeps the phone number set in onCreate across view
     * recreation.
     */
    private val presenter = LoginSmsPresenter()

    override fun getPresenter(): LoginSmsPresenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments, which the system keeps when it recreates the fragment.
        presenter.setNewPhoneNumber(requireArguments().getString(EXTRA_PHONE_NUMBER).orEmpty())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginSmsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Показываем клавиатуру для ввода кода
        KeyboardUtil.openKeyboard(binding.etPin)

        // The back arrow goes through the activity's normal back handling.
        binding.toolbarView.setOnNavigationBackIconClickListener {
            activity?.onBackPressed()
        }

        //Запускаемт слушатель входящих SMS
        smsRetriever.startSmsUserConsent(null)

        binding.etPin.addTextChangedListener(textWatcherPin)
        // Each resend arms consent listening again before the presenter sends a new SMS, so the
        // next message can also be read.
        binding.tvSendSms.setOnClickListener {
            smsRetriever.startSmsUserConsent(null)
            presenter.sendSms()
        }
        // Arms consent listening before an auto-call as well.
        binding.tvAutoCall.setOnClickListener {
            smsRetriever.startSmsUserConsent(null)
            presenter.autoCall()
        }
        binding.bvSendCode.setOnClickListener {
            presenter.sendCode()
        }
        binding.flPinContainer.setOnClickListener {
            KeyboardUtil.openKeyboard(binding.etPin)
        }

        //Регистрируем слушатель входящих SMS
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registered once per view; onDestroyView unregisters it, so a recreated view can register
        // it again.
        context?.registerNotExportedReceiver(smsVerificationReceiver, intentFilter)
    }

    override fun onResume() {
        super.onResume()
        // The presenter checks again on every resume whether the auto-call option is still
        // offered.
        presenter.invalidateAutoCallOption()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        // Must match the registration in onViewCreated; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context?.unregisterReceiver(smsVerificationReceiver)
    }

    /**
     * Acts only on the retrieved action with a SUCCESS status, and ignores other statuses such as
     * a timeout. The extras and the status are asserted non-null.
     */
    private val smsVerificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
                val extras = intent.extras!!
                val smsRetrieverStatus: Status? = extras.get(SmsRetriever.EXTRA_STATUS) as Status?
                if (smsRetrieverStatus!!.statusCode == CommonStatusCodes.SUCCESS) {
                    // Получаем Intent запроса согласия на чтение SMS.
                    val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    // Request code 2 must match the check in onActivityResult.
                    try {
                        // Стартуем Activity запроса согласия на чтение SMS
                        startActivityForResult(consentIntent, 2)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            }
        }
    }

    /**
     * Handles only request code 2 when it returns RESULT_OK with data; a cancelled consent is
     * ignored. The digit filter turns "Code: 12-34" into "1234" before it reaches the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Результат системного запроса согласия на чтение SMS: берём из текста только цифры.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                            ?.filter { it.isDigit() }
                            .also { presenter.setPin(it) }
                }
            }
        }
    }

    override fun setTitle(title: String) {
        binding.toolbarView.setTitle(title)
    }

    override fun showIncorrectPin(show: Boolean) {
        binding.tvIncorrectPin.showOrGone(show)
    }

    /**
     * Passes the raw Editable, and the presenter formats it.
     */
    private val textWatcherPin = object : AbstractTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            presenter.setPin(editable)
        }
    }

    /**
     * Detaches the watcher while the text is set, so the presenter's own output does not come back
     * as input. The cursor is placed at the end and the hint is updated last.
     */
    override fun formatPin(formattedPin: CharSequence, formattedHint: CharSequence) {
        binding.etPin.removeTextChangedListener(textWatcherPin)
        binding.etPin.setText(formattedPin)
        binding.etPin.setSelection(formattedPin.length)
        binding.etPin.addTextChangedListener(textWatcherPin)
        binding.tvPinHint.text = formattedHint
    }

    override fun startSendSmsTimer() {
        // The countdown starts its label at 60 seconds; the presenter then sends each remaining
        // value through updateSendSmsTime until stopSendSmsTimer restores the resend text.
        binding.tvSendSms.text = getString(R.string.resending_code_via_format, 60)
    }

    override fun updateSendSmsTime(secondsLeft: Int) {
        binding.tvSendSms.text = getString(R.string.resending_code_via_format, secondsLeft)
    }

    override fun stopSendSmsTimer() {
        binding.tvSendSms.setText(R.string.submit_code_again)
    }

    override fun enableSendCode(enabled: Boolean) {
        binding.bvSendCode.isEnabled = enabled
    }

    override fun showSendSmsButton(show: Boolean) {
        binding.tvSendSms.showOrGone(show)
    }

    /**
     * Closes the login flow and, 1000 ms later, sends a broadcast limited to this app's package
     * through the application instance rather than the fragment.
     */
    override fun completeRegistration() {
        closeLogin()
        safePostDelayed(1000) {
            App.instance.sendBroadcast(
                Intent("com.elvavia.taxi.PHONE_NUMBER_CHANGED")
                    .setPackage(App.instance.packageName)
            )
        }
    }

    /**
     * Passes the cities as a serializable container under "cities_array" and closes the login flow
     * after starting the activity.
     */
    override fun openCitiesScreen(cities: List<TaxiService>) {
        val intent = Intent(requireContext(), CitiesActivity::class.java)
        intent.putExtra("cities_array", SerializableContainerArrays(cities))
        startActivity(intent)
        closeLogin()
    }

    override fun showError(message: ErrorMessage) {
        message.showToast(requireContext())
    }

    override fun showLoading(show: Boolean) {
        binding.bvSendCode.showLoading(show)
    }

    override fun onChangePhone() {
        binding.bvSendCode.setText(R.string.text_change_number)
    }

    override fun showAutoCall(show: Boolean) {
        binding.tvAutoCall.showOrGone(show)
    }

    override fun openAutoCallScreen(newPhoneNumber: String) {
        navigate(LoginAutoCallFragment.newInstance(newPhoneNumber))
    }

    override fun onAutoCallSent() {
        autoCallAttempts++
        lastAutoCallTime = System.currentTimeMillis()
    }

    /**
     * Lets the presenter read the attempt count kept by this fragment.
     */
    override fun getAutoCallAttemptsCount(): Int = autoCallAttempts

    companion object {
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        /**
         * The private key allows the number to be set only through this factory, and onCreate
         * reads it back.
         */
        fun newInstance(newPhoneNumber: String) = LoginSmsFragment().apply {
            arguments = bundleOf(EXTRA_PHONE_NUMBER to newPhoneNumber)
        }
    }
}
