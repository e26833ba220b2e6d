/*
 * Binds the item_main_address layout: the inflate overloads create the view tree, optionally add
 * it to a parent, and pass its root to bind. bind looks up eight required child views in order and
 * wraps them with the ConstraintLayout root in a new instance. If one of them is absent, it stops
 * there and throws a NullPointerException carrying that view's resource name, so no partial
 * binding is ever returned.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

/**
 * A view binding for the item_main_address layout
 */
public final class ItemMainAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flEntrance;

  @NonNull
  public final ImageButton ibClear;

  @NonNull
  public final TextView tvEntrance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vCircle;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vTopLine;

  /**
   * Private, so every instance comes from bind with all eight views found.
   */
  private ItemMainAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flEntrance, @NonNull ImageButton ibClear,
      @NonNull TextView tvEntrance, @NonNull TextView tvName, @NonNull View vBottomLine,
      @NonNull View vCircle, @NonNull View vDivider, @NonNull View vTopLine) {
    this.rootView = rootView;
    this.flEntrance = flEntrance;
    this.ibClear = ibClear;
    this.tvEntrance = tvEntrance;
    this.tvName = tvName;
    this.vBottomLine = vBottomLine;
    this.vCircle = vCircle;
    this.vDivider = vDivider;
    this.vTopLine = vTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // needs; parent only supplies layout parameters, and it is added to separately, which fails if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_main_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainAddressBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.flEntrance;
      // findChildViewById searches below rootView but skips rootView itself.
      FrameLayout flEntrance = ViewBindings.findChildViewById(rootView, id);
      if (flEntrance == null) {
        break missingId;
      }

      id = R.id.ibClear;
      ImageButton ibClear = ViewBindings.findChildViewById(rootView, id);
      if (ibClear == null) {
        break missingId;
      }

      id = R.id.tvEntrance;
      TextView tvEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tvEntrance == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vBottomLine;
      View vBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLine == null) {
        break missingId;
      }

      id = R.id.vCircle;
      View vCircle = ViewBindings.findChildViewById(rootView, id);
      if (vCircle == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.vTopLine;
      View vTopLine = ViewBindings.findChildViewById(rootView, id);
      if (vTopLine == null) {
        break missingId;
      }

      // Reached only if all eight views were found; the layout's root must be a ConstraintLayout,
      // or the cast throws ClassCastException.
      return new ItemMainAddressBinding((ConstraintLayout) rootView, flEntrance, ibClear,
          tvEntrance, tvName, vBottomLine, vCircle, vDivider, vTopLine);
    }
    // For example, if vCircle is missing, the six lookups before it passed, id equals
    // R.id.vCircle, and the message ends with package:id/vCircle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
