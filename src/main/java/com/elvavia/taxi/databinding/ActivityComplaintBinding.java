/*
 * Binds the complaint layout's views to typed fields. inflate turns the layout resource into a
 * view tree, and bind finds each of four required children by id and passes them to the private
 * constructor. The root must be a LinearLayout, and every child must be present, or bind throws
 * instead of returning a partly filled object.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityComplaintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvSend;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvCounter;

  private ActivityComplaintBinding(@NonNull LinearLayout rootView, @NonNull ButtonView bvSend,
      @NonNull EditText etComment, @NonNull ToolbarView toolbarView,
      @NonNull TextView tvCounter) {
    this.rootView = rootView;
    this.bvSend = bvSend;
    this.etComment = etComment;
    this.toolbarView = toolbarView;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComplaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than
    // parent. A non-null parent still supplies layout params, and attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.activity_complaint, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComplaintBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found. For
    // example, if etComment is absent, the search stops there, toolbarView is never tried, and the
    // message names the etComment resource.
    missingId: {
      id = R.id.bvSend;
      ButtonView bvSend = ViewBindings.findChildViewById(rootView, id);
      if (bvSend == null) {
        break missingId;
      }

      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityComplaintBinding((LinearLayout) rootView, bvSend, etComment, toolbarView,
          tvCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
