/*
 * Gives typed access to the views of the activity_add_comment layout, rooted in a LinearLayout.
 * inflate creates the view tree and delegates to bind. bind resolves nine children by id in a
 * fixed order and stops at the first one not found, reporting it by resource name. A returned
 * binding therefore has every field set, and the fields never change after construction.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityAddCommentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to LinearLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvSave;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llCommentContainer;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final NestedScrollView nsvScroll;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvCommentLength;

  private ActivityAddCommentBinding(@NonNull LinearLayout rootView, @NonNull ButtonView bvSave,
      @NonNull EditText etComment, @NonNull ImageView ivClear,
      @NonNull LinearLayout llCommentContainer, @NonNull LinearLayout llContainer,
      @NonNull NestedScrollView nsvScroll, @NonNull RecyclerView rvComments,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvCommentLength) {
    this.rootView = rootView;
    this.bvSave = bvSave;
    this.etComment = etComment;
    this.ivClear = ivClear;
    this.llCommentContainer = llCommentContainer;
    this.llContainer = llContainer;
    this.nsvScroll = nsvScroll;
    this.rvComments = rvComments;
    this.toolbarView = toolbarView;
    this.tvCommentLength = tvCommentLength;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for, so the root's
    // layout_ attributes in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so layout params come from the parent, then attaches manually.
    // attachToParent true with a null parent fails with NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCommentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a missing view breaks out to the error path below, while a complete set
    // returns from inside. The code after the block runs only on failure.
    missingId: {
      // id is assigned before each lookup so that, after a break, it identifies the view that was
      // not found; if etComment is absent, id equals R.id.etComment.
      id = R.id.bvSave;
      ButtonView bvSave = ViewBindings.findChildViewById(rootView, id);
      if (bvSave == null) {
        break missingId;
      }

      id = R.id.etComment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.llCommentContainer;
      LinearLayout llCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCommentContainer == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.nsvScroll;
      NestedScrollView nsvScroll = ViewBindings.findChildViewById(rootView, id);
      if (nsvScroll == null) {
        break missingId;
      }

      id = R.id.rvComments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvCommentLength;
      TextView tvCommentLength = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentLength == null) {
        break missingId;
      }

      // Every argument is non-null here because each null already broke out. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityAddCommentBinding((LinearLayout) rootView, bvSave, etComment, ivClear,
          llCommentContainer, llContainer, nsvScroll, rvComments, toolbarView, tvCommentLength);
    }
    // Turns the failing id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
