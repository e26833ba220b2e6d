/*
 * Gives typed access to the views of R.layout.fragment_splash_cities. inflate builds the layout
 * and calls bind, and bind finds ten required descendants by ID before constructing the holder. If
 * any ID is absent, bind resolves its resource name and throws a NullPointerException, so no
 * instance ever holds a null field.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.pnikosis.materialishprogress.ProgressWheel;

public final class FragmentSplashCitiesBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind casts whatever view it is given to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView btnReconnect;

  @NonNull
  public final Button buttonResumeConnectSplashCities;

  @NonNull
  public final LinearLayout llNoConnection;

  /**
   * ProgressWheel comes from the imported com.pnikosis.materialishprogress library, so that view
   * class must be what the layout declares for this ID.
   */
  @NonNull
  public final ProgressWheel progressCircleSplashCities;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final TextView textViewContentSplashCities;

  @NonNull
  public final TextView textViewHelloSplashCities;

  @NonNull
  public final TextView textViewNameSplashCities;

  @NonNull
  public final TextView textViewStatusConnectSplashCities;

  @NonNull
  public final TextView tvOrderByNumber;

  /**
   * Private: only bind calls it, and only with references that have all been checked for null.
   */
  private FragmentSplashCitiesBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView btnReconnect, @NonNull Button buttonResumeConnectSplashCities,
      @NonNull LinearLayout llNoConnection, @NonNull ProgressWheel progressCircleSplashCities,
      @NonNull RelativeLayout rlLoading, @NonNull TextView textViewContentSplashCities,
      @NonNull TextView textViewHelloSplashCities, @NonNull TextView textViewNameSplashCities,
      @NonNull TextView textViewStatusConnectSplashCities, @NonNull TextView tvOrderByNumber) {
    this.rootView = rootView;
    this.btnReconnect = btnReconnect;
    this.buttonResumeConnectSplashCities = buttonResumeConnectSplashCities;
    this.llNoConnection = llNoConnection;
    this.progressCircleSplashCities = progressCircleSplashCities;
    this.rlLoading = rlLoading;
    this.textViewContentSplashCities = textViewContentSplashCities;
    this.textViewHelloSplashCities = textViewHelloSplashCities;
    this.textViewNameSplashCities = textViewNameSplashCities;
    this.textViewStatusConnectSplashCities = textViewStatusConnectSplashCities;
    this.tvOrderByNumber = tvOrderByNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the result is detached and can be added to a container
   * later.
   */
  @NonNull
  public static FragmentSplashCitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashCitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches by hand, because an attached inflate would return the
    // parent instead of this layout's root. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_splash_cities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashCitiesBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup exits this block with id still set to the missing view, and the code
    // after the block turns that into the exception.
    missingId: {
      id = R.id.btnReconnect;
      ButtonView btnReconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnReconnect == null) {
        break missingId;
      }

      // Several IDs here are snake_case while the fields are camelCase. The field name is derived
      // from the ID, so renaming one in the layout changes the other here.
      id = R.id.button_resume_connect_splash_cities;
      Button buttonResumeConnectSplashCities = ViewBindings.findChildViewById(rootView, id);
      if (buttonResumeConnectSplashCities == null) {
        break missingId;
      }

      id = R.id.llNoConnection;
      LinearLayout llNoConnection = ViewBindings.findChildViewById(rootView, id);
      if (llNoConnection == null) {
        break missingId;
      }

      id = R.id.progress_circle_splash_cities;
      ProgressWheel progressCircleSplashCities = ViewBindings.findChildViewById(rootView, id);
      if (progressCircleSplashCities == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.text_view_content_splash_cities;
      TextView textViewContentSplashCities = ViewBindings.findChildViewById(rootView, id);
      if (textViewContentSplashCities == null) {
        break missingId;
      }

      id = R.id.text_view_hello_splash_cities;
      TextView textViewHelloSplashCities = ViewBindings.findChildViewById(rootView, id);
      if (textViewHelloSplashCities == null) {
        break missingId;
      }

      id = R.id.text_view_name_splash_cities;
      TextView textViewNameSplashCities = ViewBindings.findChildViewById(rootView, id);
      if (textViewNameSplashCities == null) {
        break missingId;
      }

      id = R.id.text_view_status_connect_splash_cities;
      TextView textViewStatusConnectSplashCities = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusConnectSplashCities == null) {
        break missingId;
      }

      id = R.id.tvOrderByNumber;
      TextView tvOrderByNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderByNumber == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null values. A root that is not a
      // FrameLayout fails here with a ClassCastException.
      return new FragmentSplashCitiesBinding((FrameLayout) rootView, btnReconnect,
          buttonResumeConnectSplashCities, llNoConnection, progressCircleSplashCities, rlLoading,
          textViewContentSplashCities, textViewHelloSplashCities, textViewNameSplashCities,
          textViewStatusConnectSplashCities, tvOrderByNumber);
    }
    // If, for example, rlLoading were missing, id would be R.id.rlLoading and the message would
    // end with its full package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
