/*
 * Shows a row of stars in a RecyclerView and reports the tapped star as a 1-based rating.
 * Construction inflates the layout, applies any XML attributes to the lazily built StarAdapter,
 * then attaches the adapter. setRating and setEnabled pass their values on to the adapter, and the
 * adapter's click callback drives the rate listener.
 */
package com.elvavia.taxi.ui.customview.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewRatingBarBinding

class RatingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching, so that bindView can add the root itself as this frame's child.
     */
    private val binding: ViewRatingBarBinding =
        ViewRatingBarBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * Built on first use, in setUpAttrs or in setUpRecyclers, with the default drawables and five
     * stars. The click callback turns the 0-based position into a 1-based rating, so a tap on the
     * third star reports 3.
     */
    private val adapter: StarAdapter by lazy {
        val selectedStarDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_selected)!!
        val unselectedStarDrawable = ContextCompat.getDrawable(context, R.drawable.ic_star_unselected)!!
        StarAdapter(
            selectedStarDrawable, unselectedStarDrawable, 5,
            { position ->
                onRateListener?.invoke(position + 1)
            },
            true
        )
    }
    private var onRateListener: ((Int) -> Unit)? = null

    /**
     * setUpAttrs runs before setUpRecyclers, so the adapter already holds the attribute values
     * when it is attached.
     */
    init {
        bindView()
        setUpAttrs(attrs)
        setUpRecyclers()
    }

    private fun bindView() {
        addView(binding.root)
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // Without XML attributes the adapter keeps its lazy defaults.
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView)

        // Attribute indices within R.styleable.RatingBarView
        val starCount = typedArray.getInt(2, 5)
        // A missing drawable attribute falls back to the same default resources that the lazy
        // adapter uses.
        val selectedStarRes = typedArray.getDrawable(1)
            ?: ContextCompat.getDrawable(context, R.drawable.ic_star_selected)!!
        val unselectedStarRes =
            typedArray.getDrawable(3)
                ?: ContextCompat.getDrawable(context, R.drawable.ic_star_unselected)!!
        val isEnabled = typedArray.getBoolean(0, true)

        // Each setter calls notifyDataSetChanged, and all of them run before the adapter is
        // attached to the RecyclerView.
        adapter.apply {
            this.setStarCount(starCount)
            this.setSelectedStarRes(selectedStarRes)
            this.setUnselectedStarRes(unselectedStarRes)
            this.setEnabled(isEnabled)
        }

        // Recycled only after every value has been read.
        typedArray.recycle()
    }

    private fun setUpRecyclers() {
        binding.rvStars.adapter = adapter
    }

    /**
     * Converts the 1-based rating to the adapter's 0-based position. A rating of 3 fills positions
     * 0 to 2, and 0 gives -1, which fills no star.
     */
    fun setRating(rating: Int) {
        adapter.setStarSelectedPosition(rating - 1)
    }

    /**
     * Passing null, the default, stops ratings from being reported. The adapter's callback reads
     * this field on each tap.
     */
    fun setOnRateListener(listener: ((Int) -> Unit)? = null) {
        onRateListener = listener
    }

    /**
     * The adapter's flag gates star taps: when it is false, a tap neither reports a rating nor
     * changes the selection.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        adapter.setEnabled(enabled)
    }
}
