/*
 * Inflates the fragment_promotion_codes_empty_list layout, or wraps a view from it, and keeps only
 * the LinearLayout root, since no child views are bound. bind therefore performs no id lookups and
 * fails only on a null root or a root that is not a LinearLayout.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvavia.taxi.R;

public final class FragmentPromotionCodesEmptyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentPromotionCodesEmptyListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionCodesEmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionCodesEmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root rather than parent; a given parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_promotion_codes_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionCodesEmptyListBinding bind(@NonNull View rootView) {
    // This explicit check takes the place of the id lookups in the other bindings: a null root
    // becomes a NullPointerException labelled rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentPromotionCodesEmptyListBinding((LinearLayout) rootView);
  }
}
