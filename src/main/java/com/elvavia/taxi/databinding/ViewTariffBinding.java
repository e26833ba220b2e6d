/*
 * Gives typed, ready-found references to the views of the view_tariff layout, so callers need no
 * id lookups of their own. Either inflate overload builds R.layout.view_tariff and hands its root
 * to bind, and bind can also be called directly on a view that is already inflated. bind looks up
 * all 38 child views by id and stops at the first one that is missing. Only when every lookup
 * succeeds does it pass them, with the root, to the private constructor. The object holds no state
 * beyond these final references, so it is fixed once built.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

/**
 * Instances can only come from bind, since the constructor is private, so every instance has
 * passed the full set of null checks.
 */
public final class ViewTariffBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; it is a LinearLayout because bind casts the
   * passed view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field, this is found by bind inside the root and assigned once, so it
   * is non-null for the binding's whole life and points at the live view in the hierarchy.
   */
  @NonNull
  public final ConstraintLayout clDeliveryHeader;

  @NonNull
  public final ConstraintLayout clIntercityHeader;

  @NonNull
  public final FrameLayout flChangePrice;

  @NonNull
  public final FrameLayout flComment;

  @NonNull
  public final FrameLayout flCreateOrder;

  @NonNull
  public final FrameLayout flPromotionCodeBottomContainer;

  @NonNull
  public final ImageView ivCalcPaymentType;

  @NonNull
  public final ImageView ivCalcPaymentTypeArrow;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivDeliveryIcon;

  @NonNull
  public final ImageView ivPaymentType;

  @NonNull
  public final ImageView ivPaymentTypeArrow;

  @NonNull
  public final ImageView ivPreorder;

  @NonNull
  public final LinearLayout llCalcPaymentType;

  @NonNull
  public final LinearLayout llDeliveryUserInfo;

  @NonNull
  public final LinearLayout llIntercityDiscountContainer;

  @NonNull
  public final LinearLayout llPaymentType;

  @NonNull
  public final LinearLayout llPriceContainer;

  @NonNull
  public final LinearLayout llPromotionCode;

  /**
   * A descendant found by id, not the root itself: the lookup in bind searches the root's children
   * and below, so this is a separate object from rootView.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout overdraftLine;

  @NonNull
  public final TextView overdraftLineText;

  @NonNull
  public final ProgressBar pgPrice;

  /**
   * Only the view is bound; nothing in this class sets an adapter on it, so that is left to the
   * caller.
   */
  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvCalcPaymentType;

  @NonNull
  public final TextView tvCreateOrder;

  @NonNull
  public final TextView tvDeliveryChar;

  @NonNull
  public final TextView tvDeliveryPrice;

  @NonNull
  public final TextView tvDeliveryTitle;

  @NonNull
  public final TextView tvDeliveryUser;

  @NonNull
  public final TextView tvDeliveryUserInfo;

  @NonNull
  public final TextView tvDeliveryWhoPays;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFullPrice;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvPriceIntercity;

  @NonNull
  public final TextView tvPromotionCode;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind, after every argument has been checked for null. Many parameters share a
   * type, so the argument order in bind must match this list exactly; a swap would still compile
   * but would wire the wrong view to a field.
   */
  private ViewTariffBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clDeliveryHeader, @NonNull ConstraintLayout clIntercityHeader,
      @NonNull FrameLayout flChangePrice, @NonNull FrameLayout flComment,
      @NonNull FrameLayout flCreateOrder, @NonNull FrameLayout flPromotionCodeBottomContainer,
      @NonNull ImageView ivCalcPaymentType, @NonNull ImageView ivCalcPaymentTypeArrow,
      @NonNull ImageView ivComment, @NonNull ImageView ivDeliveryIcon,
      @NonNull ImageView ivPaymentType, @NonNull ImageView ivPaymentTypeArrow,
      @NonNull ImageView ivPreorder, @NonNull LinearLayout llCalcPaymentType,
      @NonNull LinearLayout llDeliveryUserInfo, @NonNull LinearLayout llIntercityDiscountContainer,
      @NonNull LinearLayout llPaymentType, @NonNull LinearLayout llPriceContainer,
      @NonNull LinearLayout llPromotionCode, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout overdraftLine, @NonNull TextView overdraftLineText,
      @NonNull ProgressBar pgPrice, @NonNull RecyclerView rvProducts,
      @NonNull TextView tvCalcPaymentType, @NonNull TextView tvCreateOrder,
      @NonNull TextView tvDeliveryChar, @NonNull TextView tvDeliveryPrice,
      @NonNull TextView tvDeliveryTitle, @NonNull TextView tvDeliveryUser,
      @NonNull TextView tvDeliveryUserInfo, @NonNull TextView tvDeliveryWhoPays,
      @NonNull TextView tvDescription, @NonNull TextView tvFullPrice,
      @NonNull TextView tvPaymentType, @NonNull TextView tvPriceIntercity,
      @NonNull TextView tvPromotionCode, @NonNull TextView tvTitle) {
    // Stores the references as given, with no further checks; all fields are final, so this is
    // their only assignment.
    this.rootView = rootView;
    this.clDeliveryHeader = clDeliveryHeader;
    this.clIntercityHeader = clIntercityHeader;
    this.flChangePrice = flChangePrice;
    this.flComment = flComment;
    this.flCreateOrder = flCreateOrder;
    this.flPromotionCodeBottomContainer = flPromotionCodeBottomContainer;
    this.ivCalcPaymentType = ivCalcPaymentType;
    this.ivCalcPaymentTypeArrow = ivCalcPaymentTypeArrow;
    this.ivComment = ivComment;
    this.ivDeliveryIcon = ivDeliveryIcon;
    this.ivPaymentType = ivPaymentType;
    this.ivPaymentTypeArrow = ivPaymentTypeArrow;
    this.ivPreorder = ivPreorder;
    this.llCalcPaymentType = llCalcPaymentType;
    this.llDeliveryUserInfo = llDeliveryUserInfo;
    this.llIntercityDiscountContainer = llIntercityDiscountContainer;
    this.llPaymentType = llPaymentType;
    this.llPriceContainer = llPriceContainer;
    this.llPromotionCode = llPromotionCode;
    this.llRoot = llRoot;
    this.overdraftLine = overdraftLine;
    this.overdraftLineText = overdraftLineText;
    this.pgPrice = pgPrice;
    this.rvProducts = rvProducts;
    this.tvCalcPaymentType = tvCalcPaymentType;
    this.tvCreateOrder = tvCreateOrder;
    this.tvDeliveryChar = tvDeliveryChar;
    this.tvDeliveryPrice = tvDeliveryPrice;
    this.tvDeliveryTitle = tvDeliveryTitle;
    this.tvDeliveryUser = tvDeliveryUser;
    this.tvDeliveryUserInfo = tvDeliveryUserInfo;
    this.tvDeliveryWhoPays = tvDeliveryWhoPays;
    this.tvDescription = tvDescription;
    this.tvFullPrice = tvFullPrice;
    this.tvPaymentType = tvPaymentType;
    this.tvPriceIntercity = tvPriceIntercity;
    this.tvPromotionCode = tvPromotionCode;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same object that was passed to bind, typed as LinearLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is neither attached nor given layout params from a parent; the
   * caller must add it to a hierarchy or set it as content.
   */
  @NonNull
  public static ViewTariffBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with attachToParent false, so the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static ViewTariffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still shapes the root's
    // layout params, and inflate then returns the layout's own root instead of the parent, which
    // is the view bind must search.
    View root = inflater.inflate(R.layout.view_tariff, parent, false);
    if (attachToParent) {
      // Adding happens before bind, so if bind then throws, the inflated view remains in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that holds the same ids as view_tariff; rootView must also be a
   * LinearLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ViewTariffBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labelled block lets a failed lookup skip the constructor call and fall to the error
    // code, with id still set to the view that was not found; id is overwritten before each
    // search.
    missingId: {
      id = R.id.clDeliveryHeader;
      // findChildViewById returns null when rootView is not a ViewGroup, so a plain View fails at
      // this first lookup and the error names clDeliveryHeader. If a view with this id exists but
      // is not a ConstraintLayout, the assignment throws ClassCastException instead.
      ConstraintLayout clDeliveryHeader = ViewBindings.findChildViewById(rootView, id);
      if (clDeliveryHeader == null) {
        break missingId;
      }

      id = R.id.clIntercityHeader;
      ConstraintLayout clIntercityHeader = ViewBindings.findChildViewById(rootView, id);
      if (clIntercityHeader == null) {
        break missingId;
      }

      id = R.id.flChangePrice;
      FrameLayout flChangePrice = ViewBindings.findChildViewById(rootView, id);
      if (flChangePrice == null) {
        break missingId;
      }

      id = R.id.flComment;
      FrameLayout flComment = ViewBindings.findChildViewById(rootView, id);
      if (flComment == null) {
        break missingId;
      }

      id = R.id.flCreateOrder;
      FrameLayout flCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (flCreateOrder == null) {
        break missingId;
      }

      id = R.id.flPromotionCodeBottomContainer;
      FrameLayout flPromotionCodeBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPromotionCodeBottomContainer == null) {
        break missingId;
      }

      id = R.id.ivCalcPaymentType;
      ImageView ivCalcPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (ivCalcPaymentType == null) {
        break missingId;
      }

      id = R.id.ivCalcPaymentTypeArrow;
      ImageView ivCalcPaymentTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCalcPaymentTypeArrow == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so if both ivComment and tvTitle were absent, the break
      // here ends the search and only ivComment appears in the error.
      id = R.id.ivComment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivDeliveryIcon;
      ImageView ivDeliveryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryIcon == null) {
        break missingId;
      }

      id = R.id.ivPaymentType;
      ImageView ivPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentType == null) {
        break missingId;
      }

      id = R.id.ivPaymentTypeArrow;
      ImageView ivPaymentTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentTypeArrow == null) {
        break missingId;
      }

      id = R.id.ivPreorder;
      ImageView ivPreorder = ViewBindings.findChildViewById(rootView, id);
      if (ivPreorder == null) {
        break missingId;
      }

      id = R.id.llCalcPaymentType;
      LinearLayout llCalcPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (llCalcPaymentType == null) {
        break missingId;
      }

      id = R.id.llDeliveryUserInfo;
      LinearLayout llDeliveryUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryUserInfo == null) {
        break missingId;
      }

      id = R.id.llIntercityDiscountContainer;
      LinearLayout llIntercityDiscountContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIntercityDiscountContainer == null) {
        break missingId;
      }

      id = R.id.llPaymentType;
      LinearLayout llPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentType == null) {
        break missingId;
      }

      id = R.id.llPriceContainer;
      LinearLayout llPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer == null) {
        break missingId;
      }

      id = R.id.llPromotionCode;
      LinearLayout llPromotionCode = ViewBindings.findChildViewById(rootView, id);
      if (llPromotionCode == null) {
        break missingId;
      }

      id = R.id.llRoot;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.overdraftLine;
      LinearLayout overdraftLine = ViewBindings.findChildViewById(rootView, id);
      if (overdraftLine == null) {
        break missingId;
      }

      id = R.id.overdraftLineText;
      TextView overdraftLineText = ViewBindings.findChildViewById(rootView, id);
      if (overdraftLineText == null) {
        break missingId;
      }

      id = R.id.pgPrice;
      ProgressBar pgPrice = ViewBindings.findChildViewById(rootView, id);
      if (pgPrice == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tvCalcPaymentType;
      TextView tvCalcPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (tvCalcPaymentType == null) {
        break missingId;
      }

      id = R.id.tvCreateOrder;
      TextView tvCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateOrder == null) {
        break missingId;
      }

      id = R.id.tvDeliveryChar;
      TextView tvDeliveryChar = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryChar == null) {
        break missingId;
      }

      id = R.id.tvDeliveryPrice;
      TextView tvDeliveryPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryPrice == null) {
        break missingId;
      }

      id = R.id.tvDeliveryTitle;
      TextView tvDeliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTitle == null) {
        break missingId;
      }

      id = R.id.tvDeliveryUser;
      TextView tvDeliveryUser = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryUser == null) {
        break missingId;
      }

      id = R.id.tvDeliveryUserInfo;
      TextView tvDeliveryUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryUserInfo == null) {
        break missingId;
      }

      id = R.id.tvDeliveryWhoPays;
      TextView tvDeliveryWhoPays = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryWhoPays == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvFullPrice;
      TextView tvFullPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFullPrice == null) {
        break missingId;
      }

      id = R.id.tvPaymentType;
      TextView tvPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentType == null) {
        break missingId;
      }

      id = R.id.tvPriceIntercity;
      TextView tvPriceIntercity = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceIntercity == null) {
        break missingId;
      }

      id = R.id.tvPromotionCode;
      TextView tvPromotionCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionCode == null) {
        break missingId;
      }

      // Last of the 38 lookups; getting past it means every required view was found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of the wrong type whose children
      // are all present throws ClassCastException rather than the missing-view error.
      return new ViewTariffBinding((LinearLayout) rootView, clDeliveryHeader, clIntercityHeader,
          flChangePrice, flComment, flCreateOrder, flPromotionCodeBottomContainer,
          ivCalcPaymentType, ivCalcPaymentTypeArrow, ivComment, ivDeliveryIcon, ivPaymentType,
          ivPaymentTypeArrow, ivPreorder, llCalcPaymentType, llDeliveryUserInfo,
          llIntercityDiscountContainer, llPaymentType, llPriceContainer, llPromotionCode, llRoot,
          overdraftLine, overdraftLineText, pgPrice, rvProducts, tvCalcPaymentType, tvCreateOrder,
          tvDeliveryChar, tvDeliveryPrice, tvDeliveryTitle, tvDeliveryUser, tvDeliveryUserInfo,
          tvDeliveryWhoPays, tvDescription, tvFullPrice, tvPaymentType, tvPriceIntercity,
          tvPromotionCode, tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name, so the message names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers that want to catch a missing view must catch
    // that type; no binding object exists in this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
