/*
 * Binds item_select_promotion_code, a LinearLayout root with a payment ImageView, a payment
 * TextView and a bottom divider View. The inflate overloads produce the tree for bind. bind needs
 * all three children and throws naming the first one absent, so a returned binding has no null
 * field.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemSelectPromotionCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPayment;

  @NonNull
  public final TextView tvPayment;

  /**
   * Declared as plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View vBottomDivider;

  private ItemSelectPromotionCodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPayment, @NonNull TextView tvPayment, @NonNull View vBottomDivider) {
    this.rootView = rootView;
    this.ivPayment = ivPayment;
    this.tvPayment = tvPayment;
    this.vBottomDivider = vBottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectPromotionCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectPromotionCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; when attachToParent is true the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.item_select_promotion_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectPromotionCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run ivPayment, tvPayment, vBottomDivider; the first null ends the block with its ID
    // still in id.
    missingId: {
      id = R.id.ivPayment;
      ImageView ivPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivPayment == null) {
        break missingId;
      }

      id = R.id.tvPayment;
      TextView tvPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPayment == null) {
        break missingId;
      }

      id = R.id.vBottomDivider;
      View vBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDivider == null) {
        break missingId;
      }

      // Built only after all three lookups succeed; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ItemSelectPromotionCodeBinding((LinearLayout) rootView, ivPayment, tvPayment,
          vBottomDivider);
    }
    // If only tvPayment is missing, id is R.id.tvPayment and the message ends in id/tvPayment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
