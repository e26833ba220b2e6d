/*
 * Binds the item_city layout, whose root is itself the only view of interest, a TextView; bind
 * performs no child lookups and only rejects null and casts.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvavia.taxi.R;

public final class ItemCityBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView as the private root.
   */
  @NonNull
  public final TextView tvName;

  private ItemCityBinding(@NonNull TextView rootView, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCityBinding bind(@NonNull View rootView) {
    // No lookup would fail on a null root, so it is rejected explicitly with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvName is the root cast, so both fields share one view; a root that is not a TextView throws
    // ClassCastException.
    TextView tvName = (TextView) rootView;

    return new ItemCityBinding((TextView) rootView, tvName);
  }
}
