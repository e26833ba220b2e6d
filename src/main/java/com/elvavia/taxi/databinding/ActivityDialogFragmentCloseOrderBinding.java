/*
 * Binds the close-order dialog layout, whose FrameLayout root is exposed twice: as rootView for
 * getRoot and as the container field. bind takes container directly from the root without a
 * lookup, then resolves eight children by id: an EditText, an ImageButton, a FrameLayout, a
 * LinearLayout, a ProgressBar, a RecyclerView and two TextViews. It throws naming the first id it
 * cannot find. bind can also be called alone on a tree already inflated from the same layout.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ActivityDialogFragmentCloseOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind assigns both from the one root view.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageButton ibSend;

  @NonNull
  public final FrameLayout linearL1;

  @NonNull
  public final LinearLayout llComment;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RecyclerView rvReasons;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private ActivityDialogFragmentCloseOrderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull EditText etComment, @NonNull ImageButton ibSend,
      @NonNull FrameLayout linearL1, @NonNull LinearLayout llComment, @NonNull ProgressBar pb,
      @NonNull RecyclerView rvReasons, @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.container = container;
    this.etComment = etComment;
    this.ibSend = ibSend;
    this.linearL1 = linearL1;
    this.llComment = llComment;
    this.pb = pb;
    this.rvReasons = rvReasons;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogFragmentCloseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogFragmentCloseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's root; attaching, when requested, is
    // done by addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_dialog_fragment_close_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogFragmentCloseOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as container. This cast is the first place a root that is not a
      // FrameLayout throws ClassCastException, before any lookup runs.
      FrameLayout container = (FrameLayout) rootView;

      // Lookups run in field order and stop at the first null, so when several views are absent
      // only the earliest one in this sequence is reported.
      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.ibSend;
      ImageButton ibSend = ViewBindings.findChildViewById(rootView, id);
      if (ibSend == null) {
        break missingId;
      }

      id = R.id.linearL1;
      FrameLayout linearL1 = ViewBindings.findChildViewById(rootView, id);
      if (linearL1 == null) {
        break missingId;
      }

      id = R.id.llComment;
      LinearLayout llComment = ViewBindings.findChildViewById(rootView, id);
      if (llComment == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      // The resource id is rv_reasons while the field is rvReasons, so on failure the message
      // names rv_reasons.
      id = R.id.rv_reasons;
      RecyclerView rvReasons = ViewBindings.findChildViewById(rootView, id);
      if (rvReasons == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // All eight lookups succeeded; the root is passed once as rootView and again as container.
      return new ActivityDialogFragmentCloseOrderBinding((FrameLayout) rootView, container,
          etComment, ibSend, linearL1, llComment, pb, rvReasons, tvCancel, tvOk);
    }
    // id still holds the id of the lookup that returned null, because each assignment comes before
    // its search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
