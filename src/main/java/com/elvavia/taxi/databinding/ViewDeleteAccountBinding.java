/*
 * Binds the view_delete_account layout, a FrameLayout root with two ButtonViews, one to close and
 * one to delete. Both inflate overloads end in bind, which looks up the two ids in order. If one
 * is missing, bind throws a NullPointerException with that id's resource name instead of returning
 * a partial binding.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ButtonView bvDelete;

  /**
   * Private and reached only from bind, so both buttons are always found views.
   */
  private ViewDeleteAccountBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvClose,
      @NonNull ButtonView bvDelete) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.bvDelete = bvDelete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout params derived from parent and still
    // returns the root itself. addView attaches it when requested and then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeleteAccountBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.bvDelete;
      ButtonView bvDelete = ViewBindings.findChildViewById(rootView, id);
      if (bvDelete == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view given to bind is not a FrameLayout.
      return new ViewDeleteAccountBinding((FrameLayout) rootView, bvClose, bvDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
