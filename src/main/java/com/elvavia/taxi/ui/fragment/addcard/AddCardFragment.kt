/*
 * Hosts a WebView that loads a card-adding page and watches its navigations and console messages
 * for success or error callback URLs. On success it does one of two things. It may store the card
 * as the chosen payment method and finish with RESULT_CARD_ADDED. Otherwise it asks
 * AddCardPresenter to reload payment methods, and the presenter then closes the screen. Follow-up
 * screens for overdraft payment, surcharge and promotion codes are chosen by Boolean arguments set
 * in newInstance, and flags make each open at most once per fragment instance. The presenter is
 * bound in onViewCreated and unbound in onDestroyView, and its subscriptions are cleared in
 * onDestroy.
 */
package com.elvavia.taxi.ui.fragment.addcard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.elvavia.taxi.App
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentAddCardBinding
import com.elvavia.taxi.features.language.interactor.DefaultLocaleStorage
import com.elvavia.taxi.model.payment.PaymentMethod
import com.elvavia.taxi.model.payment.PaymentWay
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.ui.activity.FragmentContainerActivity
import com.elvavia.taxi.ui.activity.promotioncodes.PromotionCodesActivity
import com.elvavia.taxi.util.UserSettingsPref

private const val ARG_URL = "arg_url"
private const val ARG_PAYMENT_ID = "arg_payment_id"
private const val ARG_OPEN_PAY_OVERDRAFT_ON_SUCCESS = "arg_open_pay_overdraft_on_success"
private const val ARG_DEBT_ID = "arg_debt_id"
private const val ARG_OPEN_SURCHARGE_ON_SUCCESS = "arg_open_surcharge_on_success"
private const val ARG_SURCHARGE = "surcharge"
private const val ARG_OPEN_PROMOTION_CODES_ON_SUCCESS = "arg_open_promotion_codes_on_success"

private const val ARG_CHANGE_PAYMENT_WAY = "arg_change_payment_way"

class AddCardFragment : Fragment(), AddCardPresenter.View {

