/*
 * Holds typed references to the views of the view_change_price layout, whose root is a
 * LinearLayout: a price SeekBar with minus and plus image buttons, an accept container, and text
 * views for price, title, surge and description texts. Callers either inflate the layout through
 * one of the two inflate methods or pass an already inflated view to bind. Both paths end in bind,
 * which looks up each of the eighteen child ids and builds the binding only when every one is
 * found. Once built, every field is final and points at a view inside the tree returned by
 * getRoot.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewChangePriceBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and exposed only through getRoot, and bind fills
   * it by casting the view it receives to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout btnAccept;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final LinearLayout llIncreaseDemand;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final SeekBar sbPrice;

  @NonNull
  public final TextView tvCarSearchSpeed;

  @NonNull
  public final TextView tvCreateOrder;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvOverdraftDescription;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChar;

  @NonNull
  public final TextView tvPromotionCodeDescription;

  @NonNull
  public final TextView tvRegular;

  @NonNull
  public final TextView tvSurgeBody;

  @NonNull
  public final TextView tvSurgeTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which passes a found view for each argument; the
   * constructor only stores them.
   */
  private ViewChangePriceBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnAccept,
      @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus,
      @NonNull LinearLayout llIncreaseDemand, @NonNull LinearLayout llPrice,
      @NonNull LinearLayout llTitle, @NonNull SeekBar sbPrice,
      @NonNull TextView tvCarSearchSpeed, @NonNull TextView tvCreateOrder,
      @NonNull TextView tvHigh, @NonNull TextView tvOverdraftDescription,
      @NonNull TextView tvPrice, @NonNull TextView tvPriceChar,
      @NonNull TextView tvPromotionCodeDescription, @NonNull TextView tvRegular,
      @NonNull TextView tvSurgeBody, @NonNull TextView tvSurgeTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.llIncreaseDemand = llIncreaseDemand;
    this.llPrice = llPrice;
    this.llTitle = llTitle;
    this.sbPrice = sbPrice;
    this.tvCarSearchSpeed = tvCarSearchSpeed;
    this.tvCreateOrder = tvCreateOrder;
    this.tvHigh = tvHigh;
    this.tvOverdraftDescription = tvOverdraftDescription;
    this.tvPrice = tvPrice;
    this.tvPriceChar = tvPriceChar;
    this.tvPromotionCodeDescription = tvPromotionCodeDescription;
    this.tvRegular = tvRegular;
    this.tvSurgeBody = tvSurgeBody;
    this.tvSurgeTitle = tvSurgeTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same view that bind received, already narrowed to LinearLayout by the cast in
   * bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes in the XML are not turned into layout params,
   * and the view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ViewChangePriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater with attachToRoot false lets the parent build layout params for
   * the root and still returns the layout's own root rather than parent. The explicit addView then
   * attaches it only when asked. If attachToParent is true, parent must be non-null, or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ViewChangePriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_change_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout lacking any required id fails at inflate time
    // rather than when a field is first used.
    return bind(root);
  }

  @NonNull
  public static ViewChangePriceBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several ids are missing only the first is reported. For
    // example, with ibMinus and tvTitle both absent, id still holds R.id.ibMinus when the block is
    // left.
    missingId: {
      id = R.id.btnAccept;
      FrameLayout btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.llIncreaseDemand;
      LinearLayout llIncreaseDemand = ViewBindings.findChildViewById(rootView, id);
      if (llIncreaseDemand == null) {
        break missingId;
      }

      id = R.id.llPrice;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.sbPrice;
      SeekBar sbPrice = ViewBindings.findChildViewById(rootView, id);
      if (sbPrice == null) {
        break missingId;
      }

      id = R.id.tvCarSearchSpeed;
      TextView tvCarSearchSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvCarSearchSpeed == null) {
        break missingId;
      }

      id = R.id.tvCreateOrder;
      TextView tvCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateOrder == null) {
        break missingId;
      }

      id = R.id.tvHigh;
      TextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tvOverdraftDescription;
      TextView tvOverdraftDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvOverdraftDescription == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceChar;
      TextView tvPriceChar = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceChar == null) {
        break missingId;
      }

      id = R.id.tvPromotionCodeDescription;
      TextView tvPromotionCodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionCodeDescription == null) {
        break missingId;
      }

      id = R.id.tvRegular;
      TextView tvRegular = ViewBindings.findChildViewById(rootView, id);
      if (tvRegular == null) {
        break missingId;
      }

      id = R.id.tvSurgeBody;
      TextView tvSurgeBody = ViewBindings.findChildViewById(rootView, id);
      if (tvSurgeBody == null) {
        break missingId;
      }

      id = R.id.tvSurgeTitle;
      TextView tvSurgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSurgeTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes after all the lookups, so a missing child is reported before a root
      // that is not a LinearLayout. Such a root would raise a ClassCastException here.
      return new ViewChangePriceBinding((LinearLayout) rootView, btnAccept, ibMinus, ibPlus,
          llIncreaseDemand, llPrice, llTitle, sbPrice, tvCarSearchSpeed, tvCreateOrder, tvHigh,
          tvOverdraftDescription, tvPrice, tvPriceChar, tvPromotionCodeDescription, tvRegular,
          tvSurgeBody, tvSurgeTitle, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view; with tvPrice absent, it ends in id/tvPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
