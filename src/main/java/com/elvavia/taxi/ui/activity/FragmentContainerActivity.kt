/*
 * Hosts one root fragment, chosen by an intent extra: overdraft payment, surcharge, or card
 * adding. Each companion factory writes the fragment's simple name plus that fragment's own
 * extras, and onCreate matches the name to build the fragment. An unknown or missing name leaves
 * the container empty. Further screens can be layered on with pushFragmentToStack. Activity
 * results and back presses go to the root fragment held in the fragment field. Back can be turned
 * off through an extra, so the root screen cannot be left until something is pushed on top.
 */
package com.elvavia.taxi.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elvavia.taxi.R
import com.elvavia.taxi.model.surcharge.PostPayment
import com.elvavia.taxi.ui.fragment.PayOverdraftFragment
import com.elvavia.taxi.ui.fragment.addcard.AddCardFragment
import com.elvavia.taxi.ui.fragment.surcharge.SurchargeFragment
import com.elvavia.taxi.util.UserSettingsPref

class FragmentContainerActivity : BaseActivity() {

    private var fragment: Fragment? = null
    /**
     * Defaults to true when the extra is absent; of the factories here, only newSurchargeInstance
     * sets it to false.
     */
    private val allowedBackPress by lazy { intent.getBooleanExtra(EXTRA_ALLOWED_BACK_PRESS, true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        val fragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME)
        fragment = when (fragmentName) {
            PayOverdraftFragment::class.simpleName -> {
                // The debt id must be present because of the not-null assertion;
                // newPayOverdraftInstance always supplies it, defaulting to an empty string.
                PayOverdraftFragment.newInstance(intent.getStringExtra(EXTRA_DEBT_ID)!!)
            }
            SurchargeFragment::class.simpleName -> {
                // Both the PostPayment and the dialog flag must be present in the extras, or the
                // cast or the not-null assertion throws.
                SurchargeFragment.newInstance(
                    surcharge = intent.extras?.getSerializable(EXTRA_SURCHARGE) as PostPayment,
                    showSurchargeDialog = intent.extras?.getBoolean(EXTRA_SHOW_SURCHARGE_DIALOG)!!
                )
            }
            AddCardFragment::class.simpleName -> {
                AddCardFragment.newInstance(
                    intent.getStringExtra(EXTRA_URL)!!,
                    intent.getStringExtra(EXTRA_PAYMENT_METHOD_ID)!!,
                    changePaymentWay = intent.getBooleanExtra(EXTRA_CHANGE_PAYMENT_WAY, true)
                )
            }
            else -> {
                null
            }
        }

        // The root fragment is added only on first creation; on recreation the restored one is reused.
        if (savedInstanceState != null) {
            // Every root fragment is committed under the PayOverdraftFragment tag, so this lookup
            // finds whichever root fragment was restored, whatever its type.
            fragment = supportFragmentManager.findFragmentByTag(PayOverdraftFragment::class.simpleName)
            return
        }
        fragment?.let { fragment ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, PayOverdraftFragment::class.simpleName)
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded only to the root fragment, not to fragments pushed afterwards.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun pushFragmentToStack(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment::class.simpleName)
            .addToBackStack(fragment::class.simpleName)
            .commit()
    }

    /**
     * When the root fragment implements OnBackPressedListener and returns true, the press is
     * consumed; a false return, or no listener at all, falls through to the default back handling.
     */
    fun forceBackPress() = (fragment as? OnBackPressedListener)?.let { backPressedListener ->
        if (!backPressedListener.onBackPressed())
            super.onBackPressed()
    } ?: super.onBackPressed()

    override fun onBackPressed() {
        // With back turned off and an empty back stack, the press is ignored; once one fragment
        // has been pushed, the press reaches forceBackPress again.
        if (supportFragmentManager.backStackEntryCount >= 1 || allowedBackPress)
            forceBackPress()
    }

    companion object {

        fun newPayOverdraftInstance(packageContext: Context, debtId: String = ""): Intent =
            Intent(packageContext, FragmentContainerActivity::class.java)
                    .putExtra(EXTRA_FRAGMENT_NAME, PayOverdraftFragment::class.simpleName)
                    .putExtra(EXTRA_DEBT_ID, debtId)

        fun newSurchargeInstance(packageContext: Context, surcharge: PostPayment, showSurchargeDialog: Boolean = true): Intent? =
            Intent(packageContext, FragmentContainerActivity::class.java)
                    .putExtra(EXTRA_FRAGMENT_NAME, "SurchargeFragment")
                    .putExtra(EXTRA_SURCHARGE, surcharge)
                    .putExtra(EXTRA_SHOW_SURCHARGE_DIALOG, showSurchargeDialog)
                    .putExtra(EXTRA_ALLOWED_BACK_PRESS, false)
                    .takeIf { !UserSettingsPref.completedSurchargeIds.contains(surcharge.id) }

        fun newAddCardFragment(
            packageContext: Context,
            url: String,
            paymentMethodId: String,
            changePaymentWay: Boolean = true
        ): Intent =
            Intent(packageContext, FragmentContainerActivity::class.java)
                    .putExtra(EXTRA_FRAGMENT_NAME, AddCardFragment::class.simpleName)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PAYMENT_METHOD_ID, paymentMethodId)
                    .putExtra(EXTRA_CHANGE_PAYMENT_WAY, changePaymentWay)

    }
}

private const val EXTRA_FRAGMENT_NAME = "fragment-name"
const val EXTRA_DEBT_ID = "debt-id"
private const val EXTRA_OVERDRAFT_DESCRIPTION = "overdraft-description"
private const val EXTRA_SURCHARGE = "surcharge"
private const val EXTRA_SHOW_SURCHARGE_DIALOG = "show-surcharge-dialog"
private const val EXTRA_ALLOWED_BACK_PRESS = "allowed-back-press"
private const val EXTRA_URL = "url"
private const val EXTRA_PAYMENT_METHOD_ID = "payment-method-id"
private const val EXTRA_CHANGE_PAYMENT_WAY = "change-payment-way"
