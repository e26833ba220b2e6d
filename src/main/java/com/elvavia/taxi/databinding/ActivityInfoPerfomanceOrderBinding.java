/*
 * Binds the activity_info_perfomance_order layout, whose LinearLayout root holds thirty required
 * child views: two ButtonViews, eight LinearLayouts, a ProgressBar, a RecyclerView, a ToolbarView
 * and seventeen TextViews. Every inflate path ends in bind, which fetches the thirty children by
 * id one after another. The binding is constructed only when all of them are found, so every
 * public field of a returned binding is non-null. The fields are final and never change after
 * construction, and the tree is attached through getRoot().
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityInfoPerfomanceOrderBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), whose return type is narrowed to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvEvaluateRide;

  @NonNull
  public final ButtonView bvLeaveTips;

  @NonNull
  public final LinearLayout llBonus;

  @NonNull
  public final LinearLayout llCashAmount;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final LinearLayout llOverdraftPayment;

  @NonNull
  public final LinearLayout llPaidTime;

  @NonNull
  public final LinearLayout llPayed;

  @NonNull
  public final LinearLayout llPhoneNumber;

  @NonNull
  public final LinearLayout llRecipient;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RecyclerView rvAddress;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvCarModel;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvCardPayedInfo;

  @NonNull
  public final TextView tvCashPrice;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOverdraftPrice;

  @NonNull
  public final TextView tvPaidTimeAmount;

  @NonNull
  public final TextView tvPayed;

  @NonNull
  public final TextView tvPayment;

  @NonNull
  public final TextView tvPaymentStatus;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvRecipient;

  @NonNull
  public final TextView tvTitlePayed;

  /**
   * Takes the root plus all thirty children by position. Many share a type (eight LinearLayouts,
   * seventeen TextViews), so swapping two arguments of the same type still compiles. The parameter
   * order here must match the argument order of the call in bind.
   */
  private ActivityInfoPerfomanceOrderBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView bvEvaluateRide, @NonNull ButtonView bvLeaveTips,
      @NonNull LinearLayout llBonus, @NonNull LinearLayout llCashAmount,
      @NonNull LinearLayout llComment, @NonNull LinearLayout llOverdraftPayment,
      @NonNull LinearLayout llPaidTime, @NonNull LinearLayout llPayed,
      @NonNull LinearLayout llPhoneNumber, @NonNull LinearLayout llRecipient,
      @NonNull ProgressBar pb, @NonNull RecyclerView rvAddress,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvBonus, @NonNull TextView tvCarModel,
      @NonNull TextView tvCardNumber, @NonNull TextView tvCardPayedInfo,
      @NonNull TextView tvCashPrice, @NonNull TextView tvComment, @NonNull TextView tvDate,
      @NonNull TextView tvOverdraftPrice, @NonNull TextView tvPaidTimeAmount,
      @NonNull TextView tvPayed, @NonNull TextView tvPayment, @NonNull TextView tvPaymentStatus,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvPrice, @NonNull TextView tvProduct,
      @NonNull TextView tvRecipient, @NonNull TextView tvTitlePayed) {
    this.rootView = rootView;
    this.bvEvaluateRide = bvEvaluateRide;
    this.bvLeaveTips = bvLeaveTips;
    this.llBonus = llBonus;
    this.llCashAmount = llCashAmount;
    this.llComment = llComment;
    this.llOverdraftPayment = llOverdraftPayment;
    this.llPaidTime = llPaidTime;
    this.llPayed = llPayed;
    this.llPhoneNumber = llPhoneNumber;
    this.llRecipient = llRecipient;
    this.pb = pb;
    this.rvAddress = rvAddress;
    this.toolbarView = toolbarView;
    this.tvBonus = tvBonus;
    this.tvCarModel = tvCarModel;
    this.tvCardNumber = tvCardNumber;
    this.tvCardPayedInfo = tvCardPayedInfo;
    this.tvCashPrice = tvCashPrice;
    this.tvComment = tvComment;
    this.tvDate = tvDate;
    this.tvOverdraftPrice = tvOverdraftPrice;
    this.tvPaidTimeAmount = tvPaidTimeAmount;
    this.tvPayed = tvPayed;
    this.tvPayment = tvPayment;
    this.tvPaymentStatus = tvPaymentStatus;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPrice = tvPrice;
    this.tvProduct = tvProduct;
    this.tvRecipient = tvRecipient;
    this.tvTitlePayed = tvTitlePayed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoPerfomanceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's XML layout attributes are not
    // applied as LayoutParams; the caller attaches getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoPerfomanceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so LayoutInflater returns this layout's root, which bind
    // needs. When attaching is requested, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.activity_info_perfomance_order, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Keeps no cache: each call walks the tree again for all thirty ids and returns a new binding
   * object, so binding the same tree twice yields two objects referring to the same views.
   */
  @NonNull
  public static ActivityInfoPerfomanceOrderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The thirty lookups run in constructor-parameter order. id is overwritten before each one,
      // so at any break it holds exactly the view that was not found.
      id = R.id.bvEvaluateRide;
      ButtonView bvEvaluateRide = ViewBindings.findChildViewById(rootView, id);
      if (bvEvaluateRide == null) {
        break missingId;
      }

      id = R.id.bvLeaveTips;
      ButtonView bvLeaveTips = ViewBindings.findChildViewById(rootView, id);
      if (bvLeaveTips == null) {
        break missingId;
      }

      // The eight LinearLayout lookups start here. findChildViewById is generic and the class is
      // checked only at the assignment, so a view of another class carrying this id throws
      // ClassCastException rather than being reported missing.
      id = R.id.llBonus;
      LinearLayout llBonus = ViewBindings.findChildViewById(rootView, id);
      if (llBonus == null) {
        break missingId;
      }

      id = R.id.llCashAmount;
      LinearLayout llCashAmount = ViewBindings.findChildViewById(rootView, id);
      if (llCashAmount == null) {
        break missingId;
      }

      // If llComment and tvComment were both absent, this earlier check is the one reported, and
      // tvComment is never searched.
      id = R.id.llComment;
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.llOverdraftPayment;
      LinearLayout llOverdraftPayment = ViewBindings.findChildViewById(rootView, id);
      if (llOverdraftPayment == null) {
        break missingId;
      }

      id = R.id.llPaidTime;
      LinearLayout llPaidTime = ViewBindings.findChildViewById(rootView, id);
      if (llPaidTime == null) {
        break missingId;
      }

      id = R.id.llPayed;
      LinearLayout llPayed = ViewBindings.findChildViewById(rootView, id);
      if (llPayed == null) {
        break missingId;
      }

      id = R.id.llPhoneNumber;
      LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumber == null) {
        break missingId;
      }

      id = R.id.llRecipient;
      LinearLayout llRecipient = ViewBindings.findChildViewById(rootView, id);
      if (llRecipient == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      // The RecyclerView is only located here; it gets no adapter or layout manager, which callers
      // must supply before it shows anything.
      id = R.id.rvAddress;
      RecyclerView rvAddress = ViewBindings.findChildViewById(rootView, id);
      if (rvAddress == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Seventeen TextView lookups follow. The first absent one ends the search, so with tvDate
      // and tvPrice both missing the message names only tvDate.
      id = R.id.tvBonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tvCarModel;
      TextView tvCarModel = ViewBindings.findChildViewById(rootView, id);
      if (tvCarModel == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvCardPayedInfo;
      TextView tvCardPayedInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPayedInfo == null) {
        break missingId;
      }

      id = R.id.tvCashPrice;
      TextView tvCashPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCashPrice == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvOverdraftPrice;
      TextView tvOverdraftPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdraftPrice == null) {
        break missingId;
      }

      id = R.id.tvPaidTimeAmount;
      TextView tvPaidTimeAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidTimeAmount == null) {
        break missingId;
      }

      // tvPayed is searched after llPayed, which sits twelve lookups earlier; only the first of
      // any missing pair is reported.
      id = R.id.tvPayed;
      TextView tvPayed = ViewBindings.findChildViewById(rootView, id);
      if (tvPayed == null) {
        break missingId;
      }

      id = R.id.tvPayment;
      TextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      id = R.id.tvPaymentStatus;
      TextView tvPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProduct;
      TextView tvProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct == null) {
        break missingId;
      }

      id = R.id.tvRecipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      // This last lookup succeeding means all thirty children exist, and control falls through to
      // construction instead of reaching the throw.
      id = R.id.tvTitlePayed;
      TextView tvTitlePayed = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePayed == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must be a LinearLayout. Otherwise
      // ClassCastException is thrown here, after all thirty lookups have succeeded.
      return new ActivityInfoPerfomanceOrderBinding((LinearLayout) rootView, bvEvaluateRide,
          bvLeaveTips, llBonus, llCashAmount, llComment, llOverdraftPayment, llPaidTime, llPayed,
          llPhoneNumber, llRecipient, pb, rvAddress, toolbarView, tvBonus, tvCarModel, tvCardNumber,
          tvCardPayedInfo, tvCashPrice, tvComment, tvDate, tvOverdraftPrice, tvPaidTimeAmount,
          tvPayed, tvPayment, tvPaymentStatus, tvPhoneNumber, tvPrice, tvProduct, tvRecipient,
          tvTitlePayed);
    }
    // For example, "com.elvavia.taxi:id/tvTitlePayed" when only the last view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reachable only through one of the thirty breaks, so the message always names a single id and
    // never lists several missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
