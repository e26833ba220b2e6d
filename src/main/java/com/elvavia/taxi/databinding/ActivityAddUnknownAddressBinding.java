/*
 * Binds the activity_add_unknown_address layout to typed fields: an address and comment editor,
 * their clear icons, a map area with a clickable overlay, a coordinates label, a toolbar and a
 * button. inflate builds the tree and bind resolves the ten children in declaration order. The
 * first lookup that returns null aborts with a NullPointerException naming that id. Because of
 * this, code holding a binding can use every field without null checks.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityAddUnknownAddressBinding implements ViewBinding {
  /**
   * The LinearLayout handed to bind, exposed through getRoot and never replaced.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvAddAddress;

  @NonNull
  public final ConstraintLayout clMap;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final FrameLayout flMapClickable;

  @NonNull
  public final ImageView ivClearAddress;

  @NonNull
  public final ImageView ivClearComment;

  @NonNull
  public final LinearLayout llSelectOnMap;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvCoordinates;

  private ActivityAddUnknownAddressBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView bvAddAddress, @NonNull ConstraintLayout clMap,
      @NonNull EditText etAddress, @NonNull EditText etComment,
      @NonNull FrameLayout flMapClickable, @NonNull ImageView ivClearAddress,
      @NonNull ImageView ivClearComment, @NonNull LinearLayout llSelectOnMap,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvCoordinates) {
    this.rootView = rootView;
    this.bvAddAddress = bvAddAddress;
    this.clMap = clMap;
    this.etAddress = etAddress;
    this.etComment = etComment;
    this.flMapClickable = flMapClickable;
    this.ivClearAddress = ivClearAddress;
    this.ivClearComment = ivClearComment;
    this.llSelectOnMap = llSelectOnMap;
    this.toolbarView = toolbarView;
    this.tvCoordinates = tvCoordinates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddUnknownAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root's XML layout params are dropped; callers
    // that need them should pass the container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddUnknownAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attaching, so the view is attached once by addView
    // and not twice. A null parent with attachToParent true throws here.
    View root = inflater.inflate(R.layout.activity_add_unknown_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddUnknownAddressBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this block either by returning a full binding or by break, which falls
    // through to the exception below.
    missingId: {
      // Each step records the id before searching, so the exception can name exactly the lookup
      // that returned null.
      id = R.id.bvAddAddress;
      ButtonView bvAddAddress = ViewBindings.findChildViewById(rootView, id);
      if (bvAddAddress == null) {
        break missingId;
      }

      id = R.id.clMap;
      // findChildViewById searches the root's descendants, not the root itself, so a root carrying
      // this id would not satisfy the lookup.
      ConstraintLayout clMap = ViewBindings.findChildViewById(rootView, id);
      if (clMap == null) {
        break missingId;
      }

      id = R.id.etAddress;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.flMapClickable;
      FrameLayout flMapClickable = ViewBindings.findChildViewById(rootView, id);
      if (flMapClickable == null) {
        break missingId;
      }

      id = R.id.ivClearAddress;
      ImageView ivClearAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivClearAddress == null) {
        break missingId;
      }

      id = R.id.ivClearComment;
      ImageView ivClearComment = ViewBindings.findChildViewById(rootView, id);
      if (ivClearComment == null) {
        break missingId;
      }

      id = R.id.llSelectOnMap;
      LinearLayout llSelectOnMap = ViewBindings.findChildViewById(rootView, id);
      if (llSelectOnMap == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvCoordinates;
      TextView tvCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (tvCoordinates == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. Casting the root fails with
      // ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivityAddUnknownAddressBinding((LinearLayout) rootView, bvAddAddress, clMap,
          etAddress, etComment, flMapClickable, ivClearAddress, ivClearComment, llSelectOnMap,
          toolbarView, tvCoordinates);
    }
    // For example, if tvCoordinates alone is missing, id is R.id.tvCoordinates and the message
    // ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
