/*
 * Gives typed, non-null access to the views of the car search screen, whose root is a FrameLayout
 * holding a map container, overlays, swipe wrappers for payment and tariff changes, and several
 * text and image views. inflate reads R.layout.activity_car_search and hands the root to bind.
 * bind resolves twenty-two children by id in a fixed order and builds the instance only when every
 * one is present. The first absent id stops the search and is reported by name in a
 * NullPointerException, so the binding is all-or-nothing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.AcceptChangePaymentWayView;
import com.elvavia.taxi.ui.customview.ChangePriceView;
import com.elvavia.taxi.ui.customview.ConfirmCancelOrderView;
import com.elvavia.taxi.ui.customview.PriceSuggestView;
import com.elvavia.taxi.ui.customview.SearchAnimView;
import com.elvavia.taxi.ui.customview.SimpleAlertView;
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;
import com.elvavia.taxi.ui.customview.TripView;
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView;
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView;

/**
 * Class for automatic binding views via inflating
 */
@SuppressWarnings({"unused", "FieldCanBeLocal", "RedundantSuppression"})
public final class ActivityCarSearchBinding implements ViewBinding {
  // Kept private and returned through getRoot; it is the view passed to bind, cast to FrameLayout.
  @NonNull
  private final FrameLayout rootView;

  // Every public view field is final and set once in the constructor from a lookup in bind, so it
  // never holds null after construction.
  @NonNull
  public final AcceptChangePaymentWayView acceptChangePaymentWayView;

  @NonNull
  public final ChangePriceView changePriceView;

  @NonNull
  public final ConfirmCancelOrderView confirmCancel;

  // fabLocation is bound as a FrameLayout, so the layout must declare that id on a FrameLayout or
  // a subclass of it, or bind throws ClassCastException.
  @NonNull
  public final FrameLayout fabLocation;

  // flGoogleMapContainer is only a FrameLayout here; the binding puts nothing into it, so whatever
  // it holds is added by other code.
  @NonNull
  public final FrameLayout flGoogleMapContainer;

  @NonNull
  public final ImageView ivPaymentWayChanged;

  // bind checks only that a view exists under llActionLayout's id, not its visibility or its
  // children.
  @NonNull
  public final LinearLayout llActionLayout;

  @NonNull
  public final MapOverlayView mapOverlayView;

  @NonNull
  public final PriceSuggestView priceSuggestView;

  @NonNull
  public final SearchAnimView searchAnimView;

  @NonNull
  public final SimpleAlertView simpleAlertView;

  // swvChangePaymentWay and swvRaiseTariff share the SwipedWrapperView type but come from separate
  // ids, so each must appear in the layout.
  @NonNull
  public final SwipedWrapperView swvChangePaymentWay;

  @NonNull
  public final SwipedWrapperView swvRaiseTariff;

  @NonNull
  public final TripView tripView;

  // The three TimedSwipedWrapperView fields likewise need three distinct ids, and a layout with
  // only one of them fails in bind.
  @NonNull
  public final TimedSwipedWrapperView tswvChangePaymentWayError;

  @NonNull
  public final TimedSwipedWrapperView tswvChangePaymentWayErrorMaxAmount;

  @NonNull
  public final TimedSwipedWrapperView tswvPaymentWayChanged;

  @NonNull
  public final TextView tvChangePaymentWayBody;

  @NonNull
  public final TextView tvChangePaymentWayErrorMaxAmount;

  @NonNull
  public final TextView tvChangePaymentWayTitle;

  @NonNull
  public final TextView tvPaymentWayChanged;

  @NonNull
  public final TextView tvRaiseTariff;

