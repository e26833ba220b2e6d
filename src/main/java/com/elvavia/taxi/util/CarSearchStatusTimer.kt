/*
 * Runs a timed sequence of car-search statuses, reporting each one to the Callback and moving to
 * the next once that status's seconds plus one have passed. start builds the sequence from nested
 * updateStatus calls, each one starting the next from its onEnd lambda. Every pending timer sits
 * in one CompositeDisposable, so stop cuts the chain wherever it is. restart only acts once the
 * delayed wasStarted flag has been set.
 */
package com.elvavia.taxi.util

import androidx.annotation.StringRes
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.safePostDelayed
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class CarSearchStatusTimer(
    private val callback: Callback
) {

    /**
     * Set only SPLASH_DELAY_MS after the first start, and never reset, so restart does nothing
     * before then.
     */
    private var wasStarted: Boolean = false
    private var isRunning: Boolean = false
    private val disposables = CompositeDisposable()

    fun start(isNewOrder: Boolean) {
        // Stays true until stop is called, even after the last status is shown, so a second start
        // cannot launch a parallel chain.
        if (isRunning) return
        isRunning = true
        if (!wasStarted) {
            safePostDelayed(SPLASH_DELAY_MS) { wasStarted = true }
        }
        when (isNewOrder) {
            // New orders pass through nine statuses; each shows for 15 + 1 = 16 s, so the last
            // WaitingForConfirmation appears 8 × 16 = 128 s after start.
            true -> updateStatus(Status.ProcessingOrder(15)) {
                updateStatus(Status.FindingDriver(15)) {
                    updateStatus(Status.WaitingForConfirmation(15)) {
                        updateStatus(Status.SearchDriver(15)) {
                            updateStatus(Status.WaitingForConfirmation(15)) {
                                updateStatus(Status.SearchDriver(15)) {
                                    updateStatus(Status.WaitingForConfirmation(15)) {
                                        updateStatus(Status.SearchDriver(15)) {
                                            updateStatus(Status.WaitingForConfirmation(15)) { }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Other orders show only one SearchDriver and then WaitingForConfirmation 16 s later.
            false -> updateStatus(Status.SearchDriver(15)) {
                updateStatus(Status.WaitingForConfirmation(15)) { }
            }
        }
    }

    fun restart() {
        if (!wasStarted) return
        stop()
        start(isNewOrder = false)
    }

    // Shows the status, then runs onEnd once its time (plus one second) has passed
    private inline fun updateStatus(status: Status, crossinline onEnd: () -> Unit) {
        var isCancelled = false
        callback.onSearchStatusChanged(status)
        // Registering the timer lets stop dispose it before it fires, so onEnd never runs and no
        // later status is shown.
        disposables.add(
            Single.timer((status.timeSeconds + 1).toLong(), TimeUnit.SECONDS)
                .compose(Rx2Utils.runSingleInBackground())
                .subscribe({ if (!isCancelled) onEnd() }, { isCancelled = true })
        )
    }

    fun stop() {
        isRunning = false
        // clear, unlike dispose, leaves the composite usable, so a later start can add new timers.
        disposables.clear()
    }

    interface Callback {
        fun onSearchStatusChanged(status: Status)
    }

    /**
     * The private constructor limits subclasses to the nested ones; each fixes its texts and
     * progress flag, and only the duration comes from the caller.
     */
    abstract class Status private constructor(
        @StringRes val statusRes: Int,
        @StringRes val messageRes: Int,
        val showProgress: Boolean,
        val timeSeconds: Int
    ) {

        class ProcessingOrder(
            timeSeconds: Int
        ) : Status(
            statusRes = R.string.the_order_is_being_processed,
            messageRes = R.string.after_confirming_the_order_the_car_will_go_to_you,
            showProgress = true,
            timeSeconds = timeSeconds
        )

        class SearchDriver(
            timeSeconds: Int
        ) : Status(
            statusRes = R.string.the_search_for_the_driver_is_ongoing,
            messageRes = R.string.after_confirming_order_driver_will_go,
            showProgress = false,
            timeSeconds = timeSeconds
        )

        class FindingDriver(
            timeSeconds: Int
        ) : Status(
            statusRes = R.string.we_select_drivers,
            messageRes = R.string.after_confirming_order_driver_will_go,
            showProgress = false,
            timeSeconds = timeSeconds
        )

        class WaitingForConfirmation(
            timeSeconds: Int
        ) : Status(
            statusRes = R.string.we_are_waiting_for_confirmation,
            messageRes = R.string.after_confirming_order_driver_will_go,
            showProgress = true,
            timeSeconds = timeSeconds
        )
    }

    companion object {
        private const val SPLASH_DELAY_MS = 250L
    }
}
