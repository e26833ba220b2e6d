/*
 * A container that shows its children inside an inner SwipedWrapperView and hides them again after
 * a timeout. Once the wrapper exists, children added from layout or code are sent into it, and
 * click listeners are forwarded to it. show starts an Rx timer whose completion hides the wrapper
 * with the given swipe type. A swipe, an explicit hide or onDestroy clears the pending timer so
 * that an old hide does not fire later.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TimedSwipedWrapperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LifecycleView(context, attrs, defStyleAttr) {

    private val swipedWrapperView: SwipedWrapperView = SwipedWrapperView(context, attrs, defStyleAttr)
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var swipedWrapperViewAdded: Boolean = false
    /**
     * The delay in milliseconds before the automatic hide. It can be overridden by the first
     * attribute of the TimedSwipedWrapperView styleable.
     */
    private var timeMillis: Int = 5000

    init {
        bindView()
        bindLifecycle()
        setUpAttrs(attrs)
        setUpListeners()
    }

    /**
     * The wrapper is added through the super path while the flag is still false. Setting the flag
     * afterwards sends every later child into the wrapper, including XML children inflated after
     * construction.
     */
    private fun bindView() {
        addView(swipedWrapperView)
        bindLifecycle()
        swipedWrapperViewAdded = true
        swipedWrapperView.showOrGone(false)
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.TimedSwipedWrapperView).run {
            // Index 0 is the first attribute declared in the styleable. If that attribute is
            // absent, the default of 5000 is kept.
            timeMillis = getInt(0, timeMillis)
            recycle()
        }
    }

    private fun setUpListeners() {
        swipedWrapperView.setCallback(object : SwipedWrapperView.Callback {
            override fun onSwiped(view: SwipedWrapperView, type: SwipeType) {
                // A user swipe has already dismissed the wrapper, so the pending timed hide is
                // dropped.
                disposables.clear()
            }
        })
    }

    override fun setOnClickListener(l: OnClickListener?) {
        swipedWrapperView.setOnClickListener(l)
    }

    fun show(showSwipeType: SwipeType, hideSwipeType: SwipeType) {
        swipedWrapperView.show(showSwipeType)

        // Clearing first means that calling show again restarts the countdown instead of stacking
        // timers. The result is observed on the main thread so that the hide touches views on the
        // UI thread.
        disposables.clear()
        Single.timer(timeMillis.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    swipedWrapperView.hide(hideSwipeType)
                },
                {
                    // Errors are ignored.
                }
            )
            .let { disposables.add(it) }
    }

    fun hide(type: SwipeType) {
        disposables.clear()
        swipedWrapperView.hide(type)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (swipedWrapperViewAdded) {
            swipedWrapperView.addView(child, index, params)
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * Only the timer is cancelled here; the wrapper's visibility is left as it is.
     */
    override fun onDestroy() {
        disposables.clear()
    }

}
