/*
 * Holds typed references to the views of the fragment_create_order layout, so callers can reach
 * them as fields instead of looking each one up. The inflate overloads build the view tree from
 * that layout, optionally add it to a parent, and pass its root to bind. bind finds each required
 * view beneath the root, wraps the included notificationOverdraftPaid subtree in its own binding,
 * and only then calls the private constructor. Every field is final and set once, so an instance
 * describes exactly one inflated tree. A lookup that finds nothing ends bind with an exception
 * naming the missing id, so a partly filled binding is never returned.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeView;
import com.elvavia.taxi.ui.customview.AddressView;
import com.elvavia.taxi.ui.customview.AnotherCityView;
import com.elvavia.taxi.ui.customview.AnotherPassengerView;
import com.elvavia.taxi.ui.customview.BadAmountErrorView;
import com.elvavia.taxi.ui.customview.ChangePriceView;
import com.elvavia.taxi.ui.customview.CreateAnotherOrderView;
import com.elvavia.taxi.ui.customview.CurfewView;
import com.elvavia.taxi.ui.customview.EnableGPSView;
import com.elvavia.taxi.ui.customview.EntranceView;
import com.elvavia.taxi.ui.customview.FavouriteNotificationView;
import com.elvavia.taxi.ui.customview.NotificationView;
import com.elvavia.taxi.ui.customview.OverdraftView;
import com.elvavia.taxi.ui.customview.PinView;
import com.elvavia.taxi.ui.customview.ProductDetailView;
import com.elvavia.taxi.ui.customview.SelectIntercityView;
import com.elvavia.taxi.ui.customview.SimpleAlertView;
import com.elvavia.taxi.ui.customview.TariffView;
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;
import com.elvavia.taxi.ui.customview.UserStatusView;
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView;
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView;
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView;

/**
 * Implements ViewBinding so generic code can get the root through getRoot() without knowing this
 * layout.
 */
public final class FragmentCreateOrderBinding implements ViewBinding {
  /**
   * Top of the inflated tree; private, so callers reach it only through getRoot(), which returns
   * it as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddressView addressView;

  @NonNull
  public final AnotherCityView anotherCityView;

  @NonNull
  public final AnotherPassengerView anotherPassengerView;

  @NonNull
  public final BadAmountErrorView badAmountErrorView;

  /**
   * A ConstraintLayout Barrier is a View in the hierarchy, so it is looked up and required like
   * the visible views.
   */
  @NonNull
  public final Barrier barrierBottomFab;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CreateAnotherOrderView createAnotherOrderView;

  @NonNull
  public final CurfewView curfewView;

  @NonNull
  public final EnableGPSView enableGPSView;

  /**
   * A second AddressView instance, separate from addressView; the two are found by different ids
   * and must not be mixed up when changing either.
   */
  @NonNull
  public final AddressView expandedAddressView;

  @NonNull
  public final FrameLayout fabLocation;

  @NonNull
  public final FrameLayout fabLocationFooter;

  @NonNull
  public final FrameLayout fabLocationFooterLayout;

  @NonNull
  public final FavouriteNotificationView favouriteNotificationView;

  @NonNull
  public final FrameLayout flGoogleMapContainer;

  @NonNull
  public final FrameLayout flLeaveOrder;

  @NonNull
  public final FrameLayout flLoginContainer;

  @NonNull
  public final FrameLayout flNavigationContainer;

  @NonNull
  public final ImageView ivNavigation;

  @NonNull
  public final LinearLayout llLocationContainer;

  @NonNull
  public final LinearLayout llNotAvailable;

  @NonNull
  public final LinearLayout llNotRecommended;

  @NonNull
  public final MapOverlayView mapOverlayView;

  /**
   * Unlike the other fields this is a nested binding, not a View; the included layout's root and
   * its own views are reached through it.
   */
  @NonNull
  public final NotificationOverdraftPaidBinding notificationOverdraftPaid;

  @NonNull
  public final OverdraftView overdraftView;

