/*
 * Binds the view_another_passenger layout: a FrameLayout root with one LinearLayout and two
 * TextView children reached by id. inflate creates the tree without letting the inflater attach
 * it, optionally adds it to the parent, then calls bind. bind checks all three ids in order and
 * throws a NullPointerException naming the first one absent.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewAnotherPassengerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llPassengerNumber;

  @NonNull
  public final TextView tvImNotGoing;

  @NonNull
  public final TextView tvPhoneNumber;

  /**
   * Private and reached only through bind, so every field is non-null once an instance exists.
   */
  private ViewAnotherPassengerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llPassengerNumber, @NonNull TextView tvImNotGoing,
      @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.llPassengerNumber = llPassengerNumber;
    this.tvImNotGoing = tvImNotGoing;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnotherPassengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnotherPassengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root instead of parent,
    // which bind relies on for its FrameLayout cast.
    View root = inflater.inflate(R.layout.view_another_passenger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnotherPassengerBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.llPassengerNumber;
      LinearLayout llPassengerNumber = ViewBindings.findChildViewById(rootView, id);
      if (llPassengerNumber == null) {
        break missingId;
      }

      id = R.id.tvImNotGoing;
      TextView tvImNotGoing = ViewBindings.findChildViewById(rootView, id);
      if (tvImNotGoing == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      return new ViewAnotherPassengerBinding((FrameLayout) rootView, llPassengerNumber,
          tvImNotGoing, tvPhoneNumber);
    }
    // Example: if llPassengerNumber and tvImNotGoing are found but tvPhoneNumber is not, id holds
    // R.id.tvPhoneNumber and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
