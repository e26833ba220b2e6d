/*
 * Holds typed references to the delete-account layout: a FrameLayout root with two ButtonViews, a
 * DeleteAccountView, two LinearLayouts and a ToolbarView. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind finds each of the six children by id in field
 * order and constructs the binding only once all are found; otherwise it throws, naming the first
 * missing id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.DeleteAccountView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvCloseApp;

  @NonNull
  public final ButtonView bvDelete;

  @NonNull
  public final DeleteAccountView deleteAccountView;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llNotificationDeleted;

  @NonNull
  public final ToolbarView toolbarView;

  private ActivityDeleteAccountBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvCloseApp, @NonNull ButtonView bvDelete,
      @NonNull DeleteAccountView deleteAccountView, @NonNull LinearLayout llDelete,
      @NonNull LinearLayout llNotificationDeleted, @NonNull ToolbarView toolbarView) {
    this.rootView = rootView;
    this.bvCloseApp = bvCloseApp;
    this.bvDelete = bvDelete;
    this.deleteAccountView = deleteAccountView;
    this.llDelete = llDelete;
    this.llNotificationDeleted = llNotificationDeleted;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the returned view is always the layout's
    // root rather than the parent. The attach, when requested, happens next and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the same throw. id is assigned before
    // each lookup, so it still holds the failing id at the jump.
    missingId: {
      id = R.id.bvCloseApp;
      ButtonView bvCloseApp = ViewBindings.findChildViewById(rootView, id);
      if (bvCloseApp == null) {
        break missingId;
      }

      id = R.id.bvDelete;
      ButtonView bvDelete = ViewBindings.findChildViewById(rootView, id);
      if (bvDelete == null) {
        break missingId;
      }

      id = R.id.deleteAccountView;
      DeleteAccountView deleteAccountView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountView == null) {
        break missingId;
      }

      id = R.id.llDelete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.llNotificationDeleted;
      LinearLayout llNotificationDeleted = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationDeleted == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a FrameLayout or the cast
      // throws.
      return new ActivityDeleteAccountBinding((FrameLayout) rootView, bvCloseApp, bvDelete,
          deleteAccountView, llDelete, llNotificationDeleted, toolbarView);
    }
    // getResourceName gives the full package:id/entry name, so the message identifies the absent
    // view. For example, a missing llDelete produces a message ending in id/llDelete.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
