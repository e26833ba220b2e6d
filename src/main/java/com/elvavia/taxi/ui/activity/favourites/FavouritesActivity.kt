/*
 * Hosts the favourites screens and serves as their shared controller. It picks a starting fragment
 * from the launch intent, swaps fragments in one container, and hands fragments the presenter's
 * streams and the currently selected address. The presenter is bound in onCreate and unbound in
 * onDestroy, and each navigation that starts a new task reloads favourites with a loading state.
 * When opened with an add type, a saved address is returned to the caller; otherwise the screen
 * goes back to the saved list and shows a notification.
 */
package com.elvavia.taxi.ui.activity.favourites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityFavouritesBinding
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.features.favourites.ParcelableFavouriteAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.presenter.favourites.FavouritesPresenter
import com.elvavia.taxi.ui.activity.BaseActivity
import com.elvavia.taxi.ui.fragment.BindFragment
import com.elvavia.taxi.util.Nullable
import io.reactivex.Observable

class FavouritesActivity : BaseActivity(), FavouritesPresenter.View, FavouritesController {

    companion object {
        const val REQUEST_FAVOURITES = 490
        const val EXTRA_FAVOURITE = "favourite"

        private const val EXTRA_SHOW_SAVED_ADDRESSES = "show-saved-addresses"
        private const val EXTRA_ADD_FAVOURITE_TYPE = "add-favourite-type"
        private const val EXTRA_EDITED_FAVOURITES = "edited-favourite"

        /**
         * No type means the saved list. A type alone opens the add screen, and a type plus an
         * editable favourite opens the entrance editor. The favourite travels wrapped in
         * ParcelableFavouriteAddress.
         */
        fun newIntent(packageContext: Context, type: AddFavouriteType? = null, editable: FavouriteAddress? = null): Intent {
            return Intent(packageContext, FavouritesActivity::class.java).apply {
                putExtra(EXTRA_SHOW_SAVED_ADDRESSES, type == null)

                if (type != null) {
                    putExtra(EXTRA_ADD_FAVOURITE_TYPE, type)
                }
                if (editable != null) {
                    putExtra(EXTRA_EDITED_FAVOURITES, ParcelableFavouriteAddress(editable))
                }
            }
        }

    }

    /**
     * Lazy, so that inflation happens at first use in onCreate, once layoutInflater is available.
     */
    private val binding: ActivityFavouritesBinding by lazy { ActivityFavouritesBinding.inflate(layoutInflater) }
    private val presenter = FavouritesPresenter()

    private var showSavedAddresses = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        presenter.bindView(this)

        showSavedAddresses = intent.getBooleanExtra(EXTRA_SHOW_SAVED_ADDRESSES, true)
        val type = intent.getSerializableExtra(EXTRA_ADD_FAVOURITE_TYPE) as? AddFavouriteType
        val editedFavourite = intent.getParcelableExtra<ParcelableFavouriteAddress>(EXTRA_EDITED_FAVOURITES)

        // The saved-list flag wins whenever it is set. The final else is reached only when the
        // flag is false but no type was read.
        val addAddress = type != null && editedFavourite == null
        val editEntrance = type != null && editedFavourite != null
        val fragment = when {
            showSavedAddresses -> FavouritesSavedAddressesFragment.newInstance()
            addAddress -> FavouritesAddAddressFragment.newInstance(type!!)
            editEntrance -> FavouritesAddEntranceFragment.newInstance(type!!, editedFavourite!!)
            else -> FavouritesSavedAddressesFragment.newInstance()
        }
        // A new task clears the back stack, so the chosen screen becomes the root.
        navigate(fragment, newTask = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment receives each result, whichever one started the request, so each
        // fragment has to check the request code itself.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun navigate(fragment: BindFragment<*>, newTask: Boolean) {
        if (newTask) {
            presenter.loadFavourites(withLoading = true)
            // Pops all entries, so the replaced fragment sits with no back stack beneath it.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
        } else {
            // Hidden only when going deeper. A new task keeps the notification, so the one shown
            // in onAddressSaved stays up on the reloaded list.
            binding.favouriteNotificationView.hide()
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment)
                    .addToBackStack(fragment.fragmentTag).commit()
        }
    }

    override fun getHomeAddressObservable(): Observable<Nullable<Pair<FavouriteAddress, MapAddress>>> = presenter.homeAddressSubject

    override fun getWorkAddressObservable(): Observable<Nullable<Pair<FavouriteAddress, MapAddress>>> = presenter.workAddressSubject

    override fun getFavouriteAddressesObservable(): Observable<List<Pair<FavouriteAddress, MapAddress>>> = presenter.favouriteAddressesSubject

    override fun getFavouritesLoadingObservable(): Observable<Boolean> = presenter.favouritesLoadingSubject

    override fun selectAddress(address: Address?) {
        // Stored in the presenter rather than in a fragment, so the value survives fragment
        // replacements within this activity.
        presenter.selectedAddress = address
    }

    override fun clearSelectedAddress() {
        presenter.selectedAddress = null
    }

    override fun getSelectedAddress(): Address? {
        return presenter.selectedAddress
    }

    override fun onAddressSaved(data: Intent, type: FavouriteAddressType, isUpdate: Boolean) {
        // In the list flow the notification is shown and the list restarts, which reloads
        // favourites. When launched with an add type, the saved data is returned as RESULT_OK and
        // the screen closes.
        if (showSavedAddresses) {
            binding.favouriteNotificationView.show(type, isUpdate)
            navigate(FavouritesSavedAddressesFragment.newInstance(), newTask = true)
        } else {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun loadFavourites() {
        // Refreshes data without switching on the loading state used by navigation.
        presenter.loadFavourites(withLoading = false)
    }

    override fun showNetworkError() {
        // The presenter is told about the error before the toast is shown.
        presenter.onNetworkError()
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    override fun onBackPressed() {
        // With one entry or none left, back falls through to the default handling.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

}
