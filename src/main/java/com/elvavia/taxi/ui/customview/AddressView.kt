/*
 * Provides a bottom-sheet address picker: a collapsed summary of the start address and saved
 * addresses, which expands into a search panel with my addresses, favourites, recent addresses and
 * past rides. The host pushes data in through the public setters and gets user actions back
 * through Callback. Typed text flows through observeSearchRequest to onAddressRequest, and results
 * return via setAddresses. Picking an item mostly goes through leaveExpandedState before the
 * callback fires. The shared flags isStartAddressChanges and selectedIntercity decide which recent
 * list, search field, title and sections are live, so setCallback should precede interaction and
 * onDestroy ends it.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ViewAddressBinding
import com.elvavia.taxi.extension.getAttrColor
import com.elvavia.taxi.extension.getColor
import com.elvavia.taxi.extension.getString
import com.elvavia.taxi.extension.activity
import com.elvavia.taxi.extension.isVisible
import com.elvavia.taxi.extension.observeKeyboardHeight
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.extension.safePostDelayed
import com.elvavia.taxi.extension.setBottomMargin
import com.elvavia.taxi.extension.setSelectionLastIndex
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.features.address.ellipsize.AddressEllipsize
import com.elvavia.taxi.features.address.ellipsize.LocalizedAddressEllipsize
import com.elvavia.taxi.features.favourites.FavouriteAddress
import com.elvavia.taxi.features.favourites.FavouriteAddressType
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.AddressType
import com.elvavia.taxi.model.Ride
import com.elvavia.taxi.ui.activity.favourites.AddFavouriteType
import com.elvavia.taxi.ui.adapter.CollapsedAddressAdapter
import com.elvavia.taxi.ui.adapter.MyFavouriteAddressAdapter
import com.elvavia.taxi.ui.adapter.RideAdapter
import com.elvavia.taxi.ui.adapter.SearchAddressAdapter
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipeType
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.KeyboardUtil
import com.elvavia.taxi.util.TaxiServicePreference
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.max
import kotlin.math.min

class AddressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Negative sentinels for peekHeight, kept apart from any real pixel height, which is never
     * negative. DEFAULT_PEEK_HEIGHT derives the peek from the collapsed layout.
     * FULLSCREEN_PEEK_HEIGHT uses the screen height in setPeekHeight.
     */
    companion object {
        const val DEFAULT_PEEK_HEIGHT = -1
        const val FULLSCREEN_PEEK_HEIGHT = -2
    }

    private val binding: ViewAddressBinding
    private lateinit var searchAdapter: SearchAddressAdapter
    private lateinit var ridesAdapter: RideAdapter
    private lateinit var myAddressAdapter: SearchAddressAdapter
    private lateinit var startRecentAddressAdapter: SearchAddressAdapter
    private lateinit var endRecentAddressAdapter: SearchAddressAdapter
    private lateinit var myFavouritesAdapter: MyFavouriteAddressAdapter
    /**
     * Obtained by an unchecked cast in setUpBottomSheetBehaviour. The layout must therefore attach
     * a LockableBottomSheetBehavior to rootLayout, or the cast fails in init.
     */
    private lateinit var bottomSheetBehavior: LockableBottomSheetBehavior<FrameLayout>
    private lateinit var collapsedAddressesAdapter: CollapsedAddressAdapter
    /**
     * Also settable through setCallback. Every call site uses a safe call, so a null callback
     * silently drops events.
     */
    internal var callback: Callback? = null
    /**
     * The latest offset reported by onSlide, reset to 0 on collapse.
     * setRoundedTopCornersWhenCollapsed reads it to tell the collapsed state from a sliding one.
     */
    private var slideOffset = 0f
    /**
     * One-shot flag set by expand in start-address mode. The next observeSearchRequest run takes
     * its first branch and clears it.
     */
    private var showAddressesOnExpand = false
    /**
     * One-shot flag mirrored from isStartAddressChanges by setStartAddressChanges. It is consumed
     * by the second branch of observeSearchRequest, which shows saved lists instead of search
     * results.
     */
    private var skipFirstAddressTrigger = false
    private var peekHeight = DEFAULT_PEEK_HEIGHT
    /**
     * True only for expansions from a user tap. It forces the keyboard open on STATE_EXPANDED and
     * is cleared by leaveExpandedState.
     */
    private var expandedByClick = false
    /**
     * Read from attributes. When true the sheet is expanded in init, the toolbar is hidden,
     * leaveExpandedState does not collapse, and canCollapse returns false.
     */
    private var isAddFavouriteAddress = false
    private var isPromotionCodeVisible = false
    private var showCollapsedMessage = false
    private var favouriteHome: FavouriteAddress? = null
    private var favouriteWork: FavouriteAddress? = null
    private var roundedTopCornersWhenCollapsed = true
    private var shadow = true
    private var ridesVisible = true
    /**
     * Set when a STREET_NAME suggestion is tapped. While the typed text still starts with
     * streetNameLine, requests carry this id and only the text after the street name.
     */
    private var streetId: String? = null
    private var streetNameLine = ""
    private var startAddressLine = ""
    private var disposables = CompositeDisposable()
    private val ellipsize: AddressEllipsize = LocalizedAddressEllipsize()
    private var startAddressStatus: CharSequence? = null
    /**
     * The address text passed to the last expand. A search that differs from it re-shows the "add
     * new address" row, and leaveExpandedState clears it.
     */
    private var lastExpandedAddress: String? = null

    internal var isStartAddressChanges = false
    private var alwaysOpenKeyboardOnExpand = true
    internal var selectedIntercity: String? = null
    /**
     * Null when the start field holds nothing or holds exactly the current status text, so callers
     * can use null-or-empty as "no start address yet".
     */
    private val startAddressText: String?
        get() = binding.startAddress.text?.let {
            // text equal to the status is not an address
            if (it == startAddressStatus) null else it.toString()
        }

    /**
     * Drives the crossfade between the collapsed and expanded containers. expand also calls both
     * methods directly.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                // The keyboard opens on every expansion when alwaysOpenKeyboardOnExpand is set.
                // Otherwise it opens only for a tap-driven expansion, or when rides, my addresses
                // and favourites are all empty and typing is the only useful action.
                val shouldKeyboardOpen =
                    alwaysOpenKeyboardOnExpand || expandedByClick || (ridesAdapter.isEmpty() && myAddressAdapter.isEmpty() && myFavouritesAdapter.isEmpty())
                if (shouldKeyboardOpen) {
                    showKeyboard()
                }
                // Dragging is locked while expanded, so the sheet can only be left through
                // collapse or a selection, never by a swipe.
                setVerticalSwipeEnabled(false)
                binding.collapsedContainerLayout.alpha = 0f
                binding.expandedContainerLayout.alpha = 1f
                binding.collapsedContainerLayout.showOrGone(false)
                binding.expandedContainerLayout.showOrGone(true)
                callback?.onExpanded(this@AddressView)
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Resets the offset and leaves start-address mode, so the next expansion defaults
                // to destination search unless expand says otherwise.
                slideOffset = 0f
                setStartAddressChanges(false)
                setRoundedTopCornersWhenCollapsed()
                binding.collapsedContainerLayout.alpha = 1f
                binding.expandedContainerLayout.alpha = 0f
                binding.collapsedContainerLayout.showOrGone(true)
                binding.expandedContainerLayout.showOrGone(false)
                callback?.onCollapsed(this@AddressView)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            this@AddressView.slideOffset = slideOffset

            // Collapsed content fades out over the first half of the slide, while expanded content
            // fades in only after 0.45. For example, offset 0.3 gives collapsed 0.4 and expanded
            // 0. Offset 0.7 gives collapsed 0 and expanded 0.5.
            val alphaCollapsed = max(0f, 1f - slideOffset * 2f)
            val alphaExpanded = if (slideOffset > 0.45f) min(1f, (slideOffset - 0.45f) * 2) else 0f

            binding.collapsedContainerLayout.alpha = alphaCollapsed
            binding.expandedContainerLayout.alpha = alphaExpanded
            // A container is laid out only while its alpha is above 0.1. The collapsed one is gone
            // from offset 0.45 up, and the expanded one appears above 0.5.
            binding.collapsedContainerLayout.showOrGone(alphaCollapsed > 0.1f)
            binding.expandedContainerLayout.showOrGone(alphaExpanded > 0.1f)
            // This runs before the elevation lines below, which then override the shadow it sets.
            // The shadow is kept only at offset 0.
            setRoundedTopCornersWhenCollapsed()

            binding.collapsedContainerLayout.elevation = if (slideOffset == 0f && shadow) 12.toPx().toFloat() else 0f
            binding.collapsedContainerLayout.translationY = if (slideOffset == 0f && shadow) 4.toPx().toFloat() else 0f
            callback?.onSlideOffsetChanged(this@AddressView, slideOffset)
        }
    }
    /**
     * Runs on every global layout of the collapsed container, so the peek tracks its real height
     * as its content changes.
     */
    private val collapsedLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        var peek = binding.collapsedContainerLayout.height
        when (peekHeight) {
            DEFAULT_PEEK_HEIGHT -> {
                // With two or more saved addresses, part of the collapsed list is kept below the
                // fold. For example, a height of 300, hidden content of 120 and 4.toPx() taken as
                // 12 give a peek of 300 - 120 + 12 = 192.
                if (myAddressAdapter.itemCount >= 2) {
                    peek -= collapsedAddressesAdapter.getHiddenCollapsedContentHeight() - 4.toPx()
                }
            }
            else -> {
                // Any explicit peek set through setPeekHeight wins over the measured height.
                peek = peekHeight
            }
        }
        bottomSheetBehavior.peekHeight = peek
        val callback = callback
        if (callback != null) {
            // A hidden view reports a peek of 0 so the host does not reserve space for it.
            val safePeek = if (isVisible()) peek else 0
            callback.onPeekHeightChanged(this@AddressView, safePeek)
        }
    }

    init {
        // Inflated without attaching and then added in bindView. The order of the setup calls
        // matters: adapters must exist before the layout listener and the bottom-sheet callback
        // read them, and the attributes must be read before the favourite-mode check below.
        binding = ViewAddressBinding.inflate(LayoutInflater.from(context), this, false)
        bindView()
        setUpBottomSheetBehaviour()
        setUpAttrs(attrs)
        setUpListeners()
        setUpRecyclers()
        observePeekHeight()
        observeKeyboardHeight()
        if (isAddFavouriteAddress) {
            // Favourite-adding screens start expanded, without a tap, so onExpandedByUser is not
            // sent.
            expand(true)
        }
    }

    private fun bindView() {
        setBackgroundColor(Color.TRANSPARENT)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(binding.root)
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).gravity = Gravity.TOP
        // The initial status is a hint, not text, so startAddressText stays null until
        // setStartAddress is called.
        setStartAddressStatus(getString(R.string.pick_up_your_location))
    }

    private fun setUpAttrs(attrs: AttributeSet?) {
        // Without attributes, every attribute-driven setting keeps its default and showFavourites
        // is not called.
        if (attrs == null) return
        val typed = context.obtainStyledAttributes(attrs, R.styleable.AddressView)
        if (!typed.getBoolean(R.styleable.AddressView_drawRecentAddress, true)) {
            // Posted so it runs after construction, once the view can be measured.
            safePost {
                setPeekHeight(0)
            }
        }
        // Fullscreen top padding equals the status bar height. It is applied 150 ms later and only
        // on API 23 and above.
        if (typed.getBoolean(R.styleable.AddressView_isFullscreen, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safePostDelayed(150L) {
                setPadding(0, DisplayUtils.statusBarHeight(activity.window), 0, 0)
            }
        }
        isAddFavouriteAddress = typed.getBoolean(R.styleable.AddressView_isFavouriteAddaddress, false)
        if (isAddFavouriteAddress) binding.toolbarView.showOrGone(false)
        // Favourites show only if both this attribute and the TaxiServicePreference flag allow
        // them.
        showFavourites(typed.getBoolean(R.styleable.AddressView_showFavourites, false))
        showCollapsedMessage = typed.getBoolean(R.styleable.AddressView_showCollapsedMessage, showCollapsedMessage)
        alwaysOpenKeyboardOnExpand = typed.getBoolean(R.styleable.AddressView_alwaysOpenKeyboard, alwaysOpenKeyboardOnExpand)
        // The TypedArray must be recycled after all reads.
        typed.recycle()
    }

    private fun setUpBottomSheetBehaviour() {
        @Suppress("UNCHECKED_CAST")
        bottomSheetBehavior = BottomSheetBehavior.from(binding.rootLayout) as LockableBottomSheetBehavior<FrameLayout>
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
    }

    private fun setUpListeners() {
        // Tapping the start address enters start-address mode and seeds both search fields with
        // the current start address. A status-only field seeds an empty string. The tap also
        // expands the sheet as a user action.
        binding.startAddressLayout.setOnClickListener {
            setStartAddressChanges(true)

            val text = startAddressText
            binding.searchRequest.setText(text.orEmpty())
            binding.searchRequest.setSelectionLastIndex()
            binding.searchRequestIntercity.setText(text.orEmpty())
            binding.searchRequestIntercity.setSelectionLastIndex()

            expand(isStartAddressChanges, text, true, selectedIntercity)
        }
        binding.toolbarView.setOnNavigationBackIconClickListener {
            collapse()
        }
        binding.toolbarView.setOnActionClickListener {
            callback?.onSelectOnMapClicked(this, isStartAddressChanges, selectedIntercity)
        }
        binding.endAddressLayout.setOnClickListener {
            // Destination search needs a start address first. Without one the sheet stays
            // collapsed and a toast explains why.
            if (!startAddressText.isNullOrEmpty()) {
                expand(isStartAddressChanges, null, true, selectedIntercity)
            } else {
                Toast.makeText(context, R.string.on_geolocation_or_address, Toast.LENGTH_SHORT).show()
            }
        }
        // Clearing resets both fields so the inactive one cannot keep stale text, then refocuses
        // the keyboard.
        binding.clearSearch.setOnClickListener {
            binding.searchRequest.setText(null)
            binding.searchRequestIntercity.setText(null)
            binding.addressNotFound.showOrGone(false)
            showKeyboard()
        }
        // Both fields feed the same handler, which reads whichever field getSearchRequest selects
        // at that moment.
        disposables.add(
            binding.searchRequest.observeTextWithoutHint {
                observeSearchRequest()
            }
        )
        disposables.add(
            binding.searchRequestIntercity.observeTextWithoutHint {
                observeSearchRequest()
            }
        )
        // An empty home slot asks the host to create one. A filled slot is selected as a
        // destination, since isStartAddressChanges is passed as false.
        binding.ivFavouriteHome.setOnClickListener {
            if (favouriteHome == null) {
                callback?.onAddFavouriteClicked(this, AddFavouriteType.HOME)
            } else {
                callback?.onFavouriteSelected(this, favouriteHome!!, false, selectedIntercity)
            }
        }
        binding.ivFavouriteWork.setOnClickListener {
            if (favouriteWork == null) {
                callback?.onAddFavouriteClicked(this, AddFavouriteType.WORK)
            } else {
                callback?.onFavouriteSelected(this, favouriteWork!!, false, selectedIntercity)
            }
        }
        binding.addNewAddress.setOnClickListener {
            callback?.onAddNewAddressClicked(this, getSearchRequest().getTextWithoutHint()?.toString() ?: "")
        }
        binding.collapsedMessage.setOnClickListener {
            callback?.onCollapsedMessageClicked(this@AddressView)
        }
        binding.selectCity.setOnClickListener {
            // City selection is ignored while editing the start address.
            if (!isStartAddressChanges) {
                leaveExpandedState {
                    callback?.onSelectCityClicked(this)
                }
            }
        }
    }

    /**
     * Resets the results, then picks which sections show. An expand in start mode shows saved
     * lists once, and then so does the following skip run. After that, a query of two or more
     * characters switches to search results. Queries shorter than two characters never reach the
     * callback.
     */
    private fun observeSearchRequest() {
        searchAdapter.setItems(emptyList())
        binding.expandedScrollView.scrollTo(0, 0)

        var search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()

        // Editing away from the chosen street name drops the street context. For example, with
        // streetNameLine "Main St", typing "Main" (too short) or "Park" clears streetId.
        if (search.length < streetNameLine.length || !search.startsWith(streetNameLine, false)) {
            streetNameLine = ""
            streetId = null
        }
        if (showAddressesOnExpand) {
            if (isStartAddressChanges) {
                binding.recentAddressesLayout.showOrGone(startRecentAddressAdapter.isNotEmpty())
            } else {
                binding.recentAddressesLayout.showOrGone(endRecentAddressAdapter.isNotEmpty())
            }
            binding.myAddressesLayout.showOrGone(myAddressAdapter.isNotEmpty() || myFavouritesAdapter.isNotEmpty())
            // Past rides appear only for destination search outside intercity mode, and only
            // before the query reaches two characters.
            binding.ridesLayout.showOrGone(ridesVisible && ridesAdapter.isNotEmpty() && !isStartAddressChanges && search.length < 2 && selectedIntercity == null)
            binding.searchLayout.showOrGone(false)
            showAddressesOnExpand = false
        } else if (skipFirstAddressTrigger) {
            binding.searchLayout.showOrGone(false)
            binding.myAddressesLayout.showOrGone(myAddressAdapter.isNotEmpty() || myFavouritesAdapter.isNotEmpty())
            binding.ridesLayout.showOrGone(ridesVisible && ridesAdapter.isNotEmpty() && !isStartAddressChanges && selectedIntercity == null)
            if (isStartAddressChanges) {
                binding.recentAddressesLayout.showOrGone(startRecentAddressAdapter.isNotEmpty())
            } else {
                binding.recentAddressesLayout.showOrGone(endRecentAddressAdapter.isNotEmpty())
            }
            skipFirstAddressTrigger = false
        } else {
            binding.myAddressesLayout.showOrGone((search.isEmpty() || search.length < 2 || search == startAddressLine) && (myAddressAdapter.isNotEmpty() || myFavouritesAdapter.isNotEmpty()))
            binding.ridesLayout.showOrGone(ridesVisible && ridesAdapter.isNotEmpty() && !isStartAddressChanges && search.length < 2 && selectedIntercity == null)
            binding.searchLayout.showOrGone(search.length > 1)
            if (isStartAddressChanges) {
                binding.recentAddressesLayout.showOrGone((search.isEmpty() || search.length < 2 || search == startAddressLine) && startRecentAddressAdapter.isNotEmpty())
            } else {
                binding.recentAddressesLayout.showOrGone((search.isEmpty() || search.length < 2 || search == startAddressLine) && endRecentAddressAdapter.isNotEmpty())
            }
        }
        binding.clearSearch.showOrGone(search.isNotEmpty())
        if (search.length < 2) return
        // Inside a chosen street, only the house part is sent. For example, "Main St, 12" with
        // streetNameLine "Main St" becomes ", 12" and then " 12" after the first comma is removed.
        if (streetId != null) {
            search = search.substring(streetNameLine.length)
            search = search.replaceFirst(",", "", false)
        }
        if (search != lastExpandedAddress) {
            showAddNewAddress(true)
        }
        callback?.onAddressRequest(this, selectedIntercity, search, streetId)
    }

    private fun setUpRecyclers() {
        searchAdapter = SearchAddressAdapter(
            onItemCLick = { address ->
                if (address.addressType == AddressType.STREET_NAME) {
                    streetId = address.streetId
                    streetNameLine = address.displayName.orEmpty()
                    binding.searchRequest.setText(address.displayName + ", ")
                    binding.searchRequest.setSelectionLastIndex()
                    binding.searchRequestIntercity.setText(address.displayName + ", ")
                    binding.searchRequestIntercity.setSelectionLastIndex()
                    showKeyboard()
                } else {
                    leaveExpandedState {
                        // isSearch is true only for picks from search results.
                        callback?.onAddressSelected(this@AddressView, address, isStartAddressChanges, selectedIntercity, true)
                    }
                }
            },
            onRemoveClick = {},
            isEnableSwiping = false
        )
        binding.search.adapter = searchAdapter
        binding.search.layoutManager = LockableLinearLayoutManager(context)
        binding.search.setHasFixedSize(false)
        binding.search.isNestedScrollingEnabled = false

        myAddressAdapter = SearchAddressAdapter(
            onItemCLick = { address ->
                leaveExpandedState {
                    // Picks from my addresses always report isStartAddressChanges as false, even
                    // in start-address mode.
                    callback?.onAddressSelected(this@AddressView, address, false, selectedIntercity, false)
                }
            },
            onRemoveClick = { address ->
                callback?.onMyAddressRemoveIntent(this@AddressView, address)
            },
            useMapAddress = true,
            lastItemBackgroundDrawableRes = R.drawable.bkg_white_bottom_corner_12,
            lastItemBackgroundDrawableRedRes = R.drawable.bkg_red_bottom_corner_12,
            leftItemDrawableRes = R.drawable.repeat_address_light_blue,
            isEnableSwiping = true
        )
        binding.myAddresses.adapter = myAddressAdapter
        binding.myAddresses.layoutManager = LockableLinearLayoutManager(context)
        binding.myAddresses.setHasFixedSize(false)
        binding.myAddresses.isNestedScrollingEnabled = false

        startRecentAddressAdapter = SearchAddressAdapter(
            onItemCLick = { address ->
                leaveExpandedState {
                    callback?.onAddressSelected(this@AddressView, address, isStartAddressChanges, selectedIntercity, false)
                }
            },
            onRemoveClick = { address ->
                callback?.onStartRecentAddressRemoveIntent(this@AddressView, address)
            },
            useMapAddress = true,
            lastItemBackgroundDrawableRes = R.drawable.bkg_white_bottom_corner_12,
            lastItemBackgroundDrawableRedRes = R.drawable.bkg_red_bottom_corner_12,
            leftItemDrawableRes = R.drawable.repeat_address_light_blue,
            isEnableSwiping = true
        )
        binding.rvStartRecent.adapter = startRecentAddressAdapter
        // Recent lists are laid out reversed, so the first item in the data appears at the bottom.
        binding.rvStartRecent.layoutManager = LockableLinearLayoutManager(context).apply {
            reverseLayout = true
        }
        binding.rvStartRecent.setHasFixedSize(false)
        binding.rvStartRecent.isNestedScrollingEnabled = false

        endRecentAddressAdapter = SearchAddressAdapter(
            onItemCLick = { address ->
                leaveExpandedState {
                    callback?.onAddressSelected(this@AddressView, address, isStartAddressChanges, selectedIntercity, false)
                }
            },
            onRemoveClick = { address ->
                callback?.onEndRecentAddressRemoveIntent(this@AddressView, address)
            },
            useMapAddress = true,
            lastItemBackgroundDrawableRes = R.drawable.bkg_white_bottom_corner_12,
            lastItemBackgroundDrawableRedRes = R.drawable.bkg_red_bottom_corner_12,
            leftItemDrawableRes = R.drawable.repeat_address_light_blue,
            isEnableSwiping = true
        )
        binding.rvEndRecent.adapter = endRecentAddressAdapter
        binding.rvEndRecent.layoutManager = LockableLinearLayoutManager(context).apply {
            reverseLayout = true
        }
        binding.rvEndRecent.setHasFixedSize(false)
        binding.rvEndRecent.isNestedScrollingEnabled = false

        myFavouritesAdapter = MyFavouriteAddressAdapter(
            onFavouriteClick = { favourite ->
                leaveExpandedState {
                    callback?.onFavouriteSelected(this@AddressView, favourite, isStartAddressChanges, selectedIntercity)
                }
            },
            onFavouriteRemove = { favourite ->
                callback?.onFavouriteRemoveIntent(this@AddressView, favourite)
            }
        )
        binding.rvFavourites.adapter = myFavouritesAdapter
        binding.rvFavourites.layoutManager = LockableLinearLayoutManager(context)
        binding.rvFavourites.setHasFixedSize(false)
        binding.rvFavourites.isNestedScrollingEnabled = false

        ridesAdapter = RideAdapter(
            onItemClick = { ride ->
                leaveExpandedState {
                    callback?.onRideSelected(this@AddressView, ride)
                }
            },
            onRemoveItemClick = { ride ->
                callback?.onRideRemoveIntent(this@AddressView, ride)
            },
            lastItemBackgroundDrawableRes = R.drawable.bkg_white_bottom_corner_12,
            lastItemBackgroundDrawableRedRes = R.drawable.bkg_red_bottom_corner_12
        )
        binding.rides.adapter = ridesAdapter
        binding.rides.layoutManager = LockableLinearLayoutManager(context)
        binding.rides.setHasFixedSize(false)
        binding.rides.isNestedScrollingEnabled = false

        collapsedAddressesAdapter = CollapsedAddressAdapter(
            onAddressClick = { address ->
                callback?.onAddressSelected(this@AddressView, address, false, selectedIntercity, false)
            }
        )
        binding.rvCollapsedAddresses.adapter = collapsedAddressesAdapter
        binding.rvCollapsedAddresses.layoutManager = LockableLinearLayoutManager(context)
        binding.rvCollapsedAddresses.setHasFixedSize(false)
        binding.rvCollapsedAddresses.isNestedScrollingEnabled = false
    }

    private fun showKeyboard() {
        // The delay lets the field become visible first. The target field is resolved when the
        // post runs, not when it is scheduled.
        safePostDelayed(200) {
            KeyboardUtil.openKeyboard(getSearchRequest())
        }
    }

    private fun observePeekHeight() {
        val viewTreeObserver = binding.collapsedContainerLayout.viewTreeObserver
        // A dead observer cannot take listeners. In that case the peek is never recomputed from
        // layout.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(collapsedLayoutListener)
        }
    }

    private fun observeKeyboardHeight() {
        observeKeyboardHeight { keyboardHeight, _ ->
            binding.unknownAddressAdded.setBottomMargin(keyboardHeight + 12.toPx())
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Drops the callback, disposes the text observers and removes the layout listener. Events
     * arriving after this point are ignored.
     */
    fun onDestroy() {
        setCallback(null)
        disposables.clear()
        binding.collapsedContainerLayout.viewTreeObserver.removeOnGlobalLayoutListener(collapsedLayoutListener)
    }

    fun setStartAddress(mapAddress: MapAddress) {
        // Clearing the status makes startAddressText report the new text as a real address.
        startAddressStatus = null
        binding.startAddress.text = mapAddress.map
    }

    fun setStartAddressStatus(status: CharSequence?) {
        startAddressStatus = status
        binding.startAddress.hint = status
    }

    fun setAddresses(addresses: List<Address>) {
        // "Not found" shows only for an empty result while the query is at least two characters,
        // the same threshold at which observeSearchRequest sends requests.
        val hasInput = (getSearchRequest().getTextWithoutHint()?.length ?: 0) >= 2
        binding.addressNotFound.showOrGone(addresses.isEmpty() && hasInput)
        searchAdapter.setItems(addresses, emptyList())
    }
    fun setRides(rides: List<Ride>, mapAddresses: List<MapAddress>) {
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        // Rides need a fully empty query here, stricter than the under-two-characters rule used
        // while typing.
        binding.ridesLayout.showOrGone(ridesVisible && rides.isNotEmpty() && search.isEmpty() && !isStartAddressChanges && selectedIntercity == null)
        ridesAdapter.setItems(rides, mapAddresses)
    }

    fun setMyAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        // Checked before setItems, against the new list and the current favourites.
        binding.myAddressesLayout.showOrGone((addresses.isNotEmpty() || myFavouritesAdapter.isNotEmpty()) && search.isEmpty())
        collapsedAddressesAdapter.setItems(addresses, mapAddresses)
        myAddressAdapter.setItems(addresses, mapAddresses)
        // The collapsed message appears only when there are no saved addresses.
        // showCollapsedMessage re-checks the attribute flag as well.
        showCollapsedMessage(!addresses.isNotEmpty() && showCollapsedMessage)
        // Reports the current peek immediately. The layout listener reports the updated one once
        // the collapsed list relayouts.
        callback?.onPeekHeightChanged(this@AddressView, bottomSheetBehavior.peekHeight)
        invalidateRecentAddresses()
    }

    fun setStartRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        // When recent addresses are disabled in preferences, the call is ignored and the adapter
        // keeps its previous items.
        if (!TaxiServicePreference.displayRecentAddresses) return
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        binding.recentAddressesLayout.showOrGone(addresses.isNotEmpty() && search.isEmpty())
        startRecentAddressAdapter.setItems(addresses, mapAddresses)
        invalidateRecentAddresses()
    }

    fun setEndRecentAddresses(addresses: List<Address>, mapAddresses: List<MapAddress>) {
        if (!TaxiServicePreference.displayRecentAddresses) return
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        binding.recentAddressesLayout.showOrGone(addresses.isNotEmpty() && search.isEmpty())
        endRecentAddressAdapter.setItems(addresses, mapAddresses)
        invalidateRecentAddresses()
    }

    private fun invalidateRecentAddresses() {
        // Only the recent list for the current mode is visible and filtered. The other is hidden
        // untouched.
        binding.rvStartRecent.visibility = if (isStartAddressChanges) View.VISIBLE else View.GONE
        binding.rvEndRecent.visibility = if (isStartAddressChanges) View.GONE else View.VISIBLE
        if (isStartAddressChanges) {
            invalidateStartRecentAddresses()
        } else {
            invalidateEndRecentAddresses()
        }
    }

    private fun invalidateStartRecentAddresses() {
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        // recent addresses already listed among my addresses or favourites are left out
        val usedAddressesIds = (myAddressAdapter.list.map { it.first.addressId } + myFavouritesAdapter.favourites.map { it.first.addressId }).toSet()
        val addresses = startRecentAddressAdapter.list.filter {
            val id = it.first.addressId
            var isFound = false
            for (it in usedAddressesIds) {
                if (it == id) {
                    isFound = true
                    break
                }
            }
            !isFound
        }
        binding.recentAddressesLayout.showOrGone(addresses.isNotEmpty() && search.isEmpty())
        startRecentAddressAdapter.setItems(addresses)
        // The last-item background styling is enabled only when no my-address or ride list would
        // follow.
        startRecentAddressAdapter.enableLastItemBackgroundModifier(myAddressAdapter.isEmpty() && ridesAdapter.isEmpty())
    }

    private fun invalidateEndRecentAddresses() {
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        // recent addresses already listed among my addresses or favourites are left out
        val usedAddressesIds = (myAddressAdapter.list.map { it.first.addressId } + myFavouritesAdapter.favourites.map { it.first.addressId }).toSet()
        val addresses = endRecentAddressAdapter.list.filter {
            val id = it.first.addressId
            var isFound = false
            for (it in usedAddressesIds) {
                if (it == id) {
                    isFound = true
                    break
                }
            }
            !isFound
        }
        binding.recentAddressesLayout.showOrGone(addresses.isNotEmpty() && search.isEmpty())
        endRecentAddressAdapter.setItems(addresses)
        endRecentAddressAdapter.enableLastItemBackgroundModifier(myAddressAdapter.isEmpty() && ridesAdapter.isEmpty())
    }

    fun setCollapsedMessage(messageRes: Int) {
        binding.collapsedMessage.setText(messageRes)
    }

    /**
     * The attribute flag gates every caller, so passing true cannot show the message when the
     * layout disabled it.
     */
    fun showCollapsedMessage(show: Boolean) {
        val safeShow = show && showCollapsedMessage
        binding.collapsedMessage.showOrGone(safeShow)
        binding.collapsedMessageDivider.showOrGone(safeShow)
    }

    fun canCollapse(): Boolean {
        // Only an expanded sheet outside add-favourite mode can be collapsed by the host, for
        // example on back press.
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED && !isAddFavouriteAddress
    }

    fun collapse() {
        leaveExpandedState {
            // leaveExpandedState already collapses after 50 ms; the state is set to collapsed once
            // more 1000 ms after that unless the sheet was expanded again.
            safePostDelayed(1000) {
                if (!isAddFavouriteAddress && bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        }
    }

    /**
     * Hides the keyboard at once. In add-favourite mode it runs onLeaved immediately and does
     * nothing else. Otherwise, after 50 ms, it clears the search state, collapses the sheet,
     * refreshes the saved lists, scrolls to the top and then runs onLeaved, so callbacks see a
     * collapsed sheet.
     */
    private fun leaveExpandedState(onLeaved: (() -> Unit)? = null) {
        expandedByClick = false
        KeyboardUtil.hideKeyboard(getSearchRequest())
        if (isAddFavouriteAddress) {
            onLeaved?.invoke()
            return
        }
        safePostDelayed(50) {
            lastExpandedAddress = null
            showAddNewAddress(true)
            binding.unknownAddressAdded.hide(SwipeType.RIGHT_TO_LEFT)
            binding.addressNotFound.showOrGone(false)
            binding.searchRequest.setText(null)
            binding.searchRequestIntercity.setText(null)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            myAddressAdapter.notifyDataSetChanged()
            ridesAdapter.notifyDataSetChanged()
            myFavouritesAdapter.notifyDataSetChanged()
            binding.expandedScrollView.scrollTo(0, 0)
            onLeaved?.invoke()
        }
    }

    fun setVerticalSwipeEnabled(enabled: Boolean) {
        // Locking is the inverse of enabling. The inner scroll view's nested scrolling mirrors it,
        // so a locked sheet does not react to list scrolls either.
        bottomSheetBehavior.setLocked(!enabled)
        binding.expandedScrollView.isNestedScrollingEnabled = enabled
    }

    fun removeMyAddress(address: Address) {
        myAddressAdapter.remove(address)
        // The section stays while either my addresses or favourites remain. Recent entries are
        // then re-filtered against the reduced list.
        binding.myAddressesLayout.showOrGone(myAddressAdapter.isNotEmpty() || myFavouritesAdapter.isNotEmpty())
        invalidateRecentAddresses()
    }

    fun removeRide(ride: Ride) {
        ridesAdapter.remove(ride)
        binding.ridesLayout.showOrGone(ridesVisible && ridesAdapter.isNotEmpty() && !isStartAddressChanges && selectedIntercity == null)
    }

    fun removeFavourite(favourite: FavouriteAddress) {
        // Matching is by addressType only. The home slot is checked first and the work slot only
        // if home does not match.
        if (favouriteHome?.addressType == favourite.addressType) {
            favouriteHome = null
            binding.ivFavouriteHome.setImageResource(R.drawable.ic_add_home)
        } else if (favouriteWork?.addressType == favourite.addressType) {
            favouriteWork = null
            binding.ivFavouriteWork.setImageResource(R.drawable.ic_add_work)
        }
        myFavouritesAdapter.removeFavourite(favourite)
        binding.myAddressesLayout.showOrGone(myAddressAdapter.isNotEmpty() || myFavouritesAdapter.isNotEmpty())
        invalidateRecentAddresses()
    }

    fun addFavourite(favourite: FavouriteAddress) {
        // Only HOME and WORK have icon slots. Other types are ignored here.
        when (favourite.addressType) {
            FavouriteAddressType.HOME -> {
                favouriteHome = favourite
                binding.ivFavouriteHome.setImageResource(R.drawable.ic_added_home)
            }
            FavouriteAddressType.WORK -> {
                favouriteWork = favourite
                binding.ivFavouriteWork.setImageResource(R.drawable.ic_added_work)
            }
            else -> Unit
        }
    }

    /**
     * Programmatic expansion. byUser is false, so onExpandedByUser is not sent and the keyboard
     * opens only if always-open is set or all lists are empty.
     */
    fun expand(isStartAddressChanges: Boolean, address: CharSequence? = null, city: String? = null) {
        expand(isStartAddressChanges, address, false, city)
    }

    private fun showAddNewAddress(show: Boolean) {
        binding.addNewAddress.showOrGone(show)
        binding.addNewAddressDivider.showOrGone(show)
    }

    /**
     * Configures intercity mode and seeds both fields. A non-empty seed hides the saved lists and
     * the "add new address" row. It then switches mode and forces the expanded state.
     */
    private fun expand(isStartAddressChanges: Boolean, address: CharSequence?, byUser: Boolean, city: String?) {
        selectedIntercity = city
        binding.intercityContainer.showOrGone(city != null)
        binding.searchRequestContainer.showOrGone(city == null)
        binding.selectedCity.text = city
        if (isStartAddressChanges) {
            // Set before the mode switch, so the next observeSearchRequest run shows the saved
            // lists rather than results for the seeded text.
            showAddressesOnExpand = true
        }
        expandedByClick = byUser
        binding.searchRequest.setText(address)
        binding.searchRequest.setSelectionLastIndex()
        binding.searchRequestIntercity.setText(address)
        binding.searchRequestIntercity.setSelectionLastIndex()
        binding.myAddressesLayout.showOrGone((address.isNullOrEmpty()) && (myAddressAdapter.isNotEmpty() || myFavouritesAdapter.isNotEmpty()))
        if (isStartAddressChanges) {
            binding.recentAddressesLayout.showOrGone((address.isNullOrEmpty()) && startRecentAddressAdapter.isNotEmpty())
        } else {
            binding.recentAddressesLayout.showOrGone((address.isNullOrEmpty()) && endRecentAddressAdapter.isNotEmpty())
        }
        binding.ridesLayout.showOrGone(ridesVisible && (address.isNullOrEmpty()) && ridesAdapter.isNotEmpty() && !isStartAddressChanges && selectedIntercity == null)
        lastExpandedAddress = address?.toString()
        showAddNewAddress(address.isNullOrEmpty())
        setStartAddressChanges(isStartAddressChanges)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Invoked directly so the crossfade, keyboard and onExpanded happen at once, rather than
        // waiting for the behavior to report the new state.
        bottomSheetCallback.onSlide(this, 1f)
        bottomSheetCallback.onStateChanged(this, BottomSheetBehavior.STATE_EXPANDED)
        if (byUser) callback?.onExpandedByUser(this, isStartAddressChanges)
        invalidateRecentAddresses()
    }
    /**
     * Defaults reuse the stored values, so a no-argument call re-applies the current background
     * for the current slide offset and state.
     */
    fun setRoundedTopCornersWhenCollapsed(
        isRounded: Boolean = roundedTopCornersWhenCollapsed,
        isPromotionCode: Boolean = isPromotionCodeVisible
    ) {
        roundedTopCornersWhenCollapsed = isRounded
        this.isPromotionCodeVisible = isPromotionCode
        this.shadow = isRounded
        binding.collapsedContainerLayout.elevation = if (shadow) 12.toPx().toFloat() else 0f
        binding.collapsedContainerLayout.translationY = if (shadow) 4.toPx().toFloat() else 0f
        // Order matters: collapsed and rounded gives transparent, even with a promotion code. For
        // example, offset 0 with rounded false, promotion true and a collapsed state gives the
        // promotion background. Any positive offset gives the top-corner drawable, and anything
        // else gives the surface colour.
        when {
            slideOffset == 0f && roundedTopCornersWhenCollapsed -> binding.rootLayout.setBackgroundColor(getColor(android.R.color.transparent))
            isPromotionCode && slideOffset == 0f && bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED -> binding.rootLayout.setBackgroundResource(R.drawable.bkg_promotion_code)
            slideOffset > 0 -> binding.rootLayout.setBackgroundResource(R.drawable.bkg_white_top_corner_24)
            else -> binding.rootLayout.setBackgroundColor(context.getAttrColor(R.attr.app_color_surface))
        }
    }

    fun showRides(show: Boolean) {
        ridesVisible = show
        // Rides still need items, destination mode and no intercity to appear.
        binding.ridesLayout.showOrGone(show && ridesAdapter.isNotEmpty() && !isStartAddressChanges && selectedIntercity == null)
    }

    private fun setStartAddressChanges(isStartAddressChanges: Boolean) {
        this.isStartAddressChanges = isStartAddressChanges
        // Start mode also arms skipFirstAddressTrigger, and the toolbar title follows the mode.
        skipFirstAddressTrigger = isStartAddressChanges
        val title = if (isStartAddressChanges) {
            R.string.pick_up_your_location
        } else {
            R.string.where_are_we_going
        }
        binding.toolbarView.setTitle(title)
    }

    fun setPeekHeight(heightPx: Int) {
        // Repeating the same value is a no-op. Otherwise the sheet is forced to collapsed and the
        // host is told the new peek.
        if (peekHeight == heightPx) return
        peekHeight = heightPx
        bottomSheetBehavior.peekHeight = when (peekHeight) {
            FULLSCREEN_PEEK_HEIGHT -> {
                DisplayUtils.heightInPixels()
            }
            DEFAULT_PEEK_HEIGHT -> {
                if (myAddressAdapter.itemCount >= 2) {
                    // Same arithmetic as collapsedLayoutListener, so both paths give the same peek
                    // for the default mode.
                    binding.collapsedContainerLayout.height - collapsedAddressesAdapter.getHiddenCollapsedContentHeight() + 4.toPx()
                } else {
                    binding.collapsedContainerLayout.height
                }
            }
            else -> {
                heightPx
            }
        }
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        callback?.onPeekHeightChanged(this, bottomSheetBehavior.peekHeight)
    }

    fun getHasStartAddress(): Boolean {
        val address = startAddressText
        return !address.isNullOrEmpty()
    }

    fun showFavourites(show: Boolean) {
        // Both the caller and the TaxiServicePreference flag must allow favourites.
        binding.llFavourites.showOrGone(show && TaxiServicePreference.showFavourites)
    }

    fun setFavourites(favourites: List<FavouriteAddress>, mapAddresses: List<MapAddress>) {
        val search = getSearchRequest().getTextWithoutHint()?.toString().orEmpty()
        // Checked against the new favourites before they are stored, together with the current my
        // addresses.
        binding.myAddressesLayout.showOrGone((myAddressAdapter.isNotEmpty() || favourites.isNotEmpty()) && search.isEmpty())
        if (isStartAddressChanges) {
            binding.recentAddressesLayout.showOrGone(startRecentAddressAdapter.isNotEmpty() && search.isEmpty())
        } else {
            binding.recentAddressesLayout.showOrGone(endRecentAddressAdapter.isNotEmpty() && search.isEmpty())
        }
        myFavouritesAdapter.setFavourites(favourites, mapAddresses)
        // The favourites list gets rounded bottom corners only when no my-address or ride list
        // follows it.
        myFavouritesAdapter.setBottomRounded(myAddressAdapter.isEmpty() && ridesAdapter.isEmpty())
        // The first favourite of each type fills the slot. Without one, the slot is cleared and
        // the icon shows the add variant.
        favouriteHome = favourites.find { it.addressType == FavouriteAddressType.HOME }
        favouriteWork = favourites.find { it.addressType == FavouriteAddressType.WORK }
        binding.ivFavouriteHome.setImageResource(if (favouriteHome == null) R.drawable.ic_add_home else R.drawable.ic_added_home)
        binding.ivFavouriteWork.setImageResource(if (favouriteWork == null) R.drawable.ic_add_work else R.drawable.ic_added_work)
        invalidateRecentAddresses()
    }

    fun showUnknownAddressAdded() {
        // The row and the banner swap places: the row is hidden while the banner is shown.
        showAddNewAddress(false)
        binding.unknownAddressAdded.show(SwipeType.LEFT_TO_RIGHT, SwipeType.RIGHT_TO_LEFT)
    }

    /**
     * Intercity mode uses its own field. Every read of the query goes through here so the right
     * text is used.
     */
    private fun getSearchRequest() = if (selectedIntercity != null) binding.searchRequestIntercity else binding.searchRequest

    fun setIntercityAddress(city: String?) {
        // Changes only the label. selectedIntercity, and with it the active field, stays as it
        // was.
        binding.selectedCity.setText(city)
    }

    /**
     * Events sent to the host. Selection events carry the mode and city active at the time, and
     * the removal-intent methods let the host confirm and then call the matching remove method.
     */
    interface Callback {
        fun onPeekHeightChanged(view: AddressView, heightPx: Int)
        fun onSlideOffsetChanged(view: AddressView, offset: Float)
        fun onExpanded(view: AddressView)
        fun onCollapsed(view: AddressView)
        fun onAddressRequest(view: AddressView, city: String?, request: String, streetId: String?)
        fun onAddressSelected(
            view: AddressView,
            address: Address,
            isStartAddressChanges: Boolean,
            city: String?,
            isSearch: Boolean
        )
        fun onRideSelected(view: AddressView, ride: Ride)
        fun onExpandedByUser(view: AddressView, isStartAddressChanges: Boolean)
        fun onMyAddressRemoveIntent(view: AddressView, address: Address)
        fun onRideRemoveIntent(view: AddressView, ride: Ride)
        fun onStartRecentAddressRemoveIntent(view: AddressView, address: Address)
        fun onEndRecentAddressRemoveIntent(view: AddressView, address: Address)
        fun onAddFavouriteClicked(view: AddressView, type: AddFavouriteType)
        fun onFavouriteSelected(view: AddressView, favourite: FavouriteAddress, isStartAddressChanges: Boolean, city: String?)
        fun onFavouriteRemoveIntent(view: AddressView, favourite: FavouriteAddress)
        fun onAddNewAddressClicked(view: AddressView, address: String)
        fun onCollapsedMessageClicked(view: AddressView)
        fun onSelectOnMapClicked(view: AddressView, isStartAddressChanges: Boolean, city: String?)
        fun onSelectCityClicked(view: AddressView)
    }
}
