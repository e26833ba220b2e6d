/*
 * Drops copies of one drawable from just above the top edge at random horizontal positions and
 * slides them downward, frame by frame, until they fall past the bottom. start() runs two interval
 * streams: the spawn stream adds tiles to the shared tiles list and is held in
 * animationDisposables, and the movement stream moves and prunes that list and is held in
 * disposables. stop() ends spawning, fades the remaining tiles and calls cancel() one second
 * later. cancel() disposes everything and removes all tiles, and a lifecycle destroy event also
 * calls it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.getDrawableOrThrow
import com.elvavia.taxi.R
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.Rx2Utils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.random.Random

class FallingTilesView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LifecycleView(context, attributeSet, defStyleAttr) {

    private var tileDrawable: Drawable? = null
    private var delayBetweenTilesMillis = 500
    private var tileSpeed = 5

    private val tiles = mutableListOf<ImageView>()
    private val disposables = CompositeDisposable()
    private val animationDisposables = CompositeDisposable()

    private var prevTileOffsetX = 0

    /**
     * bindLifecycle() registers for lifecycle events, so onDestroy below reaches cancel() without
     * an explicit call.
     */
    init {
        bindLifecycle()
        setUpAttrs(attributeSet)
    }

    private fun setUpAttrs(attributeSet: AttributeSet?) {
        // Without XML attributes the defaults stay and tileDrawable stays null, so spawned tiles
        // draw nothing.
        if (attributeSet == null) return
        val attrs =
            context.obtainStyledAttributes(attributeSet, R.styleable.FallingTilesView)
        // Throws when tile_image is missing, so any XML use of this view must set it.
        tileDrawable = attrs.getDrawableOrThrow(R.styleable.FallingTilesView_tile_image)
        delayBetweenTilesMillis = attrs.getInt(
            R.styleable.FallingTilesView_tile_delay_ms,
            delayBetweenTilesMillis
        )
        tileSpeed = attrs.getInt(R.styleable.FallingTilesView_tile_speed_px_per_frame, tileSpeed)

        // The TypedArray must be recycled only after every value has been read.
        attrs.recycle()
    }

    fun start() {
        // Screen size is read once per start() call and bounds both spawning and removal.
        val maxWidth = DisplayUtils.widthInPixels()
        val maxHeight = DisplayUtils.heightInPixels()

        Observable.interval(delayBetweenTilesMillis.toLong(), TimeUnit.MILLISECONDS)
            .compose(Rx2Utils.runInBackground())
            .subscribe(
                {
                    val tileImageView = ImageView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        setImageDrawable(tileDrawable)
                        // Measuring with UNSPECIFIED gives the drawable's natural size before
                        // layout, which the offset range and the start height below need.
                        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                    }
                    // Keep consecutive tiles at least a sixth of the screen apart horizontally
                    var nextOffsetX: Int
                    do {
                        // The upper bound is exclusive, so the tile stays fully on screen. For
                        // example, width 1080 and tile width 100 give offsets 0..979, and the
                        // required gap is 180 px.
                        nextOffsetX = Random.nextInt(0, maxWidth - tileImageView.measuredWidth)
                    } while (abs(prevTileOffsetX - nextOffsetX) < maxWidth / 6)

                    tileImageView.translationX = nextOffsetX.toFloat()
                    prevTileOffsetX = nextOffsetX
                    // A negative translation of the tile's own height places it just above the top
                    // edge, so it slides into view.
                    tileImageView.translationY = -tileImageView.measuredHeight.toFloat()
                    tiles += tileImageView

                    addView(tileImageView)
                },
                { }
            ).also(animationDisposables::add)

        // A 16 ms tick is about 60 frames per second, so the default 5 px per frame is about 312
        // px per second.
        Observable.interval(16, TimeUnit.MILLISECONDS)
            .compose(Rx2Utils.runInBackground())
            .subscribe(
                {
                    // Iterating over a copy lets tiles be removed from the list inside the loop.
                    tiles.toList()
                        .forEach { tile ->
                            tile.translationY += tileSpeed

                            // The tile is removed only once it has passed the bottom by twice its
                            // height. With height 100 and screen height 1920, that happens when
                            // translationY exceeds 2120.
                            if (tile.translationY - tile.measuredHeight * 2 > maxHeight) {
                                tiles -= tile
                                removeView(tile)
                            }
                        }
                },
                { }
            ).also(disposables::add)
    }

    fun stop() {
        // Only spawning stops here, so existing tiles keep falling while they fade.
        animationDisposables.clear()
        Observable.interval(
            16,
            TimeUnit.MILLISECONDS
        ).compose(Rx2Utils.runInBackground())
            .subscribe(
                {
                    // Losing 0.016 per 16 ms takes alpha from 1 to 0 in about one second, which
                    // matches the timer below.
                    tiles.toList().forEach { tile -> tile.alpha -= 0.016f }
                },
                { }
            ).also(disposables::add)
        Single.timer(
            1,
            TimeUnit.SECONDS
        ).subscribe(
            {
                // post runs cancel() on the view's message queue.
                post { cancel() }
            },
            { }
        ).also(disposables::add)
    }

    fun cancel() {
        animationDisposables.clear()
        disposables.clear()
        // No copy is needed here, because the list is cleared only after the loop.
        tiles.forEach { tile -> removeView(tile) }
        tiles.clear()
    }

    override fun onDestroy() {
        cancel()
    }
}
