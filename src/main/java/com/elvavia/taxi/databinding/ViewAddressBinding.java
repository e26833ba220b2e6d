/*
 * Holds typed references to the views of the view_address layout, whose root must be a
 * CoordinatorLayout. A caller either inflates that layout through one of the two inflate overloads
 * or passes an already inflated tree to bind. Both paths end in bind, which looks up each required
 * child by id in a fixed order and hands them all to the private constructor. Once built, every
 * field is final and points at a view inside the one tree returned by getRoot. If a required child
 * is absent, bind throws a NullPointerException naming the first missing id, so a partly filled
 * binding never exists.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.SearchAddressEditText;
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;
import com.elvavia.taxi.ui.customview.ToolbarView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing which
 * views this layout has.
 */
public final class ViewAddressBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind stores this same object in
   * coordinatorLayout as well.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout addNewAddress;

  @NonNull
  public final View addNewAddressDivider;

  @NonNull
  public final TextView addressNotFound;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final ImageView clearSearchIntercity;

  @NonNull
  public final LinearLayout collapsedContainerLayout;

  @NonNull
  public final TextView collapsedMessage;

  @NonNull
  public final View collapsedMessageDivider;

  /**
   * Not a separate child: bind fills it by casting the root, so it is the same instance that
   * getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout endAddressLayout;

  @NonNull
  public final LinearLayout expandedContainerLayout;

  @NonNull
  public final NestedScrollView expandedScrollView;

  @NonNull
  public final LinearLayout intercityContainer;

  @NonNull
  public final ImageView ivFavouriteHome;

  @NonNull
  public final ImageView ivFavouriteWork;

  @NonNull
  public final LinearLayout llFavourites;

  @NonNull
  public final RecyclerView myAddresses;

  @NonNull
  public final LinearLayout myAddressesLayout;

  @NonNull
  public final LinearLayout recentAddressesLayout;

  @NonNull
  public final RecyclerView rides;

  @NonNull
  public final LinearLayout ridesLayout;

  /**
   * Despite the name, this FrameLayout is a descendant found by id lookup, not the binding root,
   * which is the CoordinatorLayout.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RecyclerView rvCollapsedAddresses;

  @NonNull
  public final RecyclerView rvEndRecent;

  @NonNull
  public final RecyclerView rvFavourites;

  @NonNull
  public final RecyclerView rvStartRecent;

  @NonNull
  public final RecyclerView search;

  @NonNull
  public final LinearLayout searchLayout;

  /**
   * There are two distinct SearchAddressEditText views, this one and searchRequestIntercity, each
   * with its own id, so code reading input must use the one it means.
   */
  @NonNull
  public final SearchAddressEditText searchRequest;

  @NonNull
  public final LinearLayout searchRequestContainer;

  @NonNull
  public final SearchAddressEditText searchRequestIntercity;

  @NonNull
  public final LinearLayout selectCity;

  @NonNull
  public final TextView selectedCity;

  @NonNull
  public final TextView startAddress;

  @NonNull
  public final LinearLayout startAddressLayout;

  @NonNull
  public final ToolbarView toolbarView;

  /**
   * Declared as TimedSwipedWrapperView, so the layout entry with this id must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TimedSwipedWrapperView unknownAddressAdded;

  /**
   * Private so that only bind can build an instance, after each argument has been checked for
   * null. Many parameters share a type, so the argument order at the return in bind must match
   * this list exactly; a swap would still compile.
   */
  private ViewAddressBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout addNewAddress,
      @NonNull View addNewAddressDivider, @NonNull TextView addressNotFound,
      @NonNull ImageView clearSearch, @NonNull ImageView clearSearchIntercity,
      @NonNull LinearLayout collapsedContainerLayout, @NonNull TextView collapsedMessage,
      @NonNull View collapsedMessageDivider, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LinearLayout endAddressLayout, @NonNull LinearLayout expandedContainerLayout,
      @NonNull NestedScrollView expandedScrollView, @NonNull LinearLayout intercityContainer,
      @NonNull ImageView ivFavouriteHome, @NonNull ImageView ivFavouriteWork,
      @NonNull LinearLayout llFavourites, @NonNull RecyclerView myAddresses,
      @NonNull LinearLayout myAddressesLayout, @NonNull LinearLayout recentAddressesLayout,
      @NonNull RecyclerView rides, @NonNull LinearLayout ridesLayout,
      @NonNull FrameLayout rootLayout, @NonNull RecyclerView rvCollapsedAddresses,
      @NonNull RecyclerView rvEndRecent, @NonNull RecyclerView rvFavourites,
      @NonNull RecyclerView rvStartRecent, @NonNull RecyclerView search,
      @NonNull LinearLayout searchLayout, @NonNull SearchAddressEditText searchRequest,
      @NonNull LinearLayout searchRequestContainer,
      @NonNull SearchAddressEditText searchRequestIntercity, @NonNull LinearLayout selectCity,
      @NonNull TextView selectedCity, @NonNull TextView startAddress,
      @NonNull LinearLayout startAddressLayout, @NonNull ToolbarView toolbarView,
      @NonNull TimedSwipedWrapperView unknownAddressAdded) {
    this.rootView = rootView;
    this.addNewAddress = addNewAddress;
    this.addNewAddressDivider = addNewAddressDivider;
    this.addressNotFound = addressNotFound;
    this.clearSearch = clearSearch;
    this.clearSearchIntercity = clearSearchIntercity;
    this.collapsedContainerLayout = collapsedContainerLayout;
    this.collapsedMessage = collapsedMessage;
    this.collapsedMessageDivider = collapsedMessageDivider;
    this.coordinatorLayout = coordinatorLayout;
    this.endAddressLayout = endAddressLayout;
    this.expandedContainerLayout = expandedContainerLayout;
    this.expandedScrollView = expandedScrollView;
    this.intercityContainer = intercityContainer;
    this.ivFavouriteHome = ivFavouriteHome;
    this.ivFavouriteWork = ivFavouriteWork;
    this.llFavourites = llFavourites;
    this.myAddresses = myAddresses;
    this.myAddressesLayout = myAddressesLayout;
    this.recentAddressesLayout = recentAddressesLayout;
    this.rides = rides;
    this.ridesLayout = ridesLayout;
    this.rootLayout = rootLayout;
    this.rvCollapsedAddresses = rvCollapsedAddresses;
    this.rvEndRecent = rvEndRecent;
    this.rvFavourites = rvFavourites;
    this.rvStartRecent = rvStartRecent;
    this.search = search;
    this.searchLayout = searchLayout;
    this.searchRequest = searchRequest;
    this.searchRequestContainer = searchRequestContainer;
    this.searchRequestIntercity = searchRequestIntercity;
    this.selectCity = selectCity;
    this.selectedCity = selectedCity;
    this.startAddress = startAddress;
    this.startAddressLayout = startAddressLayout;
    this.toolbarView = toolbarView;
    this.unknownAddressAdded = unknownAddressAdded;
  }

  /**
   * The narrowed return type spares callers a cast when they need the root as a CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML are not applied; the caller
   * supplies layout params when it later adds the root to a container.
   */
  @NonNull
  public static ViewAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * then called on it directly.
   */
  @NonNull
  public static ViewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout root rather than parent, which bind
    // needs for its cast. A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.view_address, parent, false);
    if (attachToParent) {
      // Runs before bind, so the view stays in the parent even if bind then throws for a missing
      // id.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. rootView must be a CoordinatorLayout, otherwise the
   * casts below throw ClassCastException. Each lookup searches the descendants of rootView and
   * yields null when no view carries that id.
   */
  @NonNull
  public static ViewAddressBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    // Lookups run in the fields' alphabetical order and stop at the first miss. Example: if
    // addNewAddress and addNewAddressDivider exist but addressNotFound does not, the block is left
    // with id equal to R.id.addressNotFound, and no later view is searched.
    missingId: {
      id = R.id.addNewAddress;
      // The result is assigned to a concrete type, so a view with this id but an incompatible
      // class throws ClassCastException here rather than yielding null.
      LinearLayout addNewAddress = ViewBindings.findChildViewById(rootView, id);
      if (addNewAddress == null) {
        break missingId;
      }

      id = R.id.addNewAddressDivider;
      View addNewAddressDivider = ViewBindings.findChildViewById(rootView, id);
      if (addNewAddressDivider == null) {
        break missingId;
      }

      id = R.id.addressNotFound;
      TextView addressNotFound = ViewBindings.findChildViewById(rootView, id);
      if (addressNotFound == null) {
        break missingId;
      }

      id = R.id.clearSearch;
      ImageView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.clearSearchIntercity;
      ImageView clearSearchIntercity = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchIntercity == null) {
        break missingId;
      }

      id = R.id.collapsedContainerLayout;
      LinearLayout collapsedContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsedContainerLayout == null) {
        break missingId;
      }

      id = R.id.collapsedMessage;
      TextView collapsedMessage = ViewBindings.findChildViewById(rootView, id);
      if (collapsedMessage == null) {
        break missingId;
      }

      id = R.id.collapsedMessageDivider;
      View collapsedMessageDivider = ViewBindings.findChildViewById(rootView, id);
      if (collapsedMessageDivider == null) {
        break missingId;
      }

      // No lookup for this field: the root itself fills the slot. If rootView is not a
      // CoordinatorLayout, the cast fails here, before endAddressLayout or any later child is
      // searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.endAddressLayout;
      LinearLayout endAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (endAddressLayout == null) {
        break missingId;
      }

      id = R.id.expandedContainerLayout;
      LinearLayout expandedContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandedContainerLayout == null) {
        break missingId;
      }

      id = R.id.expandedScrollView;
      NestedScrollView expandedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (expandedScrollView == null) {
        break missingId;
      }

      id = R.id.intercityContainer;
      LinearLayout intercityContainer = ViewBindings.findChildViewById(rootView, id);
      if (intercityContainer == null) {
        break missingId;
      }

      id = R.id.ivFavouriteHome;
      ImageView ivFavouriteHome = ViewBindings.findChildViewById(rootView, id);
      if (ivFavouriteHome == null) {
        break missingId;
      }

      id = R.id.ivFavouriteWork;
      ImageView ivFavouriteWork = ViewBindings.findChildViewById(rootView, id);
      if (ivFavouriteWork == null) {
        break missingId;
      }

      id = R.id.llFavourites;
      LinearLayout llFavourites = ViewBindings.findChildViewById(rootView, id);
      if (llFavourites == null) {
        break missingId;
      }

      id = R.id.myAddresses;
      RecyclerView myAddresses = ViewBindings.findChildViewById(rootView, id);
      if (myAddresses == null) {
        break missingId;
      }

      id = R.id.myAddressesLayout;
      LinearLayout myAddressesLayout = ViewBindings.findChildViewById(rootView, id);
      if (myAddressesLayout == null) {
        break missingId;
      }

      id = R.id.recentAddressesLayout;
      LinearLayout recentAddressesLayout = ViewBindings.findChildViewById(rootView, id);
      if (recentAddressesLayout == null) {
        break missingId;
      }

      id = R.id.rides;
      RecyclerView rides = ViewBindings.findChildViewById(rootView, id);
      if (rides == null) {
        break missingId;
      }

      id = R.id.ridesLayout;
      LinearLayout ridesLayout = ViewBindings.findChildViewById(rootView, id);
      if (ridesLayout == null) {
        break missingId;
      }

      // Looked up like any other child; it is not the root, even though its name suggests it.
      id = R.id.rootLayout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.rvCollapsedAddresses;
      RecyclerView rvCollapsedAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvCollapsedAddresses == null) {
        break missingId;
      }

      id = R.id.rvEndRecent;
      RecyclerView rvEndRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvEndRecent == null) {
        break missingId;
      }

      id = R.id.rvFavourites;
      RecyclerView rvFavourites = ViewBindings.findChildViewById(rootView, id);
      if (rvFavourites == null) {
        break missingId;
      }

      id = R.id.rvStartRecent;
      RecyclerView rvStartRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvStartRecent == null) {
        break missingId;
      }

      id = R.id.search;
      RecyclerView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.searchRequest;
      SearchAddressEditText searchRequest = ViewBindings.findChildViewById(rootView, id);
      if (searchRequest == null) {
        break missingId;
      }

      id = R.id.searchRequestContainer;
      LinearLayout searchRequestContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchRequestContainer == null) {
        break missingId;
      }

      id = R.id.searchRequestIntercity;
      SearchAddressEditText searchRequestIntercity = ViewBindings.findChildViewById(rootView, id);
      if (searchRequestIntercity == null) {
        break missingId;
      }

      id = R.id.selectCity;
      LinearLayout selectCity = ViewBindings.findChildViewById(rootView, id);
      if (selectCity == null) {
        break missingId;
      }

      id = R.id.selectedCity;
      TextView selectedCity = ViewBindings.findChildViewById(rootView, id);
      if (selectedCity == null) {
        break missingId;
      }

      id = R.id.startAddress;
      TextView startAddress = ViewBindings.findChildViewById(rootView, id);
      if (startAddress == null) {
        break missingId;
      }

      id = R.id.startAddressLayout;
      LinearLayout startAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (startAddressLayout == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.unknownAddressAdded;
      TimedSwipedWrapperView unknownAddressAdded = ViewBindings.findChildViewById(rootView, id);
      if (unknownAddressAdded == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all 36 looked-up children are non-null. The
      // root is cast a second time to supply the rootView argument, and coordinatorLayout is
      // passed as that same object.
      return new ViewAddressBinding((CoordinatorLayout) rootView, addNewAddress,
          addNewAddressDivider, addressNotFound, clearSearch, clearSearchIntercity,
          collapsedContainerLayout, collapsedMessage, collapsedMessageDivider, coordinatorLayout,
          endAddressLayout, expandedContainerLayout, expandedScrollView, intercityContainer,
          ivFavouriteHome, ivFavouriteWork, llFavourites, myAddresses, myAddressesLayout,
          recentAddressesLayout, rides, ridesLayout, rootLayout, rvCollapsedAddresses,
          rvEndRecent, rvFavourites, rvStartRecent, search, searchLayout, searchRequest,
          searchRequestContainer, searchRequestIntercity, selectCity, selectedCity, startAddress,
          startAddressLayout, toolbarView, unknownAddressAdded);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message. It
    // runs only on the failure path, so a successful bind never pays for it.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try/catch. A caller that catches it receives no
    // binding at all, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