  @NonNull
  public final ProductDetailView productDetailView;

  @NonNull
  public final SelectCityView selectCityView;

  @NonNull
  public final SelectIntercityView selectIntercityView;

  @NonNull
  public final SelectPromotionCodeView selectPromotionCodeView;

  @NonNull
  public final SimpleAlertView simpleAlertView;

  @NonNull
  public final TimedSwipedWrapperView swvCardAdded;

  /**
   * A SwipedWrapperView, while swvCardAdded above is a TimedSwipedWrapperView, so the two share a
   * prefix but not a declared class.
   */
  @NonNull
  public final SwipedWrapperView swvMoneyWillBackOnCard;

  @NonNull
  public final TariffView tariffView;

  /**
   * Declared as a LinearLayout rather than a TextView, so text can only be set on views inside it.
   */
  @NonNull
  public final LinearLayout tvIncreasingDemand;

  @NonNull
  public final TextView tvNotAvailableTitle;

  @NonNull
  public final UserStatusView userStatusView;

  @NonNull
  public final NotificationView vNotification;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vNotificationRedCircle;

  @NonNull
  public final PinView vPin;

  @NonNull
  public final View vStatusBar;

  @NonNull
  public final ChangePriceView viewChangePrice;

  @NonNull
  public final EntranceView viewEntrance;

