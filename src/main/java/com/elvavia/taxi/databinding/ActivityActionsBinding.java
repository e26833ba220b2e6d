/*
 * Holds typed references to the activity_actions layout: a LinearLayout root, a nested app bar
 * binding and a WebView. The inflate methods build the layout and hand it to bind. bind looks up
 * each child by id and throws if one is absent, so an instance exists only when both views were
 * found.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ActivityActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActivityAppBarLisActionBinding appBarAction;

  @NonNull
  public final WebView webview;

  private ActivityActionsBinding(@NonNull LinearLayout rootView,
      @NonNull ActivityAppBarLisActionBinding appBarAction, @NonNull WebView webview) {
    this.rootView = rootView;
    this.appBarAction = appBarAction;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can still supply layout params, then adds the view
    // by hand. Passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_action;
      // The webview is searched for only after the app bar view is found and bound. A missing app
      // bar therefore ends the lookup before the webview is tried.
      View appBarAction = ViewBindings.findChildViewById(rootView, id);
      if (appBarAction != null) {
        ActivityAppBarLisActionBinding binding_appBarAction = ActivityAppBarLisActionBinding.bind(appBarAction);
        id = R.id.webview;
        WebView webview = ViewBindings.findChildViewById(rootView, id);
        if (webview != null) {
          return new ActivityActionsBinding((LinearLayout) rootView, binding_appBarAction, webview);
        }
      }
      break missingId;
    }
    // id still holds the lookup that failed, so the message names that view; if the app bar is
    // absent, it names app_bar_action.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
