/*
 * Binds the bad-amount error layout, a FrameLayout root holding a close button and a title text
 * view, to typed fields. inflate builds the view tree and defers to bind, which resolves both
 * children by ID and throws, naming whichever one is missing first.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class BadAmountErrorViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ButtonView bvClose;

    @NonNull
    public final TextView tvTitle;

    /**
     * Reached only from bind after both lookups succeed, so both public fields are non-null.
     */
    private BadAmountErrorViewBinding(@NonNull FrameLayout rootView,
            @NonNull ButtonView bvClose, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.bvClose = bvClose;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BadAmountErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BadAmountErrorViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflating, so a null parent together with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.bad_amount_error_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BadAmountErrorViewBinding bind(@NonNull View rootView) {
        int id;
        // bvClose is checked before tvTitle. If both are absent, the exception names bvClose only.
        missingId: {
            id = R.id.bvClose;
            ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
            if (bvClose == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new BadAmountErrorViewBinding((FrameLayout) rootView, bvClose, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
