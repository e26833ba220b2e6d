/*
 * Maps the view_personal_message layout onto typed fields: a chat icon, a TimedSwipedWrapperView,
 * and title and message text views under a FrameLayout root. The inflate methods produce the view
 * tree and delegate to bind, which finds each required child by ID in a fixed order. A binding is
 * returned only when all four children exist. The first absent child stops the search, and its
 * resource name goes into a NullPointerException.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;

public final class ViewPersonalMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivChatIcon;

  @NonNull
  public final TimedSwipedWrapperView tswvRoot;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private ViewPersonalMessageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivChatIcon,
      @NonNull TimedSwipedWrapperView tswvRoot, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivChatIcon = ivChatIcon;
    this.tswvRoot = tswvRoot;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPersonalMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPersonalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView yields the same tree as attaching
    // during inflation. The difference is that this call returns the layout root rather than the
    // parent, and bind needs the layout root.
    View root = inflater.inflate(R.layout.view_personal_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPersonalMessageBinding bind(@NonNull View rootView) {

    int id;
    missingId: {
      id = R.id.ivChatIcon;
      ImageView ivChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChatIcon == null) {
        break missingId;
      }

      id = R.id.tswvRoot;
      // findChildViewById is generic, so the cast to TimedSwipedWrapperView happens at this
      // assignment. A view with this ID but another class fails here with ClassCastException.
      TimedSwipedWrapperView tswvRoot = ViewBindings.findChildViewById(rootView, id);
      if (tswvRoot == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewPersonalMessageBinding((FrameLayout) rootView, ivChatIcon, tswvRoot,
          tvMessage, tvTitle);
    }
    // A break from any of the four checks lands here with id set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
