/*
 * Binds the item_chat_unsent layout: a chat row with its message text and a progress bar,
 * alongside the container and root. Construction goes only through bind, reached directly or from
 * inflate, which verifies the children before any instance exists, so none of the public fields
 * can be null.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemChatUnsentBinding implements ViewBinding {
  /**
   * The same object as llRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ProgressBar pgSending;

  @NonNull
  public final TextView tvMessage;

  private ItemChatUnsentBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull LinearLayout llRoot,
      @NonNull ProgressBar pgSending, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.llRoot = llRoot;
    this.pgSending = pgSending;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatUnsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatUnsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for LayoutParams; with attachToParent true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.item_chat_unsent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatUnsentBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is clContainer, pgSending, tvMessage; a break leaves id at the failing view, so
    // a layout missing both pgSending and tvMessage reports only pgSending.
    missingId: {
      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      // The root doubles as llRoot and is cast, not looked up; a root of another type throws
      // ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.pgSending;
      ProgressBar pgSending = ViewBindings.findChildViewById(rootView, id);
      if (pgSending == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ItemChatUnsentBinding((LinearLayout) rootView, clContainer, llRoot, pgSending,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
