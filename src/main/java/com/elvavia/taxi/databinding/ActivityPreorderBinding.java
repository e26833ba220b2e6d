/*
 * Gives typed access to the seven views of the activity_preorder layout, which sit under a
 * LinearLayout root. Three of them are MaterialNumberPicker widgets from an external library.
 * inflate builds the tree and defers to bind. bind looks up each view by id and constructs the
 * binding only when all seven are found; otherwise it throws, naming the first missing id. getRoot
 * returns the bound root.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.stephenvinouze.materialnumberpickercore.MaterialNumberPicker;
import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityPreorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvForNow;

  @NonNull
  public final ButtonView bvPlan;

  @NonNull
  public final MaterialNumberPicker mnpDay;

  @NonNull
  public final MaterialNumberPicker mnpHour;

  @NonNull
  public final MaterialNumberPicker mnpMinute;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvPlanDate;

  private ActivityPreorderBinding(@NonNull LinearLayout rootView, @NonNull ButtonView bvForNow,
      @NonNull ButtonView bvPlan, @NonNull MaterialNumberPicker mnpDay,
      @NonNull MaterialNumberPicker mnpHour, @NonNull MaterialNumberPicker mnpMinute,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvPlanDate) {
    this.rootView = rootView;
    this.bvForNow = bvForNow;
    this.bvPlan = bvPlan;
    this.mnpDay = mnpDay;
    this.mnpHour = mnpHour;
    this.mnpMinute = mnpMinute;
    this.toolbarView = toolbarView;
    this.tvPlanDate = tvPlanDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the root is added below only on request; a given
    // parent still supplies layout params, and with attachToParent true a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_preorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreorderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break leaves this block with id set to the lookup that failed; only a full pass reaches
    // the return.
    missingId: {
      id = R.id.bvForNow;
      ButtonView bvForNow = ViewBindings.findChildViewById(rootView, id);
      if (bvForNow == null) {
        break missingId;
      }

      id = R.id.bvPlan;
      ButtonView bvPlan = ViewBindings.findChildViewById(rootView, id);
      if (bvPlan == null) {
        break missingId;
      }

      // Example: if bvForNow and bvPlan are found but this lookup fails, id holds R.id.mnpDay at
      // the break, and the exception names that resource.
      id = R.id.mnpDay;
      // The generic lookup is cast to the library picker type on assignment, so a view of another
      // class with this id throws ClassCastException instead of the missing-view error.
      MaterialNumberPicker mnpDay = ViewBindings.findChildViewById(rootView, id);
      if (mnpDay == null) {
        break missingId;
      }

      id = R.id.mnpHour;
      MaterialNumberPicker mnpHour = ViewBindings.findChildViewById(rootView, id);
      if (mnpHour == null) {
        break missingId;
      }

      id = R.id.mnpMinute;
      MaterialNumberPicker mnpMinute = ViewBindings.findChildViewById(rootView, id);
      if (mnpMinute == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvPlanDate;
      TextView tvPlanDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanDate == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; any other root class throws ClassCastException
      // after all lookups succeed.
      return new ActivityPreorderBinding((LinearLayout) rootView, bvForNow, bvPlan, mnpDay, mnpHour,
          mnpMinute, toolbarView, tvPlanDate);
    }
    // getResourceName turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
