/*
 * Binds the view_item_option layout, whose root is a LinearLayout holding an ImageView, a nested
 * LinearLayout, a TextView and a plain View. inflate creates the tree and calls bind. bind
 * resolves each child id in order and throws naming the first missing one, so a returned binding
 * has all four children set.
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

public final class ViewItemOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * bind finds this through findChildViewById, which searches only below the root. So this is a
   * descendant LinearLayout, never the same object as rootView.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvText;

  /**
   * This field is held as a base View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vDivider;

  private ViewItemOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llRoot, @NonNull TextView tvText, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llRoot = llRoot;
    this.tvText = tvText;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_item_option, parent, false);
    // Attaching calls addView on parent, so parent must be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is ivIcon, llRoot, tvText, vDivider. With ivIcon present and llRoot missing,
    // the reported name is llRoot even if later views are also absent.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llRoot;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Unlike the FrameLayout-rooted bindings, this one casts the root to LinearLayout, so a root
      // of another type fails with a ClassCastException.
      return new ViewItemOptionBinding((LinearLayout) rootView, ivIcon, llRoot, tvText, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
