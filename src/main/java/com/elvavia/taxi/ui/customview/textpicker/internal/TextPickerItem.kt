/*
 * Defines what the text picker displays: a title, given as a string by Default or as a blank
 * string by Empty.
 */
package com.elvavia.taxi.ui.customview.textpicker.internal

interface TextPickerItem {
    class Default(
        override val textPickerTitle: String
    ) : TextPickerItem {

        // Equal to any picker item with the same title
        override fun equals(other: Any?): Boolean =
            other is TextPickerItem && other.textPickerTitle == textPickerTitle

        /**
         * Built from the title alone, to match equals.
         */
        override fun hashCode(): Int = textPickerTitle.hashCode()

        override fun toString(): String = "TextPickerItem(textPickerTitle=$textPickerTitle)"
    }

    class Empty() : TextPickerItem {
        override val textPickerTitle: String = ""
    }

    val textPickerTitle: String
}
