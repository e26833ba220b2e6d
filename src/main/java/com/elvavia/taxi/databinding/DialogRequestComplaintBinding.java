/*
 * Binds the views of the dialog_request_complaint layout: a LinearLayout root and two ButtonViews
 * found by id. Both inflate overloads inflate R.layout.dialog_request_complaint and pass the
 * resulting root to bind. bind requires both buttons to be present; it either returns a binding
 * holding them or throws, naming the first missing id.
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

/**
 * DialogRequestComplaintBinding class uses to reference DialogRequestComplaintViews
 */
public final class DialogRequestComplaintBinding implements ViewBinding {
    @NonNull
    public final ButtonView bvAddComment;
    @NonNull
    public final ButtonView bvSendWithoutComment;
    /**
     * Private root returned by getRoot; it comes from the view passed to bind, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Constructor
     */
    private DialogRequestComplaintBinding(@NonNull LinearLayout rootView,
                                          @NonNull ButtonView bvAddComment,
                                          @NonNull ButtonView bvSendWithoutComment) {
        this.rootView = rootView;
        this.bvAddComment = bvAddComment;
        this.bvSendWithoutComment = bvSendWithoutComment;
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
     * DialogRequestComplaintBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogRequestComplaintBinding
     */
    @NonNull
    public static DialogRequestComplaintBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root keeps no parent layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogRequestComplaintBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogRequestComplaintBinding
     */
    @NonNull
    public static DialogRequestComplaintBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root,
                                                        boolean attachToParent) {
        // attachToRoot false makes inflate return the dialog's root instead of the parent; root,
        // when non-null, only supplies layout params. The manual addView below attaches it when
        // asked.
        View rootView = inflater.inflate(R.layout.dialog_request_complaint, root, false);
        if (attachToParent) {
            // Callers passing attachToParent true must also pass a non-null root.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogRequestComplaintBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogRequestComplaintBinding
     */
    @NonNull
    public static DialogRequestComplaintBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id tracks the current lookup, so a failed lookup exits with that id. For example,
            // with bvAddComment present and bvSendWithoutComment absent, the error names
            // bvSendWithoutComment.
            id = R.id.bvAddComment;
            ButtonView bvAddComment = ViewBindings.findChildViewById(rootView, R.id.bvAddComment);
            if (bvAddComment != null) {
                id = R.id.bvSendWithoutComment;
                ButtonView bvSendWithoutComment = ViewBindings.findChildViewById(rootView, R.id.bvSendWithoutComment);
                if (bvSendWithoutComment != null) {
                    // Reached only when both buttons are found; the cast throws ClassCastException
                    // if the root is not a LinearLayout.
                    return new DialogRequestComplaintBinding((LinearLayout) rootView, bvAddComment, bvSendWithoutComment);
                }
            }
            break missingId;
        }
        // Resolves the missing id to its resource name so the exception identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
