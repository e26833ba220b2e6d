/*
 * Builds a two-part entrance selector from two TextPickerView instances: an entrance picker filled
 * from a string array and a number picker holding 1 to MAX_NUMBER. Only the entrance at position 0
 * uses a number. Choosing it shows the number picker and restores the last picked number, while
 * any other entrance hides the picker and clears the number. Each change reports the entrance
 * title and number together through one listener. resetPickerState returns both pickers to their
 * first items and reports that pair.
 */
package com.elvavia.taxi.ui.customview.textpicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewEntrancePickerBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.ui.customview.textpicker.internal.TextPickerItem

class EntrancePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onEntranceSelectedListener: ((String, Int) -> Unit)? = null

    /**
     * Stored as TextPickerItem, but only EntranceItem values are assigned, so the position checks
     * in the listeners can succeed.
     */
    private var currentEntranceItem: TextPickerItem = TextPickerItem.Empty()

    /**
     * The number that gets reported; it is cleared when the entrance does not need a number.
     */
    private var currentNumberItem: TextPickerItem = TextPickerItem.Empty()

    /**
     * Remembers the user's last number choice, so that switching back to position 0 restores it
     * instead of the first number.
     */
    private var pickedNumberItem: TextPickerItem = TextPickerItem.Empty()

    private val binding: ViewEntrancePickerBinding = ViewEntrancePickerBinding.inflate(
        LayoutInflater.from(context),
        this,
        false
    )

    init {
        bindView()
        setUpListeners()
    }

    private fun bindView() {
        addView(binding.root)

        val entranceTitles = resources.getStringArray(R.array.array_entrance)
            .mapIndexed { index, title -> EntranceItem(title, index) }
        binding.tpvEntrance.setItems(entranceTitles)
        // first() throws if the entrance array is empty.
        currentEntranceItem = entranceTitles.first()

        // Titles are the strings "1" through "25".
        val entranceNumbers = (1..MAX_NUMBER).map { number -> TextPickerItem.Default(number.toString()) }
        binding.tpvNumber.setItems(entranceNumbers)
        currentNumberItem = entranceNumbers.first()
        pickedNumberItem = currentNumberItem
    }

    private fun setUpListeners() {
        // The number picker is only used for the first entrance option
        binding.tpvEntrance.setOnItemSelectedListener {
            val entranceItem = it as? EntranceItem ?: return@setOnItemSelectedListener
            this.currentEntranceItem = entranceItem
            // For example, picking the entrance at index 2 hides the number picker and reports 0,
            // while going back to index 0 reports the remembered number again.
            val needsNumberPicking = entranceItem.position == 0
            if (!needsNumberPicking) {
                currentNumberItem = TextPickerItem.Empty()
            } else {
                currentNumberItem = pickedNumberItem
            }
            binding.tpvNumber.showOrGone(needsNumberPicking)
            notifyEntranceUpdated()
        }
        binding.tpvEntrance.setOnScrollStateChangeListener { isScrolling ->
            val entranceItem = currentEntranceItem as? EntranceItem ?: return@setOnScrollStateChangeListener
            // Hides the number picker while the entrance list scrolls and brings it back only when
            // scrolling stops on position 0.
            binding.tpvNumber.showOrGone(!isScrolling && entranceItem.position == 0)
        }
        binding.tpvNumber.setOnItemSelectedListener {
            this.currentNumberItem = it
            // Both fields are updated so that a later switch back to position 0 restores this
            // choice.
            this.pickedNumberItem = it
            notifyEntranceUpdated()
        }
    }

    private fun notifyEntranceUpdated() {
        onEntranceSelectedListener?.invoke(
            currentEntranceItem.textPickerTitle,
            currentNumberItem.textPickerTitle.toIntOrNull() ?: 0
        )
    }

    fun setOnEntranceSelectedListener(listener: ((String, Int) -> Unit)?) {
        onEntranceSelectedListener = listener
    }

    fun resetPickerState() {
        binding.tpvEntrance.resetScrollState()
        binding.tpvNumber.resetScrollState()
        binding.tpvNumber.showOrGone(true)

        // Rebuilt with position 0 to match the entrance picker after it scrolls to its first item.
        currentEntranceItem = EntranceItem(resources.getStringArray(R.array.array_entrance).first(), 0)
        currentNumberItem = TextPickerItem.Default("1")
        pickedNumberItem = currentNumberItem
        // toInt cannot fail here because the title was just set to "1".
        onEntranceSelectedListener?.invoke(currentEntranceItem.textPickerTitle, currentNumberItem.textPickerTitle.toInt())
    }

    /**
     * The index lets position 0 be detected by its place in the array, whatever its title text.
     */
    private class EntranceItem(
        override val textPickerTitle: String,
        val position: Int
    ) : TextPickerItem

    companion object {

        private const val MAX_NUMBER = 25
    }
}
