/*
 * Asks the user to rate the app, using the Play in-app review flow and opening the store listing
 * when the review request fails. Rate sets showRateApp to false, while Skip only resets
 * rateTripCount to 0. Back is disabled, so the screen closes only through one of the two buttons.
 */
package com.elvavia.taxi.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.play.core.review.ReviewManagerFactory
import com.elvavia.taxi.databinding.ActivityRateAppBinding
import com.elvavia.taxi.util.UserSettingsPref

class RateAppActivity : BaseActivity() {

    private val binding by lazy { ActivityRateAppBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.bvRate.setOnClickListener {
            // The flag is cleared before the request, so it stays false even if the review flow
            // fails.
            UserSettingsPref.showRateApp = false
            val manager = ReviewManagerFactory.create(this)
            manager.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    // finish waits until the launched flow completes, whatever its outcome.
                    manager.launchReviewFlow(this, request.result)
                        .addOnCompleteListener { finish() }
                } else {
                    openMarket()
                    finish()
                }
            }
        }
        binding.bvSkip.setOnClickListener {
            UserSettingsPref.rateTripCount = 0
            finish()
        }
    }

    private fun openMarket() {
        // The market link is handled by an installed store app. If there is none,
        // ActivityNotFoundException falls through to the web listing for the same package.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (ignore: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Back presses are swallowed, so only Rate or Skip can close this screen.
     */
    override fun onBackPressed() {
        //noop
    }
}