  /**
   * Private so that bind is the only way to create an instance, which means every argument has
   * already been checked for null; the body only stores references and cannot fail.
   */
  private FragmentCreateOrderBinding(@NonNull FrameLayout rootView, @NonNull AddressView addressView,
      @NonNull AnotherCityView anotherCityView, @NonNull AnotherPassengerView anotherPassengerView,
      @NonNull BadAmountErrorView badAmountErrorView, @NonNull Barrier barrierBottomFab,
      @NonNull ConstraintLayout container, @NonNull CreateAnotherOrderView createAnotherOrderView,
      @NonNull CurfewView curfewView, @NonNull EnableGPSView enableGPSView,
      @NonNull AddressView expandedAddressView, @NonNull FrameLayout fabLocation,
      @NonNull FrameLayout fabLocationFooter, @NonNull FrameLayout fabLocationFooterLayout,
      @NonNull FavouriteNotificationView favouriteNotificationView,
      @NonNull FrameLayout flGoogleMapContainer, @NonNull FrameLayout flLeaveOrder,
      @NonNull FrameLayout flLoginContainer, @NonNull FrameLayout flNavigationContainer,
      @NonNull ImageView ivNavigation, @NonNull LinearLayout llLocationContainer,
      @NonNull LinearLayout llNotAvailable, @NonNull LinearLayout llNotRecommended,
      @NonNull MapOverlayView mapOverlayView,
      @NonNull NotificationOverdraftPaidBinding notificationOverdraftPaid,
      @NonNull OverdraftView overdraftView, @NonNull ProductDetailView productDetailView,
      @NonNull SelectCityView selectCityView, @NonNull SelectIntercityView selectIntercityView,
      @NonNull SelectPromotionCodeView selectPromotionCodeView,
      @NonNull SimpleAlertView simpleAlertView, @NonNull TimedSwipedWrapperView swvCardAdded,
      @NonNull SwipedWrapperView swvMoneyWillBackOnCard, @NonNull TariffView tariffView,
      @NonNull LinearLayout tvIncreasingDemand, @NonNull TextView tvNotAvailableTitle,
      @NonNull UserStatusView userStatusView, @NonNull NotificationView vNotification,
      @NonNull View vNotificationRedCircle, @NonNull PinView vPin, @NonNull View vStatusBar,
      @NonNull ChangePriceView viewChangePrice, @NonNull EntranceView viewEntrance) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.anotherCityView = anotherCityView;
    this.anotherPassengerView = anotherPassengerView;
    this.badAmountErrorView = badAmountErrorView;
    this.barrierBottomFab = barrierBottomFab;
    this.container = container;
    this.createAnotherOrderView = createAnotherOrderView;
    this.curfewView = curfewView;
    this.enableGPSView = enableGPSView;
    this.expandedAddressView = expandedAddressView;
    this.fabLocation = fabLocation;
    this.fabLocationFooter = fabLocationFooter;
    this.fabLocationFooterLayout = fabLocationFooterLayout;
    this.favouriteNotificationView = favouriteNotificationView;
    this.flGoogleMapContainer = flGoogleMapContainer;
    this.flLeaveOrder = flLeaveOrder;
    this.flLoginContainer = flLoginContainer;
    this.flNavigationContainer = flNavigationContainer;
    this.ivNavigation = ivNavigation;
    this.llLocationContainer = llLocationContainer;
    this.llNotAvailable = llNotAvailable;
    this.llNotRecommended = llNotRecommended;
    this.mapOverlayView = mapOverlayView;
    this.notificationOverdraftPaid = notificationOverdraftPaid;
    this.overdraftView = overdraftView;
    this.productDetailView = productDetailView;
    this.selectCityView = selectCityView;
    this.selectIntercityView = selectIntercityView;
    this.selectPromotionCodeView = selectPromotionCodeView;
    this.simpleAlertView = simpleAlertView;
    this.swvCardAdded = swvCardAdded;
    this.swvMoneyWillBackOnCard = swvMoneyWillBackOnCard;
    this.tariffView = tariffView;
    this.tvIncreasingDemand = tvIncreasingDemand;
    this.tvNotAvailableTitle = tvNotAvailableTitle;
    this.userStatusView = userStatusView;
    this.vNotification = vNotification;
    this.vNotificationRedCircle = vNotificationRedCircle;
    this.vPin = vPin;
    this.vStatusBar = vStatusBar;
    this.viewChangePrice = viewChangePrice;
    this.viewEntrance = viewEntrance;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, matching the cast performed in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it itself.
   */
  @NonNull
  public static FragmentCreateOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes attachToParent as false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with a null parent and true, the addView
   * call fails.
   */
  @NonNull
  public static FragmentCreateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create the root's layout params for
    // that parent while still returning the layout's own root; inflating with true would return
    // parent instead, which bind would then search and cast.
    View root = inflater.inflate(R.layout.fragment_create_order, parent, false);
    if (attachToParent) {
      // Attaching by hand here keeps root, not parent, as the view handed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of the fragment_create_order layout; any other view fails either a lookup or
   * the final FrameLayout cast.
   */
  @NonNull
  public static FragmentCreateOrderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block with the id of the first missing view.
    int id;
    // Each found view is kept in a local and the block ends with the return, so control leaves the
    // block only through a break. For example, if addressView and anotherCityView are found but
    // anotherPassengerView is not, id equals R.id.anotherPassengerView when the break runs, and
    // the message below names that view.
    missingId: {
      id = R.id.addressView;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // at once when rootView is not a ViewGroup, so such a root is reported as missing
      // addressView. Its result type is inferred from this local: a view with this id but a
      // different class throws ClassCastException here instead of taking the null path.
      AddressView addressView = ViewBindings.findChildViewById(rootView, id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.anotherCityView;
      AnotherCityView anotherCityView = ViewBindings.findChildViewById(rootView, id);
      if (anotherCityView == null) {
        break missingId;
      }

      id = R.id.anotherPassengerView;
      AnotherPassengerView anotherPassengerView = ViewBindings.findChildViewById(rootView, id);
      if (anotherPassengerView == null) {
        break missingId;
      }

      id = R.id.badAmountErrorView;
      BadAmountErrorView badAmountErrorView = ViewBindings.findChildViewById(rootView, id);
      if (badAmountErrorView == null) {
        break missingId;
      }

      id = R.id.barrierBottomFab;
      Barrier barrierBottomFab = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottomFab == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.createAnotherOrderView;
      CreateAnotherOrderView createAnotherOrderView = ViewBindings.findChildViewById(rootView, id);
      if (createAnotherOrderView == null) {
        break missingId;
      }

      id = R.id.curfewView;
      CurfewView curfewView = ViewBindings.findChildViewById(rootView, id);
      if (curfewView == null) {
        break missingId;
      }

      id = R.id.enableGPSView;
      EnableGPSView enableGPSView = ViewBindings.findChildViewById(rootView, id);
      if (enableGPSView == null) {
        break missingId;
      }

      id = R.id.expandedAddressView;
      AddressView expandedAddressView = ViewBindings.findChildViewById(rootView, id);
      if (expandedAddressView == null) {
        break missingId;
      }

      id = R.id.fabLocation;
      FrameLayout fabLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabLocation == null) {
        break missingId;
      }

      id = R.id.fabLocationFooter;
      FrameLayout fabLocationFooter = ViewBindings.findChildViewById(rootView, id);
      if (fabLocationFooter == null) {
        break missingId;
      }

      id = R.id.fabLocationFooterLayout;
      FrameLayout fabLocationFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (fabLocationFooterLayout == null) {
        break missingId;
      }

      id = R.id.favouriteNotificationView;
      FavouriteNotificationView favouriteNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (favouriteNotificationView == null) {
        break missingId;
      }

      id = R.id.flGoogleMapContainer;
      FrameLayout flGoogleMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flGoogleMapContainer == null) {
        break missingId;
      }

      id = R.id.flLeaveOrder;
      FrameLayout flLeaveOrder = ViewBindings.findChildViewById(rootView, id);
      if (flLeaveOrder == null) {
        break missingId;
      }

      id = R.id.flLoginContainer;
      FrameLayout flLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLoginContainer == null) {
        break missingId;
      }

