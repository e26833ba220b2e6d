/*
 * Wraps the fragment_favourites_add_entrance layout: a FrameLayout root and ten descendant views,
 * among them a ToolbarLayout, an EntranceView and a label field with a clear icon. Both inflate
 * overloads pass the inflated root to bind, which finds each child by id in order and hands them
 * to the private constructor. A child not found makes bind throw a NullPointerException naming the
 * first missing id, so every field is non-null once built.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.EntranceView;
import com.elvavia.taxi.ui.customview.ToolbarLayout;

/**
 * All fields are final and point into the single tree returned by getRoot.
 */
public final class FragmentFavouritesAddEntranceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvSaveChanges;

  @NonNull
  public final EntranceView entranceView;

  @NonNull
  public final EditText etLabel;

  @NonNull
  public final ImageView ivClearLabel;

  @NonNull
  public final LinearLayout llLabel;

  /**
   * Unlike FragmentFavouritesAddAddressBinding, where the ToolbarLayout is the root, here it is a
   * descendant found by id and can be reported missing.
   */
  @NonNull
  public final ToolbarLayout toolbarLayout;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressHint;

  @NonNull
  public final TextView tvLabelHint;

  @NonNull
  public final TextView tvSelectEntrance;

  /**
   * Private; bind is the only caller, after all ten lookups succeed.
   */
  private FragmentFavouritesAddEntranceBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvSaveChanges, @NonNull EntranceView entranceView,
      @NonNull EditText etLabel, @NonNull ImageView ivClearLabel, @NonNull LinearLayout llLabel,
      @NonNull ToolbarLayout toolbarLayout, @NonNull TextView tvAddress,
      @NonNull TextView tvAddressHint, @NonNull TextView tvLabelHint,
      @NonNull TextView tvSelectEntrance) {
    this.rootView = rootView;
    this.bvSaveChanges = bvSaveChanges;
    this.entranceView = entranceView;
    this.etLabel = etLabel;
    this.ivClearLabel = ivClearLabel;
    this.llLabel = llLabel;
    this.toolbarLayout = toolbarLayout;
    this.tvAddress = tvAddress;
    this.tvAddressHint = tvAddressHint;
    this.tvLabelHint = tvLabelHint;
    this.tvSelectEntrance = tvSelectEntrance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouritesAddEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is built detached, so its own layout_width and layout_height
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouritesAddEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the layout root that bind expects; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_favourites_add_entrance, parent, false);
    // Attaching happens by hand; a true flag with a null parent throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouritesAddEntranceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so a break carries the failing id past the return to
    // the error path.
    missingId: {
      id = R.id.bvSaveChanges;
      ButtonView bvSaveChanges = ViewBindings.findChildViewById(rootView, id);
      if (bvSaveChanges == null) {
        break missingId;
      }

      id = R.id.entranceView;
      EntranceView entranceView = ViewBindings.findChildViewById(rootView, id);
      if (entranceView == null) {
        break missingId;
      }

      id = R.id.etLabel;
      EditText etLabel = ViewBindings.findChildViewById(rootView, id);
      if (etLabel == null) {
        break missingId;
      }

      id = R.id.ivClearLabel;
      ImageView ivClearLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivClearLabel == null) {
        break missingId;
      }

      id = R.id.llLabel;
      LinearLayout llLabel = ViewBindings.findChildViewById(rootView, id);
      if (llLabel == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Searched among descendants of rootView; the root itself is a FrameLayout, so the toolbar
      // must be a child in this layout.
      ToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressHint;
      TextView tvAddressHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressHint == null) {
        break missingId;
      }

      id = R.id.tvLabelHint;
      TextView tvLabelHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelHint == null) {
        break missingId;
      }

      id = R.id.tvSelectEntrance;
      TextView tvSelectEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEntrance == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, or ClassCastException follows even
      // though every child was found.
      return new FragmentFavouritesAddEntranceBinding((FrameLayout) rootView, bvSaveChanges,
          entranceView, etLabel, ivClearLabel, llLabel, toolbarLayout, tvAddress, tvAddressHint,
          tvLabelHint, tvSelectEntrance);
    }
    // Runs only after a break; the resource name gives a readable id such as one ending in
    // id/etLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
