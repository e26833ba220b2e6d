/*
 * Wraps the fragment_dialog_support layout: a LinearLayout root and eight descendant views,
 * including a material FloatingActionButton, held as final fields. The inflate overloads hand the
 * inflated root to bind, which finds each child by id in order and passes them to the private
 * constructor. Any child not found makes bind throw a NullPointerException naming the first
 * missing id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvavia.taxi.R;

/**
 * All fields are set once in the constructor and refer to views inside getRoot's tree.
 */
public final class FragmentDialogSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btn;

  /**
   * Despite its name this field is typed TextView, so only TextView methods are reachable through
   * it without a cast.
   */
  @NonNull
  public final TextView editText;

  /**
   * The FloatingActionButton class comes from the material components library, not the app's own
   * views.
   */
  @NonNull
  public final FloatingActionButton imageSend;

  @NonNull
  public final LinearLayout linearL1;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so every instance comes from bind with all views already resolved.
   */
  private FragmentDialogSupportBinding(@NonNull LinearLayout rootView, @NonNull Button btn,
      @NonNull TextView editText, @NonNull FloatingActionButton imageSend,
      @NonNull LinearLayout linearL1, @NonNull TextView textView11, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btn = btn;
    this.editText = editText;
    this.imageSend = imageSend;
    this.linearL1 = linearL1;
    this.textView11 = textView11;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is the layout root; a requested attach is
    // done afterwards with addView.
    View root = inflater.inflate(R.layout.fragment_dialog_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSupportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break exits with id naming the failed view and
    // skips the return.
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.editText;
      TextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imageSend;
      FloatingActionButton imageSend = ViewBindings.findChildViewById(rootView, id);
      if (imageSend == null) {
        break missingId;
      }

      id = R.id.linearL1;
      LinearLayout linearL1 = ViewBindings.findChildViewById(rootView, id);
      if (linearL1 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new FragmentDialogSupportBinding((LinearLayout) rootView, btn, editText, imageSend,
          linearL1, textView11, textView7, textView8, tvTitle);
    }
    // Reached only after a break; the id is converted to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
