/*
 * A bottom sheet with two ways to reach support: an email prefilled with device and account
 * details, or a phone call. The layout is inflated lazily and attached through the base class
 * during construction, and each action hides the sheet once its intent has been handed off.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewSupportBinding
import com.elvavia.taxi.extension.getString
import com.elvavia.taxi.util.PhoneUtils
import com.elvavia.taxi.util.TaxiServicePreference
import com.elvavia.taxi.util.UserSettingsPref
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SupportView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot set to false because bindView passes the root to addBottomView
     * instead of attaching it here.
     */
    private val binding by lazy {
        ViewSupportBinding.inflate(android.view.LayoutInflater.from(context), this, false)
    }

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addBottomView(binding.root)
    }

    private fun setUpListeners() {
        binding.ivClose.setOnClickListener {
            hide()
        }

        // Builds a send intent whose body collects the OS release, manufacturer, model, a local
        // timestamp, the selected service's local name and the stored phone number.
        binding.bvLetter.setOnClickListener {
            val i = Intent(Intent.ACTION_SEND)
            val androidVersion: String = android.os.Build.VERSION.RELEASE
            val manufacturer: String = android.os.Build.MANUFACTURER
            val model: String = android.os.Build.MODEL
            val date: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

            // The two blank lines at the start leave room for the user's message above the marker
            // block, and trimMargin strips everything up to each pipe. If no taxi service is
            // selected, the City line shows the text null.
            val bodyText = """
                |
                |
                |——DO NO DELETE——
                |App version: 3.16.0-prod
                |System version: $androidVersion
                |Device: $manufacturer
                |Model: $model
                |Date: $date
                |City: ${TaxiServicePreference.getTaxiService()?.localName}
                |User Phone: ${UserSettingsPref.getPhone()}
            """.trimMargin()

            i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
            i.putExtra(Intent.EXTRA_SUBJECT, "Example Cab")
            i.putExtra(Intent.EXTRA_TEXT, bodyText)
            // The message/rfc822 type limits the chooser mainly to email apps.
            i.type = "message/rfc822"
            context.startActivity(Intent.createChooser(i, getString(R.string.dialog_support_email)))
            hide()
        }

        binding.bvCall.setOnClickListener {
            PhoneUtils.call(context, "555-0100")
            hide()
        }
    }

}
