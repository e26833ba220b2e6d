/*
 * Gives typed, non-null access to the chat screen's views under a FrameLayout root. These include
 * a message list, an input field with send and phone icons, driver name and icon views, and empty,
 * loading and notification panels. inflate reads R.layout.activity_chat and passes the root to
 * bind, which resolves fourteen children by id and constructs the instance only if all of them
 * exist. A missing id ends the search and is named in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.chatsuggestions.ChatSuggestionsView;

/**
 * Class for automatic binding views via inflating
 */
@SuppressWarnings({"unused", "FieldCanBeLocal", "RedundantSuppression"})
public final class ActivityChatBinding implements ViewBinding {
  // The FrameLayout passed to bind and returned by getRoot; all public fields are found among its
  // descendants.
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChatSuggestionsView csvSuggestions;

  @NonNull
  public final EditText etMessage;

  // flDriverIcon, ivDriverIcon and tvDriverIcon come from three separate ids, so the layout must
  // declare all three.
  @NonNull
  public final FrameLayout flDriverIcon;

  @NonNull
  public final ImageView ivActionBack;

  // ivDriverIcon is declared as ShapeableImageView, so a plain ImageView under its id fails in
  // bind with ClassCastException rather than with the missing-view exception.
  @NonNull
  public final ShapeableImageView ivDriverIcon;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final LinearLayout llDeafDriverNotification;

  // llEmptyChat and llLoadingChat are both required, and bind does not set their visibility, so
  // whether either shows is left to the layout and its callers.
  @NonNull
  public final LinearLayout llEmptyChat;

  @NonNull
  public final LinearLayout llLoadingChat;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final TextView tvCarNumber;

  @NonNull
  public final TextView tvDriverIcon;

  @NonNull
  public final TextView tvDriverName;

  // Private so that only bind creates instances; it stores each argument unchanged.
  private ActivityChatBinding(@NonNull FrameLayout rootView,
                              @NonNull ChatSuggestionsView csvSuggestions,
                              @NonNull EditText etMessage, @NonNull FrameLayout flDriverIcon,
                              @NonNull ImageView ivActionBack,
                              @NonNull ShapeableImageView ivDriverIcon, @NonNull ImageView ivPhone,
                              @NonNull ImageView ivSend,
                              @NonNull LinearLayout llDeafDriverNotification,
                              @NonNull LinearLayout llEmptyChat,
                              @NonNull LinearLayout llLoadingChat, @NonNull RecyclerView rvChat,
                              @NonNull TextView tvCarNumber, @NonNull TextView tvDriverIcon,
                              @NonNull TextView tvDriverName) {
    this.rootView = rootView;
    this.csvSuggestions = csvSuggestions;
    this.etMessage = etMessage;
    this.flDriverIcon = flDriverIcon;
    this.ivActionBack = ivActionBack;
    this.ivDriverIcon = ivDriverIcon;
    this.ivPhone = ivPhone;
    this.ivSend = ivSend;
    this.llDeafDriverNotification = llDeafDriverNotification;
    this.llEmptyChat = llEmptyChat;
    this.llLoadingChat = llLoadingChat;
    this.rvChat = rvChat;
    this.tvCarNumber = tvCarNumber;
    this.tvDriverIcon = tvDriverIcon;
    this.tvDriverName = tvDriverName;
  }

  // Returns the root stored at construction, the same object on every call.
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  // Passes a null parent, so the root gets no LayoutParams from a container until it is added to
  // one.
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Inflates with attachToParent false so the call returns the new root, not parent, and then
  // attaches by hand; parent must be non-null when attachToParent is true.
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If the root was attached and bind then throws, the root stays attached to parent with no
    // binding for it.
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Ids are checked in alphabetical order of their names, so with both ivPhone and rvChat
    // absent, id stops at R.id.ivPhone after five successful lookups and rvChat is never searched.
    missingId: {
      id = R.id.csvSuggestions;
      ChatSuggestionsView csvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (csvSuggestions == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.flDriverIcon;
      FrameLayout flDriverIcon = ViewBindings.findChildViewById(rootView, id);
      if (flDriverIcon == null) {
        break missingId;
      }

      id = R.id.ivActionBack;
      ImageView ivActionBack = ViewBindings.findChildViewById(rootView, id);
      if (ivActionBack == null) {
        break missingId;
      }

      id = R.id.ivDriverIcon;
      // The assignment casts the generic result to ShapeableImageView; a null result passes the
      // cast and is caught by the check below.
      ShapeableImageView ivDriverIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverIcon == null) {
        break missingId;
      }

      id = R.id.ivPhone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.llDeafDriverNotification;
      LinearLayout llDeafDriverNotification = ViewBindings.findChildViewById(rootView, id);
      if (llDeafDriverNotification == null) {
        break missingId;
      }

      id = R.id.llEmptyChat;
      LinearLayout llEmptyChat = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyChat == null) {
        break missingId;
      }

      id = R.id.llLoadingChat;
      LinearLayout llLoadingChat = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingChat == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.tvCarNumber;
      TextView tvCarNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCarNumber == null) {
        break missingId;
      }

      id = R.id.tvDriverIcon;
      TextView tvDriverIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverIcon == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      // Reached only after all fourteen checks pass; the cast throws ClassCastException if the
      // layout's top view is not a FrameLayout.
      return new ActivityChatBinding((FrameLayout) rootView, csvSuggestions, etMessage, flDriverIcon,
          ivActionBack, ivDriverIcon, ivPhone, ivSend, llDeafDriverNotification, llEmptyChat,
          llLoadingChat, rvChat, tvCarNumber, tvDriverIcon, tvDriverName);
    }
    // The resource name names the first missing view, e.g. "com.elvavia.taxi:id/rvChat".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
