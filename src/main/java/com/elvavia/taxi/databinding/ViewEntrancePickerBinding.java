/*
 * Binds the view_entrance_picker layout, whose FrameLayout root holds two TextPickerView children
 * with ids tpvEntrance and tpvNumber. inflate builds the views and calls bind. bind finds both
 * children or throws naming the first missing id, so both fields are non-null afterwards.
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
import com.elvavia.taxi.ui.customview.textpicker.TextPickerView;

public final class ViewEntrancePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextPickerView tpvEntrance;

  @NonNull
  public final TextPickerView tpvNumber;

  private ViewEntrancePickerBinding(@NonNull FrameLayout rootView,
      @NonNull TextPickerView tpvEntrance, @NonNull TextPickerView tpvNumber) {
    this.rootView = rootView;
    this.tpvEntrance = tpvEntrance;
    this.tpvNumber = tpvNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEntrancePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEntrancePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_entrance_picker, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEntrancePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If tpvEntrance is missing, the error names tpvEntrance even when tpvNumber is missing too,
    // because the search stops at the first failure.
    missingId: {
      id = R.id.tpvEntrance;
      TextPickerView tpvEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tpvEntrance == null) {
        break missingId;
      }

      id = R.id.tpvNumber;
      TextPickerView tpvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tpvNumber == null) {
        break missingId;
      }

      // Both pickers share a type, so only their ids tell them apart. Exchanging the two ids in
      // the layout would exchange the fields without any error.
      return new ViewEntrancePickerBinding((FrameLayout) rootView, tpvEntrance, tpvNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
