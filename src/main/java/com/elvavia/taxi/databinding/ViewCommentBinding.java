/*
 * Binds the view_comment layout: a LinearLayout root with a title, an EditText for the comment, a
 * clear ImageView and a save ButtonView from the app's customview package. inflate creates the
 * tree and hands it to bind, and bind can also wrap a view inflated elsewhere. bind checks the
 * four ids in turn and throws a NullPointerException naming the first one not found, so every
 * public field of a returned binding refers to a found view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is assigned to this custom type without an explicit check. The view with
   * this id must therefore be a ButtonView or a subclass, or bind raises a ClassCastException at
   * the assignment.
   */
  @NonNull
  public final ButtonView btnSave;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvTitle;

  private ViewCommentBinding(@NonNull LinearLayout rootView, @NonNull ButtonView btnSave,
      @NonNull EditText etComment, @NonNull ImageView ivClear, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etComment = etComment;
    this.ivClear = ivClear;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params; attaching is done by addView, which needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommentBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnSave;
      ButtonView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewCommentBinding((LinearLayout) rootView, btnSave, etComment, ivClear, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