  // Only stores its arguments. It is private so the checks in bind cannot be skipped, and its
  // parameter order must match the call at the end of bind.
  private ActivityCarSearchBinding(@NonNull FrameLayout rootView,
                                   @NonNull AcceptChangePaymentWayView acceptChangePaymentWayView,
                                   @NonNull ChangePriceView changePriceView,
                                   @NonNull ConfirmCancelOrderView confirmCancel,
                                   @NonNull FrameLayout fabLocation,
                                   @NonNull FrameLayout flGoogleMapContainer,
                                   @NonNull ImageView ivPaymentWayChanged,
                                   @NonNull LinearLayout llActionLayout,
                                   @NonNull MapOverlayView mapOverlayView,
                                   @NonNull PriceSuggestView priceSuggestView,
                                   @NonNull SearchAnimView searchAnimView,
                                   @NonNull SimpleAlertView simpleAlertView,
                                   @NonNull SwipedWrapperView swvChangePaymentWay,
                                   @NonNull SwipedWrapperView swvRaiseTariff,
                                   @NonNull TripView tripView,
                                   @NonNull TimedSwipedWrapperView tswvChangePaymentWayError,
                                   @NonNull TimedSwipedWrapperView tswvChangePaymentWayErrorMaxAmount,
                                   @NonNull TimedSwipedWrapperView tswvPaymentWayChanged,
                                   @NonNull TextView tvChangePaymentWayBody,
                                   @NonNull TextView tvChangePaymentWayErrorMaxAmount,
                                   @NonNull TextView tvChangePaymentWayTitle,
                                   @NonNull TextView tvPaymentWayChanged,
                                   @NonNull TextView tvRaiseTariff) {
    this.rootView = rootView;
    this.acceptChangePaymentWayView = acceptChangePaymentWayView;
    this.changePriceView = changePriceView;
    this.confirmCancel = confirmCancel;
    this.fabLocation = fabLocation;
    this.flGoogleMapContainer = flGoogleMapContainer;
    this.ivPaymentWayChanged = ivPaymentWayChanged;
    this.llActionLayout = llActionLayout;
    this.mapOverlayView = mapOverlayView;
    this.priceSuggestView = priceSuggestView;
    this.searchAnimView = searchAnimView;
    this.simpleAlertView = simpleAlertView;
    this.swvChangePaymentWay = swvChangePaymentWay;
    this.swvRaiseTariff = swvRaiseTariff;
    this.tripView = tripView;
    this.tswvChangePaymentWayError = tswvChangePaymentWayError;
    this.tswvChangePaymentWayErrorMaxAmount = tswvChangePaymentWayErrorMaxAmount;
    this.tswvPaymentWayChanged = tswvPaymentWayChanged;
    this.tvChangePaymentWayBody = tvChangePaymentWayBody;
    this.tvChangePaymentWayErrorMaxAmount = tvChangePaymentWayErrorMaxAmount;
    this.tvChangePaymentWayTitle = tvChangePaymentWayTitle;
    this.tvPaymentWayChanged = tvPaymentWayChanged;
    this.tvRaiseTariff = tvRaiseTariff;
  }

  // Returns the root given to bind, the top of the view tree that all the fields sit under.
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  // Uses no parent, so the root gets no LayoutParams from a container, and its layout_ size
  // attributes from the XML are not applied until it is added somewhere that assigns some.
  @NonNull
  public static ActivityCarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated root rather than parent, which bind
    // needs; parent is used here only to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_car_search, parent, false);
    // Attaching happens by hand after inflation; parent must be non-null in this case or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCarSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Lookups run in alphabetical order of the id names, and id always holds the id being
    // searched, so the exception names the first absent view even if later ones are absent too.
    missingId: {
      id = R.id.acceptChangePaymentWayView;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view of another class under this id throws ClassCastException instead of being treated as
      // missing.
      AcceptChangePaymentWayView acceptChangePaymentWayView = ViewBindings.findChildViewById(rootView, id);
      if (acceptChangePaymentWayView == null) {
        break missingId;
      }

      id = R.id.changePriceView;
      ChangePriceView changePriceView = ViewBindings.findChildViewById(rootView, id);
      if (changePriceView == null) {
        break missingId;
      }

      id = R.id.confirmCancel;
      ConfirmCancelOrderView confirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (confirmCancel == null) {
        break missingId;
      }

      id = R.id.fabLocation;
      FrameLayout fabLocation = ViewBindings.findChildViewById(rootView, id);
      if (fabLocation == null) {
        break missingId;
      }

      id = R.id.flGoogleMapContainer;
      FrameLayout flGoogleMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flGoogleMapContainer == null) {
        break missingId;
      }

