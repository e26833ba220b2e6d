/*
 * Binds the view_entrance layout, exposing its FrameLayout root along with a FrameLayout named
 * btnConfirm, an EntrancePickerView, a TextView and a plain View. inflate creates the hierarchy
 * and hands it to bind. bind checks the four children in declaration order and throws for the
 * first absent one, so a returned binding has every field set.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.textpicker.EntrancePickerView;

public final class ViewEntranceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Although its name reads as a button, this field is declared as a FrameLayout. If the view
   * under this id is not a FrameLayout, the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout btnConfirm;

  @NonNull
  public final EntrancePickerView epvPicker;

  @NonNull
  public final TextView tvCreateOrder;

  /**
   * This field is held only as a base View, so using anything beyond View methods needs a cast.
   */
  @NonNull
  public final View vScrollLineHelper;

  private ViewEntranceBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnConfirm,
      @NonNull EntrancePickerView epvPicker, @NonNull TextView tvCreateOrder,
      @NonNull View vScrollLineHelper) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.epvPicker = epvPicker;
    this.tvCreateOrder = tvCreateOrder;
    this.vScrollLineHelper = vScrollLineHelper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_entrance, parent, false);
    // Attaching needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEntranceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookup order decides which id is reported when several are missing. If both
    // tvCreateOrder and vScrollLineHelper are absent, only tvCreateOrder is named.
    missingId: {
      id = R.id.btnConfirm;
      FrameLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.epvPicker;
      EntrancePickerView epvPicker = ViewBindings.findChildViewById(rootView, id);
      if (epvPicker == null) {
        break missingId;
      }

      id = R.id.tvCreateOrder;
      TextView tvCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateOrder == null) {
        break missingId;
      }

      id = R.id.vScrollLineHelper;
      View vScrollLineHelper = ViewBindings.findChildViewById(rootView, id);
      if (vScrollLineHelper == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, which fails with a ClassCastException for any other root
      // type.
      return new ViewEntranceBinding((FrameLayout) rootView, btnConfirm, epvPicker, tvCreateOrder,
          vScrollLineHelper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
