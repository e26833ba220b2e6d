/*
 * Inflates the fragment_promotion_codes_list layout, or wraps a view from it, and exposes its
 * LinearLayout root and one RecyclerView, rvPromotionCodes. inflate delegates to bind, which
 * resolves that single id and builds the binding only when it is found.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class FragmentPromotionCodesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPromotionCodes;

  private FragmentPromotionCodesListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPromotionCodes) {
    this.rootView = rootView;
    this.rvPromotionCodes = rvPromotionCodes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionCodesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionCodesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately after inflation so that inflate returns the root itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_promotion_codes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionCodesListBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the break path can only report rvPromotionCodes, resolved to its
    // resource name.
    missingId: {
      id = R.id.rvPromotionCodes;
      RecyclerView rvPromotionCodes = ViewBindings.findChildViewById(rootView, id);
      if (rvPromotionCodes == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a root of another class throws
      // ClassCastException.
      return new FragmentPromotionCodesListBinding((LinearLayout) rootView, rvPromotionCodes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
