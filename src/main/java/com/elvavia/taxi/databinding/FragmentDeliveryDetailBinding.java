/*
 * Wraps the fragment_delivery_detail layout and exposes its FrameLayout root and nineteen
 * descendant views as final fields, so callers reach each view without their own lookups. Both
 * inflate overloads end in bind, which finds every child by id in a fixed order and passes them to
 * the private constructor. If any id cannot be found in the tree, bind throws a
 * NullPointerException naming the first missing resource, so a returned binding never holds a null
 * view. Fields are assigned once and never reassigned.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.WhoPaysView;

/**
 * Each public field points into the same view tree as rootView, so changing a field's view changes
 * what getRoot shows.
 */
public final class FragmentDeliveryDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvNext;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivContacts;

  @NonNull
  public final ImageView ivNameClear;

  @NonNull
  public final ImageView ivPayment;

  @NonNull
  public final ImageView ivPaymentArrow;

  @NonNull
  public final LinearLayout llNameContainer;

  @NonNull
  public final LinearLayout llPayment;

  @NonNull
  public final LinearLayout llPaymentSelected;

  @NonNull
  public final LinearLayout llPhoneNumberContainer;

  @NonNull
  public final LinearLayout llWhoPays;

  @NonNull
  public final LinearLayout llWhoPaysSelected;

  @NonNull
  public final TextView tvNameTitle;

  @NonNull
  public final TextView tvPaymentSelected;

  @NonNull
  public final TextView tvPaymentUnselected;

  @NonNull
  public final TextView tvWhoPaysSelected;

  @NonNull
  public final TextView tvWhoPaysUnselected;

  @NonNull
  public final WhoPaysView whoPaysView;

  /**
   * Private, so bind is the only way in; that is what lets every parameter be marked non-null,
   * since bind has already rejected nulls.
   */
  private FragmentDeliveryDetailBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvNext,
      @NonNull EditText etName, @NonNull EditText etPhone, @NonNull ImageView ivContacts,
      @NonNull ImageView ivNameClear, @NonNull ImageView ivPayment,
      @NonNull ImageView ivPaymentArrow, @NonNull LinearLayout llNameContainer,
      @NonNull LinearLayout llPayment, @NonNull LinearLayout llPaymentSelected,
      @NonNull LinearLayout llPhoneNumberContainer, @NonNull LinearLayout llWhoPays,
      @NonNull LinearLayout llWhoPaysSelected, @NonNull TextView tvNameTitle,
      @NonNull TextView tvPaymentSelected, @NonNull TextView tvPaymentUnselected,
      @NonNull TextView tvWhoPaysSelected, @NonNull TextView tvWhoPaysUnselected,
      @NonNull WhoPaysView whoPaysView) {
    this.rootView = rootView;
    this.bvNext = bvNext;
    this.etName = etName;
    this.etPhone = etPhone;
    this.ivContacts = ivContacts;
    this.ivNameClear = ivNameClear;
    this.ivPayment = ivPayment;
    this.ivPaymentArrow = ivPaymentArrow;
    this.llNameContainer = llNameContainer;
    this.llPayment = llPayment;
    this.llPaymentSelected = llPaymentSelected;
    this.llPhoneNumberContainer = llPhoneNumberContainer;
    this.llWhoPays = llWhoPays;
    this.llWhoPaysSelected = llWhoPaysSelected;
    this.tvNameTitle = tvNameTitle;
    this.tvPaymentSelected = tvPaymentSelected;
    this.tvPaymentUnselected = tvPaymentUnselected;
    this.tvWhoPaysSelected = tvWhoPaysSelected;
    this.tvWhoPaysUnselected = tvWhoPaysUnselected;
    this.whoPaysView = whoPaysView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same instance on every call; this is the view a fragment would hand back as its
    // content.
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has nothing to build layout params against, so the root's
    // layout_width and layout_height are ignored; use the three-argument overload when they
    // matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching: inflate with true would return the parent
    // rather than the layout root, and bind needs the root. The parent is still passed so the root
    // gets matching layout params.
    View root = inflater.inflate(R.layout.fragment_delivery_detail, parent, false);
    // Attaching is done by hand after inflation; a true flag with a null parent fails with
    // NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every lookup writes its id into id before searching, so a break leaves id naming the view
    // that failed; the success path returns from inside the block, so code after it runs only on
    // failure.
    missingId: {
      id = R.id.bvNext;
      // findChildViewById searches the descendants of rootView and its result is typed by the
      // variable, so a view of the wrong class under this id ends in ClassCastException rather
      // than the missing-view error.
      ButtonView bvNext = ViewBindings.findChildViewById(rootView, id);
      if (bvNext == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivContacts;
      ImageView ivContacts = ViewBindings.findChildViewById(rootView, id);
      if (ivContacts == null) {
        break missingId;
      }

      id = R.id.ivNameClear;
      ImageView ivNameClear = ViewBindings.findChildViewById(rootView, id);
      if (ivNameClear == null) {
        break missingId;
      }

      id = R.id.ivPayment;
      ImageView ivPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivPayment == null) {
        break missingId;
      }

      id = R.id.ivPaymentArrow;
      ImageView ivPaymentArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentArrow == null) {
        break missingId;
      }

      id = R.id.llNameContainer;
      LinearLayout llNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNameContainer == null) {
        break missingId;
      }

      id = R.id.llPayment;
      LinearLayout llPayment = ViewBindings.findChildViewById(rootView, id);
      if (llPayment == null) {
        break missingId;
      }

      id = R.id.llPaymentSelected;
      LinearLayout llPaymentSelected = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentSelected == null) {
        break missingId;
      }

      id = R.id.llPhoneNumberContainer;
      LinearLayout llPhoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.llWhoPays;
      LinearLayout llWhoPays = ViewBindings.findChildViewById(rootView, id);
      if (llWhoPays == null) {
        break missingId;
      }

      id = R.id.llWhoPaysSelected;
      LinearLayout llWhoPaysSelected = ViewBindings.findChildViewById(rootView, id);
      if (llWhoPaysSelected == null) {
        break missingId;
      }

      id = R.id.tvNameTitle;
      TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      id = R.id.tvPaymentSelected;
      TextView tvPaymentSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentSelected == null) {
        break missingId;
      }

      id = R.id.tvPaymentUnselected;
      TextView tvPaymentUnselected = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentUnselected == null) {
        break missingId;
      }

      id = R.id.tvWhoPaysSelected;
      TextView tvWhoPaysSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvWhoPaysSelected == null) {
        break missingId;
      }

      id = R.id.tvWhoPaysUnselected;
      TextView tvWhoPaysUnselected = ViewBindings.findChildViewById(rootView, id);
      if (tvWhoPaysUnselected == null) {
        break missingId;
      }

      id = R.id.whoPaysView;
      WhoPaysView whoPaysView = ViewBindings.findChildViewById(rootView, id);
      if (whoPaysView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type throws
      // ClassCastException here after all lookups succeeded.
      return new FragmentDeliveryDetailBinding((FrameLayout) rootView, bvNext, etName, etPhone,
          ivContacts, ivNameClear, ivPayment, ivPaymentArrow, llNameContainer, llPayment,
          llPaymentSelected, llPhoneNumberContainer, llWhoPays, llWhoPaysSelected, tvNameTitle,
          tvPaymentSelected, tvPaymentUnselected, tvWhoPaysSelected, tvWhoPaysUnselected,
          whoPaysView);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, for example
    // ending in id/etPhone when the phone field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with that name; the exception is unchecked, so
    // inflate and bind callers receive it without declaring it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
