/*
 * Builds a typed holder for the select-payment layout. inflate loads
 * R.layout.fragment_select_payment and passes the view to bind, which looks up twenty-three child
 * views by ID and hands them, with the root, to the private constructor. The constructor is
 * reached only from bind, and bind returns only after every lookup succeeds, so every field of an
 * instance is non-null and lies inside the tree returned by getRoot. The first ID that cannot be
 * found aborts binding with a NullPointerException naming that ID, so the layout and this class
 * must agree on IDs and view types.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ChangePaymentWayView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class FragmentSelectPaymentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires. It is
   * the same object passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor. Its declared type must
   * match the view class the layout uses for that ID, or the assignment in bind fails with a
   * ClassCastException instead of returning null.
   */
  @NonNull
  public final LinearLayout btnBonuses;

  @NonNull
  public final LinearLayout btnCash;

  @NonNull
  public final LinearLayout btnGooglePay;

  @NonNull
  public final ChangePaymentWayView changePaymentWayView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CardView cvCardsNotAvailable;

  @NonNull
  public final CardView cvNotification;

  @NonNull
  public final ImageView ivBonus;

  @NonNull
  public final ImageView ivBonusCheck;

  @NonNull
  public final ImageView ivCashCheck;

  @NonNull
  public final ImageView ivGooglePayCheck;

  @NonNull
  public final LinearLayout llAddCard;

  @NonNull
  public final ProgressBar pbAddCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvAddCard;

  @NonNull
  public final TextView tvBonusTitle;

  @NonNull
  public final TextView tvCardsNotAvailable;

  @NonNull
  public final TextView tvCash;

  @NonNull
  public final TextView tvGooglePay;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvSwipeCardHint;

  /**
   * Only stores the references and does no lookup or checking of its own, which is why it is
   * reachable only from bind.
   */
  private FragmentSelectPaymentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btnBonuses, @NonNull LinearLayout btnCash,
      @NonNull LinearLayout btnGooglePay, @NonNull ChangePaymentWayView changePaymentWayView,
      @NonNull LinearLayout container, @NonNull CardView cvCardsNotAvailable,
      @NonNull CardView cvNotification, @NonNull ImageView ivBonus, @NonNull ImageView ivBonusCheck,
      @NonNull ImageView ivCashCheck, @NonNull ImageView ivGooglePayCheck,
      @NonNull LinearLayout llAddCard, @NonNull ProgressBar pbAddCard,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvCards,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvAddCard,
      @NonNull TextView tvBonusTitle, @NonNull TextView tvCardsNotAvailable,
      @NonNull TextView tvCash, @NonNull TextView tvGooglePay, @NonNull TextView tvNotification,
      @NonNull TextView tvSwipeCardHint) {
    this.rootView = rootView;
    this.btnBonuses = btnBonuses;
    this.btnCash = btnCash;
    this.btnGooglePay = btnGooglePay;
    this.changePaymentWayView = changePaymentWayView;
    this.container = container;
    this.cvCardsNotAvailable = cvCardsNotAvailable;
    this.cvNotification = cvNotification;
    this.ivBonus = ivBonus;
    this.ivBonusCheck = ivBonusCheck;
    this.ivCashCheck = ivCashCheck;
    this.ivGooglePayCheck = ivGooglePayCheck;
    this.llAddCard = llAddCard;
    this.pbAddCard = pbAddCard;
    this.progressBar = progressBar;
    this.rvCards = rvCards;
    this.toolbarView = toolbarView;
    this.tvAddCard = tvAddCard;
    this.tvBonusTitle = tvBonusTitle;
    this.tvCardsNotAvailable = tvCardsNotAvailable;
    this.tvCash = tvCash;
    this.tvGooglePay = tvGooglePay;
    this.tvNotification = tvNotification;
    this.tvSwipeCardHint = tvSwipeCardHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root's layout_ attributes
   * get no container to build layout parameters from, and the root is not attached anywhere.
   */
  @NonNull
  public static FragmentSelectPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the attach step
   * calls parent.addView directly.
   */
  @NonNull
  public static FragmentSelectPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because LayoutInflater returns the parent rather than the
    // new view when asked to attach. Passing parent still lets the root's layout parameters be
    // built from it.
    View root = inflater.inflate(R.layout.fragment_select_payment, parent, false);
    // Attaching by hand afterwards has the same effect as an attached inflate, while root stays
    // the inflated layout that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout inflated from this layout, or the cast at the return throws a
   * ClassCastException after all the lookups have passed.
   */
  @NonNull
  public static FragmentSelectPaymentBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID of the view
    // that was not found.
    int id;
    // Any failed lookup breaks out of this block to the error path below, and only falling through
    // to the return counts as success. Lookups run in field order, so if several views are missing
    // only the first is reported.
    missingId: {
      // Assigning id before each lookup is what makes the message name the right view. A lookup
      // added without this assignment would report the previous ID.
      id = R.id.btnBonuses;
      LinearLayout btnBonuses = ViewBindings.findChildViewById(rootView, id);
      if (btnBonuses == null) {
        break missingId;
      }

      id = R.id.btnCash;
      LinearLayout btnCash = ViewBindings.findChildViewById(rootView, id);
      if (btnCash == null) {
        break missingId;
      }

      id = R.id.btnGooglePay;
      LinearLayout btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.changePaymentWayView;
      ChangePaymentWayView changePaymentWayView = ViewBindings.findChildViewById(rootView, id);
      if (changePaymentWayView == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cvCardsNotAvailable;
      CardView cvCardsNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (cvCardsNotAvailable == null) {
        break missingId;
      }

      id = R.id.cvNotification;
      CardView cvNotification = ViewBindings.findChildViewById(rootView, id);
      if (cvNotification == null) {
        break missingId;
      }

      id = R.id.ivBonus;
      ImageView ivBonus = ViewBindings.findChildViewById(rootView, id);
      if (ivBonus == null) {
        break missingId;
      }

      id = R.id.ivBonusCheck;
      ImageView ivBonusCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivBonusCheck == null) {
        break missingId;
      }

      id = R.id.ivCashCheck;
      ImageView ivCashCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCashCheck == null) {
        break missingId;
      }

      id = R.id.ivGooglePayCheck;
      ImageView ivGooglePayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivGooglePayCheck == null) {
        break missingId;
      }

      id = R.id.llAddCard;
      LinearLayout llAddCard = ViewBindings.findChildViewById(rootView, id);
      if (llAddCard == null) {
        break missingId;
      }

      id = R.id.pbAddCard;
      ProgressBar pbAddCard = ViewBindings.findChildViewById(rootView, id);
      if (pbAddCard == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvAddCard;
      TextView tvAddCard = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCard == null) {
        break missingId;
      }

      id = R.id.tvBonusTitle;
      TextView tvBonusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusTitle == null) {
        break missingId;
      }

      id = R.id.tvCardsNotAvailable;
      TextView tvCardsNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvCardsNotAvailable == null) {
        break missingId;
      }

      id = R.id.tvCash;
      TextView tvCash = ViewBindings.findChildViewById(rootView, id);
      if (tvCash == null) {
        break missingId;
      }

      id = R.id.tvGooglePay;
      TextView tvGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (tvGooglePay == null) {
        break missingId;
      }

      id = R.id.tvNotification;
      TextView tvNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tvSwipeCardHint;
      TextView tvSwipeCardHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeCardHint == null) {
        break missingId;
      }

      // The arguments must stay in the constructor's parameter order. Several share a type, so a
      // swap would compile but bind the wrong view.
      return new FragmentSelectPaymentBinding((FrameLayout) rootView, btnBonuses, btnCash,
          btnGooglePay, changePaymentWayView, container, cvCardsNotAvailable, cvNotification,
          ivBonus, ivBonusCheck, ivCashCheck, ivGooglePayCheck, llAddCard, pbAddCard, progressBar,
          rvCards, toolbarView, tvAddCard, tvBonusTitle, tvCardsNotAvailable, tvCash, tvGooglePay,
          tvNotification, tvSwipeCardHint);
    }
    // Example: if btnCash is absent, the btnBonuses lookup passes and the next one breaks with id
    // equal to R.id.btnCash. getResourceName then turns that number into its full
    // package:type/name form for the message. This local does not clash with the label of the same
    // name, because Java keeps labels in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
