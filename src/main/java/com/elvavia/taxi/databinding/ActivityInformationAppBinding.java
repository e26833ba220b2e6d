/*
 * Binds the activity_information_app layout, whose root view is itself the ToolbarLayout and which
 * must contain a WebView with the id webview. bind casts the root instead of searching for it, so
 * only the WebView can be reported as missing; both inflate overloads reach bind.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ToolbarLayout;

public final class ActivityInformationAppBinding implements ViewBinding {
  @NonNull
  private final ToolbarLayout rootView;

  @NonNull
  public final ToolbarLayout toolbarLayout;

  @NonNull
  public final WebView webview;

  private ActivityInformationAppBinding(@NonNull ToolbarLayout rootView,
      @NonNull ToolbarLayout toolbarLayout, @NonNull WebView webview) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformationAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInformationAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so the returned View is this layout's root; a requested
    // attach happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_information_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformationAppBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // toolbarLayout and rootView are the same object. If the root has another type, this cast
      // throws ClassCastException before id is ever assigned, not the missing-view exception.
      ToolbarLayout toolbarLayout = (ToolbarLayout) rootView;

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Passes the same ToolbarLayout twice, so getRoot() and the toolbarLayout field return one
      // object.
      return new ActivityInformationAppBinding((ToolbarLayout) rootView, toolbarLayout, webview);
    }
    // The only break is the webview check, so the message always ends in ":id/webview".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
