/*
 * Binds the view_become_driver layout to typed fields. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind looks up the two ButtonView children and the
 * description TextView under that root, then wraps them together with the root FrameLayout. Every
 * entry path ends in bind, so a caller gets either a binding whose four references are all
 * non-null or an exception.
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
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewBecomeDriverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ButtonView bvDownload;

  @NonNull
  public final TextView tvDescription;

  private ViewBecomeDriverBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvClose,
      @NonNull ButtonView bvDownload, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.bvDownload = bvDownload;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBecomeDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBecomeDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the parent only supplies layout params. Attaching
    // happens below when requested, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_become_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBecomeDriverBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first missing
    // view. For example, if bvClose is found but bvDownload is not, id is R.id.bvDownload and
    // tvDescription is never searched.
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.bvDownload;
      ButtonView bvDownload = ViewBindings.findChildViewById(rootView, id);
      if (bvDownload == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, otherwise a ClassCastException is
      // thrown.
      return new ViewBecomeDriverBinding((FrameLayout) rootView, bvClose, bvDownload,
          tvDescription);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
