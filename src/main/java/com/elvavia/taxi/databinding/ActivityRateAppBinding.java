/*
 * Binds the activity_rate_app layout, a LinearLayout root, to its two ButtonView fields and one
 * ToolbarView. The inflate overloads build the tree without attaching it, optionally add it to a
 * parent, then call bind. bind either fills all three fields or throws.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityRateAppBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonView bvRate;

    @NonNull
    public final ButtonView bvSkip;

    @NonNull
    public final ToolbarView toolbarView;

    /**
     * The constructor is private; bind calls it only after all three lookups returned non-null
     * views.
     */
    private ActivityRateAppBinding(@NonNull LinearLayout rootView, @NonNull ButtonView bvRate,
            @NonNull ButtonView bvSkip, @NonNull ToolbarView toolbarView) {
        this.rootView = rootView;
        this.bvRate = bvRate;
        this.bvSkip = bvSkip;
        this.toolbarView = toolbarView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRateAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRateAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets false so it returns the layout root. The parent, if given, is used
        // only for LayoutParams here.
        View root = inflater.inflate(R.layout.activity_rate_app, parent, false);
        // attachToParent set with a null parent fails with NullPointerException on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRateAppBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Lookups run bvRate, bvSkip, then toolbarView. The first null breaks out with id naming
        // that view.
        missingId: {
            id = R.id.bvRate;
            ButtonView bvRate = ViewBindings.findChildViewById(rootView, id);
            if (bvRate == null) {
                break missingId;
            }

            id = R.id.bvSkip;
            ButtonView bvSkip = ViewBindings.findChildViewById(rootView, id);
            if (bvSkip == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, and only after all
            // lookups pass.
            return new ActivityRateAppBinding((LinearLayout) rootView, bvRate, bvSkip, toolbarView);
        }
        // id still holds the failed lookup, so a missing bvSkip produces a name ending in
        // ":id/bvSkip".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
