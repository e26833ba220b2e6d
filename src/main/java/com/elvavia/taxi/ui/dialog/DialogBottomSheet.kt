/*
 * Shows a list of items in a bottom sheet dialog sized to the screen width and full height. A
 * click passes the Int that the adapter reports to onItemCLick and then dismisses the sheet, so
 * every selection closes it.
 */
package com.elvavia.taxi.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elvavia.taxi.databinding.DialogBottonSheetBinding
import com.elvavia.taxi.util.DisplayUtils

class DialogBottomSheet(
    context: Context, private val items: List<Pair<Int, String>>,
    val onItemCLick: (Int) -> Unit
) : BottomSheetDialog(context) {

    /**
     * Inflated on first access, which happens at setContentView in onCreate.
     */
    private val binding by lazy { DialogBottonSheetBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(DisplayUtils.widthInPixels(), ViewGroup.LayoutParams.MATCH_PARENT)
        val adapter = BottomSheetAdapter { item ->
            onItemCLick(item)
            dismiss()
        }
        binding.rvBottomSheet.apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(context)
        }
        adapter.setItems(items)

    }
}