      id = R.id.flNavigationContainer;
      FrameLayout flNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNavigationContainer == null) {
        break missingId;
      }

      id = R.id.ivNavigation;
      ImageView ivNavigation = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigation == null) {
        break missingId;
      }

      id = R.id.llLocationContainer;
      LinearLayout llLocationContainer = ViewBindings.findChildViewById(rootView, id);
      if (llLocationContainer == null) {
        break missingId;
      }

      id = R.id.llNotAvailable;
      LinearLayout llNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (llNotAvailable == null) {
        break missingId;
      }

      id = R.id.llNotRecommended;
      LinearLayout llNotRecommended = ViewBindings.findChildViewById(rootView, id);
      if (llNotRecommended == null) {
        break missingId;
      }

      id = R.id.mapOverlayView;
      MapOverlayView mapOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (mapOverlayView == null) {
        break missingId;
      }

      id = R.id.notificationOverdraftPaid;
      // The included layout's root is fetched as a plain View, because only its presence is
      // checked here.
      View notificationOverdraftPaid = ViewBindings.findChildViewById(rootView, id);
      if (notificationOverdraftPaid == null) {
        break missingId;
      }
      // That root is passed to the nested binding's bind, and only the resulting binding, not the
      // raw view, goes to the constructor.
      NotificationOverdraftPaidBinding binding_notificationOverdraftPaid = NotificationOverdraftPaidBinding.bind(notificationOverdraftPaid);

      id = R.id.overdraftView;
      OverdraftView overdraftView = ViewBindings.findChildViewById(rootView, id);
      if (overdraftView == null) {
        break missingId;
      }

      id = R.id.productDetailView;
      ProductDetailView productDetailView = ViewBindings.findChildViewById(rootView, id);
      if (productDetailView == null) {
        break missingId;
      }

      id = R.id.selectCityView;
      SelectCityView selectCityView = ViewBindings.findChildViewById(rootView, id);
      if (selectCityView == null) {
        break missingId;
      }

      id = R.id.selectIntercityView;
      SelectIntercityView selectIntercityView = ViewBindings.findChildViewById(rootView, id);
      if (selectIntercityView == null) {
        break missingId;
      }

      id = R.id.selectPromotionCodeView;
      SelectPromotionCodeView selectPromotionCodeView = ViewBindings.findChildViewById(rootView, id);
      if (selectPromotionCodeView == null) {
        break missingId;
      }

      id = R.id.simpleAlertView;
      SimpleAlertView simpleAlertView = ViewBindings.findChildViewById(rootView, id);
      if (simpleAlertView == null) {
        break missingId;
      }

      id = R.id.swvCardAdded;
      TimedSwipedWrapperView swvCardAdded = ViewBindings.findChildViewById(rootView, id);
      if (swvCardAdded == null) {
        break missingId;
      }

      id = R.id.swvMoneyWillBackOnCard;
      SwipedWrapperView swvMoneyWillBackOnCard = ViewBindings.findChildViewById(rootView, id);
      if (swvMoneyWillBackOnCard == null) {
        break missingId;
      }

      id = R.id.tariffView;
      TariffView tariffView = ViewBindings.findChildViewById(rootView, id);
      if (tariffView == null) {
        break missingId;
      }

      id = R.id.tvIncreasingDemand;
      LinearLayout tvIncreasingDemand = ViewBindings.findChildViewById(rootView, id);
      if (tvIncreasingDemand == null) {
        break missingId;
      }

      id = R.id.tvNotAvailableTitle;
      TextView tvNotAvailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotAvailableTitle == null) {
        break missingId;
      }

      id = R.id.userStatusView;
      UserStatusView userStatusView = ViewBindings.findChildViewById(rootView, id);
      if (userStatusView == null) {
        break missingId;
      }

      id = R.id.vNotification;
      NotificationView vNotification = ViewBindings.findChildViewById(rootView, id);
      if (vNotification == null) {
        break missingId;
      }

      id = R.id.vNotificationRedCircle;
      // Plain View lookups, here and for vStatusBar, accept any class for their id, so they can
      // fail only on absence, never on type.
      View vNotificationRedCircle = ViewBindings.findChildViewById(rootView, id);
      if (vNotificationRedCircle == null) {
        break missingId;
      }

      id = R.id.vPin;
      PinView vPin = ViewBindings.findChildViewById(rootView, id);
      if (vPin == null) {
        break missingId;
      }

      id = R.id.vStatusBar;
      View vStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (vStatusBar == null) {
        break missingId;
      }

      id = R.id.viewChangePrice;
      ChangePriceView viewChangePrice = ViewBindings.findChildViewById(rootView, id);
      if (viewChangePrice == null) {
        break missingId;
      }

      id = R.id.viewEntrance;
      EntranceView viewEntrance = ViewBindings.findChildViewById(rootView, id);
      if (viewEntrance == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast assumes the layout's top element is a
      // FrameLayout; for another root it throws ClassCastException, and only after all lookups
      // have run. Arguments must follow the constructor's parameter order, and several neighbours
      // share a type (FrameLayout, LinearLayout, AddressView), so swapping two of them would still
      // compile.
      return new FragmentCreateOrderBinding((FrameLayout) rootView, addressView, anotherCityView,
          anotherPassengerView, badAmountErrorView, barrierBottomFab, container,
          createAnotherOrderView, curfewView, enableGPSView, expandedAddressView, fabLocation,
          fabLocationFooter, fabLocationFooterLayout, favouriteNotificationView,
          flGoogleMapContainer, flLeaveOrder, flLoginContainer, flNavigationContainer,
          ivNavigation, llLocationContainer, llNotAvailable, llNotRecommended, mapOverlayView,
          binding_notificationOverdraftPaid, overdraftView, productDetailView, selectCityView,
          selectIntercityView, selectPromotionCodeView, simpleAlertView, swvCardAdded,
          swvMoneyWillBackOnCard, tariffView, tvIncreasingDemand, tvNotAvailableTitle,
          userStatusView, vNotification, vNotificationRedCircle, vPin, vStatusBar,
          viewChangePrice, viewEntrance);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry resource name, so a missing vPin yields a name ending in id/vPin.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no try block, and the failure surfaces at
    // bind time rather than on a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
