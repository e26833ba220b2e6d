/*
 * A bottom sheet that asks the user to install a separate app. It inflates its layout, attaches it
 * through addBottomView and renders an HTML description. The download button opens the app's store
 * page and then hides the sheet, and the close button just hides it.
 */
package com.elvavia.taxi.ui.customview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewBecomeDriverBinding
import com.elvavia.taxi.extension.getString

class BecomeDriverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomView(context, attrs, defStyleAttr) {

    /**
     * Passing false for attachToRoot leaves the adding to addBottomView, which sets the bottom
     * gravity and the listeners.
     */
    private val binding = ViewBecomeDriverBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() = binding.run {
        addBottomView(root)

        // fromHtml turns the markup in the string resource into styled text.
        tvDescription.text = Html.fromHtml(getString(R.string.to_start_work_download_app))
    }

    private fun setUpListeners() {
        binding.bvDownload.setOnClickListener {
            val appPackageName = "megakit.mirandakotlin"

            // The market: URI is tried first, and if no activity handles it the web store page is
            // opened instead.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
            // The sheet hides whichever of the two store links was opened.
            hide()
        }
        binding.bvClose.setOnClickListener {
            hide()
        }
    }
}