      id = R.id.ivPaymentWayChanged;
      ImageView ivPaymentWayChanged = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentWayChanged == null) {
        break missingId;
      }

      id = R.id.llActionLayout;
      LinearLayout llActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (llActionLayout == null) {
        break missingId;
      }

      id = R.id.mapOverlayView;
      MapOverlayView mapOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (mapOverlayView == null) {
        break missingId;
      }

      id = R.id.priceSuggestView;
      PriceSuggestView priceSuggestView = ViewBindings.findChildViewById(rootView, id);
      if (priceSuggestView == null) {
        break missingId;
      }

      id = R.id.searchAnimView;
      SearchAnimView searchAnimView = ViewBindings.findChildViewById(rootView, id);
      if (searchAnimView == null) {
        break missingId;
      }

      id = R.id.simpleAlertView;
      SimpleAlertView simpleAlertView = ViewBindings.findChildViewById(rootView, id);
      if (simpleAlertView == null) {
        break missingId;
      }

      id = R.id.swvChangePaymentWay;
      SwipedWrapperView swvChangePaymentWay = ViewBindings.findChildViewById(rootView, id);
      if (swvChangePaymentWay == null) {
        break missingId;
      }

      id = R.id.swvRaiseTariff;
      SwipedWrapperView swvRaiseTariff = ViewBindings.findChildViewById(rootView, id);
      if (swvRaiseTariff == null) {
        break missingId;
      }

      // Example: a layout lacking tripView but holding every earlier id passes thirteen checks,
      // sets id to R.id.tripView here, breaks out, and skips the eight lookups after it.
      id = R.id.tripView;
      TripView tripView = ViewBindings.findChildViewById(rootView, id);
      if (tripView == null) {
        break missingId;
      }

      id = R.id.tswvChangePaymentWayError;
      TimedSwipedWrapperView tswvChangePaymentWayError = ViewBindings.findChildViewById(rootView, id);
      if (tswvChangePaymentWayError == null) {
        break missingId;
      }

      id = R.id.tswvChangePaymentWayErrorMaxAmount;
      TimedSwipedWrapperView tswvChangePaymentWayErrorMaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tswvChangePaymentWayErrorMaxAmount == null) {
        break missingId;
      }

      id = R.id.tswvPaymentWayChanged;
      TimedSwipedWrapperView tswvPaymentWayChanged = ViewBindings.findChildViewById(rootView, id);
      if (tswvPaymentWayChanged == null) {
        break missingId;
      }

      id = R.id.tvChangePaymentWayBody;
      TextView tvChangePaymentWayBody = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePaymentWayBody == null) {
        break missingId;
      }

      id = R.id.tvChangePaymentWayErrorMaxAmount;
      TextView tvChangePaymentWayErrorMaxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePaymentWayErrorMaxAmount == null) {
        break missingId;
      }

      id = R.id.tvChangePaymentWayTitle;
      TextView tvChangePaymentWayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePaymentWayTitle == null) {
        break missingId;
      }

      id = R.id.tvPaymentWayChanged;
      TextView tvPaymentWayChanged = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentWayChanged == null) {
        break missingId;
      }

      id = R.id.tvRaiseTariff;
      TextView tvRaiseTariff = ViewBindings.findChildViewById(rootView, id);
      if (tvRaiseTariff == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed; the root cast throws ClassCastException
      // if the layout's top view is not a FrameLayout.
      return new ActivityCarSearchBinding((FrameLayout) rootView, acceptChangePaymentWayView,
          changePriceView, confirmCancel, fabLocation, flGoogleMapContainer, ivPaymentWayChanged,
          llActionLayout, mapOverlayView, priceSuggestView, searchAnimView, simpleAlertView,
          swvChangePaymentWay, swvRaiseTariff, tripView, tswvChangePaymentWayError,
          tswvChangePaymentWayErrorMaxAmount, tswvPaymentWayChanged, tvChangePaymentWayBody,
          tvChangePaymentWayErrorMaxAmount, tvChangePaymentWayTitle, tvPaymentWayChanged,
          tvRaiseTariff);
    }
    // getResourceName gives "package:type/entry", e.g. "com.elvavia.taxi:id/tripView" for a missing
    // tripView.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so no binding object exists afterwards and any views already
    // found are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
