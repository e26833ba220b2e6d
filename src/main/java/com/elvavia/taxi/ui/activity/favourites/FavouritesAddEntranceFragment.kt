/*
 * Runs the second step of saving a favourite. The user reviews the chosen address, picks an
 * entrance in an EntranceView, can type a label, and then saves. Clicks are forwarded to
 * FavouritesAddEntrancePresenter, which updates the screen through the View methods here: title,
 * address text, entrance, label visibility and loading state. Tapping the address asks the
 * presenter to reopen the address step. A finished save is handed to the controller through
 * onAddressSaved.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentFavouritesAddEntranceBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.presenter.favourites.FavouritesAddEntrancePresenter
import com.elvavia.taxi.ui.customview.EntranceView
import com.elvavia.taxi.util.AbstractTextWatcher

class FavouritesAddEntranceFragment : BaseFavouritesFragment<FavouritesAddEntrancePresenter.View>(), FavouritesAddEntrancePresenter.View,
    EntranceView.Callback {
    companion object {
        /**
         * Builds the screen from a plain Address; the other overload takes an existing
         * FavouriteAddress and hands it to setEditable instead of setAddress.
         */
        fun newInstance(type: AddFavouriteType, address: Address): FavouritesAddEntranceFragment {
            val fragment = FavouritesAddEntranceFragment()
            fragment.presenter.setType(type)
            fragment.presenter.setAddress(address)
            return fragment
        }

        fun newInstance(type: AddFavouriteType, address: FavouriteAddress): FavouritesAddEntranceFragment {
            val fragment = FavouritesAddEntranceFragment()
            fragment.presenter.setType(type)
            fragment.presenter.setEditable(address)
            return fragment
        }
    }

    private var _binding: FragmentFavouritesAddEntranceBinding? = null
    /**
     * Valid only while the view exists; access after onDestroyView throws.
     */
    private val binding get() = _binding!!

    private val presenter = FavouritesAddEntrancePresenter()

    override fun getPresenter() = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = FragmentFavouritesAddEntranceBinding
        .inflate(inflater, container, false)
        .apply { _binding = this }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.selectAddress(getSelectedAddress())

        binding.apply {
            toolbarLayout.setOnNavigationBackIconClickListener { onBackPressed() }

            tvAddress.setOnClickListener {
                presenter.openAddressScreen()
            }

            tvSelectEntrance.setOnClickListener {
                // The fragment itself is passed as the EntranceView.Callback, so the chosen
                // entrance comes back through onConfirmClick.
                entranceView.show(false, this@FavouritesAddEntranceFragment)
            }

            bvSaveChanges.setOnClickListener {
                // The label is pushed before saveChanges so the save sees the current text; it is
                // null only if the field's text is null.
                presenter.setLabel(etLabel.text?.toString())
                presenter.saveChanges()
            }

            ivClearLabel.setOnClickListener {
                etLabel.setText("")
            }

            etLabel.addTextChangedListener(object : AbstractTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Keeps the clear button visible only while the field has text, which includes
                    // hiding it after ivClearLabel empties the field.
                    ivClearLabel.showOrGone(!s.isNullOrEmpty())
                }
            })
        }
    }

    override fun setType(type: AddFavouriteType) {
        binding.apply {
            toolbarLayout.setTitle(type.addEntranceTitleRes)
            tvAddressHint.setText(type.addEntranceAddressHintRes)
        }
    }

    override fun setAddress(mapAddress: MapAddress) {
        binding.tvAddress.setText(mapAddress.details)
    }

    override fun setEntrance(entrance: String) {
        binding.apply {
            // This is the only place in this screen that enables the save button, so if the button
            // starts disabled, choosing an entrance is what makes it usable.
            bvSaveChanges.isEnabled = true
            tvSelectEntrance.setText(entrance)
        }
    }

    override fun showNetworkError() {
        Toast.makeText(requireContext(), R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun openSavedAddressesScreen(data: Intent, type: FavouriteAddressType, isUpdate: Boolean) {
        onAddressSaved(data, type, isUpdate)
    }

    override fun showSaveChangesLoading(show: Boolean) {
        binding.bvSaveChanges.showLoading(show)
    }

    override fun openAddressScreen(type: AddFavouriteType, mapAddress: MapAddress?) {
        // A non-null map address reopens the address step with it as the edited address; without
        // one, the screen simply goes back.
        if (mapAddress != null) {
            navigate(FavouritesAddAddressFragment.newInstance(type, mapAddress))
        } else {
            onBackPressed()
        }
    }

    override fun showLabel(show: Boolean) {
        binding.apply {
            llLabel.showOrGone(show)
            tvLabelHint.showOrGone(show)
        }
    }

    override fun setLabel(label: String?) {
        binding.etLabel.setText(label)
        // setText also triggers the text watcher, but the clear button's visibility is set here
        // directly as well.
        binding.ivClearLabel.showOrGone(!label.isNullOrEmpty())
    }

    override fun setSaveButtonName(nameRes: Int) {
        binding.bvSaveChanges.setText(nameRes)
    }

    override fun onConfirmClick(entrance: String, entranceNumber: Int, createOrder: Boolean) {
        // createOrder is not used; only the entrance text and its number reach the presenter.
        presenter.setEntrance(entrance, entranceNumber)
    }
}