    companion object {

        const val TAG = "AddCardFragment"

        /**
         * Result code set when the card is saved locally as the payment way; it differs from the
         * Activity.RESULT_OK that closeScreen sets, so the caller can tell the two exits apart.
         */
        const val RESULT_CARD_ADDED = 0x00f6

        /**
         * Packs every option into the arguments bundle so they survive fragment recreation.
         * openSurchargeOnSuccess needs a non-null postPayment, because tryToOpenPayScreen casts
         * the stored value to PostPayment. changePaymentWay chooses between saving the card here
         * and reloading the methods through the presenter.
         */
        fun newInstance(
            url: String, paymentMethodId: String, openPayOverdraftOnSuccess: Boolean = false,
            openSurchargeOnSuccess: Boolean = false, postPayment: PostPayment? = null, debtId: String = "",
            openPromotionCodesOnSuccess: Boolean = false, changePaymentWay: Boolean = true
        ): Fragment {
            val args = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_PAYMENT_ID, paymentMethodId)
                putBoolean(ARG_OPEN_PAY_OVERDRAFT_ON_SUCCESS, openPayOverdraftOnSuccess)
                putString(ARG_DEBT_ID, debtId)
                putBoolean(ARG_OPEN_SURCHARGE_ON_SUCCESS, openSurchargeOnSuccess)
                putSerializable(ARG_SURCHARGE, postPayment)
                putBoolean(ARG_OPEN_PROMOTION_CODES_ON_SUCCESS, openPromotionCodesOnSuccess)
                putBoolean(ARG_CHANGE_PAYMENT_WAY, changePaymentWay)
            }
            return AddCardFragment().apply {
                arguments = args
            }
        }
    }

    private var _binding: FragmentAddCardBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; the WebView callbacks read _binding
     * instead, so a late callback does nothing rather than throwing.
     */
    private val binding get() = _binding!!
    private val presenter = AddCardPresenter()
    /**
     * One-shot guards: success can be signalled by both the console message and the URL callback,
     * so each follow-up screen is started only the first time.
     */
    private var payOverdraftOpened = false
    private var surchargeOpened = false
    private var promotionCodesOpened = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAddCardBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.bindView(this)
        with(binding.webView) {
            with(settings) {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
                domStorageEnabled = true
            }
            webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                    // A console message from the callback page also counts as success, so
                    // onCardAdded can run twice for one card.
                    if (consoleMessage.sourceId().trim() == "https://cardcallback.example/ok") {
                        onCardAdded()
                    }
                    return super.onConsoleMessage(consoleMessage)
                }
            }
            webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    _binding?.progressBar?.visibility = View.VISIBLE
                    // Hides the WebView while the success page loads so the callback page is not
                    // shown; the progress bar stays visible until onPageFinished.
                    if (url == "https://cardcallback.example/ok") {
                        _binding?.webView?.visibility = View.INVISIBLE
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    _binding?.progressBar?.visibility = View.GONE
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // && binds tighter than ||, so this matches the callback's ok path, or any URL
                    // containing both the payment host and /success. For example, a URL on that
                    // host ending in /success matches, while one ending in /unsuccess does not.
                    // Returning false lets the WebView keep loading the URL.
                    if (url != null && url.contains("cardcallback.example/ok") ||
                        url != null && url.contains("tokly.ipay.ua") && url.contains("/success")) {
                        onCardAdded()
                        return false
                    }
                    if (url != null && url.contains("cardcallback.example/error") ||
                        url != null && url.contains("tokly.ipay.ua") && url.contains("/unsuccess")) {
                        // Uses the application context for the toast because the activity is
                        // finished right after.
                        Toast.makeText(App.instance, R.string.failed_to_add_card, Toast.LENGTH_SHORT).show()
                        activity?.finish()
                        return false
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        binding.webView.loadUrl(requireArguments().getString(ARG_URL, ""))
        with(DefaultLocaleStorage.getInstance()) {
            adjustContext(requireContext())
            adjustContext(App.instance)
        }
        implementListeners()
    }

    private fun onCardAdded() {
        // Both values come from newInstance; the !! fails only if the fragment was built without
        // those arguments.
        val paymentId = arguments!!.getString(ARG_PAYMENT_ID)!!
        val isCardPayment = arguments!!.getBoolean(ARG_CHANGE_PAYMENT_WAY)
        // When true, the card is stored locally as both the method and the way, and the caller
        // also receives it through the result Intent extras.
        if (isCardPayment) {
            UserSettingsPref.savePaymentMethod(PaymentMethod(paymentId, PaymentWay.CARD))
            UserSettingsPref.savePaymentWay(PaymentWay.CARD)
            activity?.setResult(
                RESULT_CARD_ADDED,
                Intent()
                .putExtra("payment_way", PaymentWay.CARD)
                .putExtra("payment_method", PaymentMethod(paymentId, PaymentWay.CARD))
                .putExtra("card_added", true)
            )
            activity?.finish()
            // Follow-up screens requested in the arguments are started only after the result is
            // set and finish() is requested.
            tryToOpenPayScreen()
        } else {
            // Passing false means the presenter never opens the overdraft screen and only calls
            // closeScreen, which reports RESULT_OK without extras.
            presenter.loadPaymentMethods(paymentId, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding here means a payment load that completes later no longer reaches closeScreen.
        presenter.unbindView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun implementListeners() {
        binding.toolbarView.setOnNavigationBackIconClickListener {
            activity?.onBackPressed()
        }
    }

    override fun closeScreen() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun openPayOverdraftScreen() {
        tryToOpenPayScreen()
    }

    private fun tryToOpenPayScreen() {
        val bundle = requireArguments()
        // Each block checks its own flag and argument, so one call can start several follow-up
        // screens, in the order overdraft, surcharge, promotion codes.
        if (!payOverdraftOpened && bundle.getBoolean(ARG_OPEN_PAY_OVERDRAFT_ON_SUCCESS)) {
            payOverdraftOpened = true
            startActivity(
                FragmentContainerActivity.newPayOverdraftInstance(
                    requireContext(),
                    bundle.getString(ARG_DEBT_ID) ?: ""
                )
            )
        }
        if (!surchargeOpened && bundle.getBoolean(ARG_OPEN_SURCHARGE_ON_SUCCESS)) {
            surchargeOpened = true
            // newSurchargeInstance may return null; then nothing is started, but the flag is still
            // set.
            FragmentContainerActivity.newSurchargeInstance(
                requireContext(),
                bundle.getSerializable(ARG_SURCHARGE) as PostPayment,
                false
            )?.let {
                startActivity(it)
            }
        }
        if (!promotionCodesOpened && bundle.getBoolean(ARG_OPEN_PROMOTION_CODES_ON_SUCCESS)) {
            promotionCodesOpened = true
            startActivity(PromotionCodesActivity.newIntent(requireContext()))
        }
    }
}
