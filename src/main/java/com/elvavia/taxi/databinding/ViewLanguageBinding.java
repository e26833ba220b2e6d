/*
 * Binds the view_language layout, exposing its FrameLayout root, an ivClose image, and for each of
 * English, Russian and Ukrainian a LinearLayout row with an ImageView check. inflate creates the
 * tree and delegates to bind. bind resolves all seven ids in order and throws naming the first one
 * missing, so every field of a returned binding refers to a view.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewLanguageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Like the three check images, this is typed only as ImageView; bind requires that type for the
   * view under each of these ids.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEnglishCheck;

  @NonNull
  public final ImageView ivRussianCheck;

  @NonNull
  public final ImageView ivUkrainianCheck;

  /**
   * The three row layouts match up with the three check images by name only; nothing in this
   * binding links a row to its check.
   */
  @NonNull
  public final LinearLayout llEnglish;

  @NonNull
  public final LinearLayout llRussian;

  @NonNull
  public final LinearLayout llUkrainian;

  private ViewLanguageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivEnglishCheck, @NonNull ImageView ivRussianCheck,
      @NonNull ImageView ivUkrainianCheck, @NonNull LinearLayout llEnglish,
      @NonNull LinearLayout llRussian, @NonNull LinearLayout llUkrainian) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivEnglishCheck = ivEnglishCheck;
    this.ivRussianCheck = ivRussianCheck;
    this.ivUkrainianCheck = ivUkrainianCheck;
    this.llEnglish = llEnglish;
    this.llRussian = llRussian;
    this.llUkrainian = llUkrainian;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_language, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups run in order, checks before rows. If both ivRussianCheck and llEnglish are
    // missing, id stops at R.id.ivRussianCheck and that is the name reported.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivEnglishCheck;
      ImageView ivEnglishCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivEnglishCheck == null) {
        break missingId;
      }

      id = R.id.ivRussianCheck;
      ImageView ivRussianCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivRussianCheck == null) {
        break missingId;
      }

      id = R.id.ivUkrainianCheck;
      ImageView ivUkrainianCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivUkrainianCheck == null) {
        break missingId;
      }

      id = R.id.llEnglish;
      LinearLayout llEnglish = ViewBindings.findChildViewById(rootView, id);
      if (llEnglish == null) {
        break missingId;
      }

      id = R.id.llRussian;
      LinearLayout llRussian = ViewBindings.findChildViewById(rootView, id);
      if (llRussian == null) {
        break missingId;
      }

      id = R.id.llUkrainian;
      LinearLayout llUkrainian = ViewBindings.findChildViewById(rootView, id);
      if (llUkrainian == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and all are non-null here because each
      // null already broke out of the block.
      return new ViewLanguageBinding((FrameLayout) rootView, ivClose, ivEnglishCheck, ivRussianCheck,
          ivUkrainianCheck, llEnglish, llRussian, llUkrainian);
    }
    // This resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
