/*
 * Inflates the fragment_pay_overdraft layout, or wraps a view already inflated from it, and keeps
 * direct references to seventeen of its views plus the root, so callers avoid repeated id lookups.
 * Both inflate overloads end in bind. bind resolves each view by id in a fixed order and builds
 * the object only after every lookup has succeeded. All references are final and set once in the
 * private constructor, so a binding always reflects one view tree, and inflating again gives a new
 * binding over new views. A missing id ends bind with a NullPointerException that names that id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete type.
 */
public final class FragmentPayOverdraftBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnGooglePay;

  @NonNull
  public final ButtonView btnPayOverdraft;

  @NonNull
  public final LinearLayout flAddCard;

  @NonNull
  public final ImageView imPaymentError;

  @NonNull
  public final ImageView ivGooglePayCheck;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView overdraftTitle;

  @NonNull
  public final CardView paymentError;

  @NonNull
  public final LinearLayoutCompat paymentMethodsLayout;

  @NonNull
  public final ProgressBar pbAddCard;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvAddCard;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvGooglePay;

  /**
   * Declared as plain View, so the lookup accepts whatever view class carries the vCardsDivider
   * id.
   */
  @NonNull
  public final View vCardsDivider;

  /**
   * Private so that instances come only from bind, which passes views that were all found non-null
   * under the same root.
   */
  private FragmentPayOverdraftBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnGooglePay, @NonNull ButtonView btnPayOverdraft,
      @NonNull LinearLayout flAddCard, @NonNull ImageView imPaymentError,
      @NonNull ImageView ivGooglePayCheck, @NonNull LinearLayout llTitle,
      @NonNull TextView overdraftTitle, @NonNull CardView paymentError,
      @NonNull LinearLayoutCompat paymentMethodsLayout, @NonNull ProgressBar pbAddCard,
      @NonNull RecyclerView rvCards, @NonNull TextView textView, @NonNull ToolbarView toolbarView,
      @NonNull TextView tvAddCard, @NonNull TextView tvDescription, @NonNull TextView tvGooglePay,
      @NonNull View vCardsDivider) {
    this.rootView = rootView;
    this.btnGooglePay = btnGooglePay;
    this.btnPayOverdraft = btnPayOverdraft;
    this.flAddCard = flAddCard;
    this.imPaymentError = imPaymentError;
    this.ivGooglePayCheck = ivGooglePayCheck;
    this.llTitle = llTitle;
    this.overdraftTitle = overdraftTitle;
    this.paymentError = paymentError;
    this.paymentMethodsLayout = paymentMethodsLayout;
    this.pbAddCard = pbAddCard;
    this.rvCards = rvCards;
    this.textView = textView;
    this.toolbarView = toolbarView;
    this.tvAddCard = tvAddCard;
    this.tvDescription = tvDescription;
    this.tvGooglePay = tvGooglePay;
    this.vCardsDivider = vCardsDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentPayOverdraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayOverdraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false is needed even when attaching, because with true LayoutInflater returns the
    // parent instead of the inflated root, and bind would then search the wrong view; the parent
    // is still passed so the root receives layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_pay_overdraft, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayOverdraftBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the constructor and falls
    // through to the error code below; only the first missing id in this order is reported.
    missingId: {
      id = R.id.btnGooglePay;
      // ViewBindings.findChildViewById searches the views under rootView for this id and returns
      // null when none matches, which is the only failure tested here.
      LinearLayout btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.btnPayOverdraft;
      ButtonView btnPayOverdraft = ViewBindings.findChildViewById(rootView, id);
      if (btnPayOverdraft == null) {
        break missingId;
      }

      id = R.id.flAddCard;
      LinearLayout flAddCard = ViewBindings.findChildViewById(rootView, id);
      if (flAddCard == null) {
        break missingId;
      }

      id = R.id.imPaymentError;
      ImageView imPaymentError = ViewBindings.findChildViewById(rootView, id);
      if (imPaymentError == null) {
        break missingId;
      }

      id = R.id.ivGooglePayCheck;
      ImageView ivGooglePayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivGooglePayCheck == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      // The resource id is overdraft_title while the field is overdraftTitle, so renaming either
      // side must keep this pairing.
      id = R.id.overdraft_title;
      TextView overdraftTitle = ViewBindings.findChildViewById(rootView, id);
      if (overdraftTitle == null) {
        break missingId;
      }

      id = R.id.paymentError;
      CardView paymentError = ViewBindings.findChildViewById(rootView, id);
      if (paymentError == null) {
        break missingId;
      }

      id = R.id.paymentMethodsLayout;
      LinearLayoutCompat paymentMethodsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsLayout == null) {
        break missingId;
      }

      id = R.id.pbAddCard;
      ProgressBar pbAddCard = ViewBindings.findChildViewById(rootView, id);
      if (pbAddCard == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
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

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvGooglePay;
      TextView tvGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (tvGooglePay == null) {
        break missingId;
      }

      id = R.id.vCardsDivider;
      View vCardsDivider = ViewBindings.findChildViewById(rootView, id);
      if (vCardsDivider == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; a root of another class
      // throws ClassCastException here, after all lookups have passed.
      return new FragmentPayOverdraftBinding((LinearLayout) rootView, btnGooglePay, btnPayOverdraft,
          flAddCard, imPaymentError, ivGooglePayCheck, llTitle, overdraftTitle, paymentError,
          paymentMethodsLayout, pbAddCard, rvCards, textView, toolbarView, tvAddCard, tvDescription,
          tvGooglePay, vCardsDivider);
    }
    // Example: if only rvCards is missing, the ten earlier lookups succeed, id equals R.id.rvCards
    // at the break, and getResourceName turns it into its full resource name, ending in
    // id/rvCards, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means callers of bind and inflate never receive a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
