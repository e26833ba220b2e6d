/*
 * Binds the views of the dialog_info layout: a LinearLayout root holding a ButtonView, an
 * ImageView and two TextViews, each found by id. Both inflate overloads build the view tree from
 * R.layout.dialog_info and hand its root to bind. bind checks the children one at a time and
 * either returns a binding whose four public view fields are all non-null or throws, naming the
 * first missing id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

/**
 * DialogInfoBinding class uses to reference DialogInfoViews
 */
public final class DialogInfoBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; bind sets it from the view it was given, after the cast to
     * LinearLayout succeeds.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonView bvButton;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvTitle;

    /**
     * Constructor
     */
    private DialogInfoBinding(@NonNull LinearLayout rootView,
                              @NonNull ButtonView bvButton,
                              @NonNull ImageView ivIcon,
                              @NonNull TextView tvDescription,
                              @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.bvButton = bvButton;
        this.ivIcon = ivIcon;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    /**
     * Get root LinearLayout view of this binding
     *
     * @return LinearLayout layout
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Examples of usage are the following:
     * DialogInfoBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogInfoBinding
     */
    @NonNull
    public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the dialog root is inflated without parent layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogInfoBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogInfoBinding
     */
    @NonNull
    public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup root,
                                            boolean attachToParent) {
        // Passes false for attachToRoot so the returned view is the dialog's root, never the
        // parent; a given parent only shapes the layout params. The explicit addView below does
        // the attaching, so bind always receives the layout root.
        View rootView = inflater.inflate(R.layout.dialog_info, root, false);
        if (attachToParent) {
            // attachToParent true with a null root fails here, so callers that attach must supply
            // a parent.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogInfoBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogInfoBinding
     */
    @NonNull
    public static DialogInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Each lookup first records its id; a null result skips the remaining lookups and
            // falls through with that id. For example, a found bvButton and ivIcon with a missing
            // tvDescription makes the error name tvDescription.
            id = R.id.bvButton;
            ButtonView bvButton = ViewBindings.findChildViewById(rootView, R.id.bvButton);
            if (bvButton != null) {
                id = R.id.ivIcon;
                ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.ivIcon);
                if (ivIcon != null) {
                    id = R.id.tvDescription;
                    TextView tvDescription = ViewBindings.findChildViewById(rootView, R.id.tvDescription);
                    if (tvDescription != null) {
                        id = R.id.tvTitle;
                        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                        if (tvTitle != null) {
                            // Only reached when bvButton, ivIcon, tvDescription and tvTitle are
                            // all found; the cast assumes the layout root is a LinearLayout and
                            // throws ClassCastException otherwise.
                            return new DialogInfoBinding((LinearLayout) rootView, bvButton, ivIcon, tvDescription, tvTitle);
                        }
                    }
                }
            }
            break missingId;
        }
        // Resolves the last recorded id to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
