/*
 * Wraps the view tree inflated from the view_select_city layout and exposes its ten named child
 * views as final fields, so callers reach them without repeated lookups. inflate builds the tree
 * and hands it to bind. bind looks up each child by id, stops at the first one that is absent, and
 * only then calls the private constructor, so every instance holds all ten views. The root must be
 * a FrameLayout, and getRoot returns that same object.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView;

public final class ViewSelectCityBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot as ViewBinding requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final ProgressBar pgConfirm;

  @NonNull
  public final RecyclerView rvCities;

  @NonNull
  public final SwipedWrapperView swipedWrapperView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has succeeded; the constructor itself only stores references.
   */
  private ViewSelectCityBinding(@NonNull FrameLayout rootView, @NonNull EditText etSearch,
      @NonNull FrameLayout flConfirm, @NonNull ImageView ivClose, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout llSearch, @NonNull ProgressBar pgConfirm,
      @NonNull RecyclerView rvCities, @NonNull SwipedWrapperView swipedWrapperView,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.flConfirm = flConfirm;
    this.ivClose = ivClose;
    this.llRoot = llRoot;
    this.llSearch = llSearch;
    this.pgConfirm = pgConfirm;
    this.rvCities = rvCities;
    this.swipedWrapperView = swipedWrapperView;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with no parent and no attaching, so the root gets no
   * parent layout parameters and the caller must add it to a container.
   */
  @NonNull
  public static ViewSelectCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached, so parent only supplies layout parameters, and the
   * root is added by hand when asked; parent must be non-null when attachToParent is true, since
   * addView is called on it.
   */
  @NonNull
  public static ViewSelectCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_select_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its resource id in id. When a lookup returns null and breaks out of
   * the missingId block, id still names the absent view. Lookups run in a fixed order, so the
   * first absent view is the one reported.
   */
  @NonNull
  public static ViewSelectCityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flConfirm;
      FrameLayout flConfirm = ViewBindings.findChildViewById(rootView, id);
      if (flConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llRoot;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.pgConfirm;
      ProgressBar pgConfirm = ViewBindings.findChildViewById(rootView, id);
      if (pgConfirm == null) {
        break missingId;
      }

      id = R.id.rvCities;
      RecyclerView rvCities = ViewBindings.findChildViewById(rootView, id);
      if (rvCities == null) {
        break missingId;
      }

      id = R.id.swipedWrapperView;
      SwipedWrapperView swipedWrapperView = ViewBindings.findChildViewById(rootView, id);
      if (swipedWrapperView == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view; the cast throws ClassCastException if the
      // given root is not a FrameLayout.
      return new ViewSelectCityBinding((FrameLayout) rootView, etSearch, flConfirm, ivClose, llRoot,
          llSearch, pgConfirm, rvCities, swipedWrapperView, tvConfirm, tvTitle);
    }
    // This local shares its name with the block label, which Java allows; getResourceName turns
    // the numeric id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
