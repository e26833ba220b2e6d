/*
 * Binds the view_no_internet_connection layout, whose FrameLayout root also serves as the flRoot
 * field and contains a SwipedWrapperView with id swvMessageContainer. inflate creates the tree and
 * calls bind. bind takes flRoot from the root itself and looks up only the message container,
 * throwing with its name if it is absent.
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
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView;

public final class ViewNoInternetConnectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This refers to the same object as rootView; bind assigns both from the single root view.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final SwipedWrapperView swvMessageContainer;

  private ViewNoInternetConnectionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRoot, @NonNull SwipedWrapperView swvMessageContainer) {
    this.rootView = rootView;
    this.flRoot = flRoot;
    this.swvMessageContainer = swvMessageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoInternetConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_no_internet_connection, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoInternetConnectionBinding bind(@NonNull View rootView) {
    // The root view itself is the flRoot layout.
    FrameLayout flRoot = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.swvMessageContainer;
      // findChildViewById searches only the root's descendants and never matches the root itself.
      // It also returns null if the root is not a ViewGroup.
      SwipedWrapperView swvMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (swvMessageContainer == null) {
        break missingId;
      }

      // flRoot and the cast rootView are the same object, so getRoot() and flRoot return one view.
      return new ViewNoInternetConnectionBinding((FrameLayout) rootView, flRoot, swvMessageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
