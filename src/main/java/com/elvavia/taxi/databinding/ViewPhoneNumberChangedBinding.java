/*
 * Wraps the view_phone_number_changed layout in typed fields for a TimedSwipedWrapperView and a
 * message text view, with a FrameLayout as root. Either inflate overload creates the tree and
 * passes its root to bind. bind requires both children and throws, naming the first missing ID.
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
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;

public final class ViewPhoneNumberChangedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TimedSwipedWrapperView tswvSwipe;

  @NonNull
  public final TextView tvMessage;

  private ViewPhoneNumberChangedBinding(@NonNull FrameLayout rootView,
      @NonNull TimedSwipedWrapperView tswvSwipe, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.tswvSwipe = tswvSwipe;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhoneNumberChangedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a parent and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhoneNumberChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_phone_number_changed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhoneNumberChangedBinding bind(@NonNull View rootView) {

    int id;
    // There are only two lookups, and tswvSwipe is checked first, so a layout missing both
    // children reports tswvSwipe.
    missingId: {
      id = R.id.tswvSwipe;
      TimedSwipedWrapperView tswvSwipe = ViewBindings.findChildViewById(rootView, id);
      if (tswvSwipe == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // All lookups succeeded at this point, so the constructor receives only non-null children;
      // only the root cast can still fail.
      return new ViewPhoneNumberChangedBinding((FrameLayout) rootView, tswvSwipe, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
