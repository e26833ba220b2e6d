/*
 * Binds the views of the dialog_tip_result layout: a LinearLayout root with two ButtonViews, an
 * ImageView and two TextViews, each found by id. Both inflate overloads build the view tree and
 * pass its root to bind. bind searches for all five children in a fixed order and either returns a
 * binding with every field non-null or throws, naming the first id that is missing.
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
 * DialogTipResultBinding class uses to reference DialogTipResultView
 */
public final class DialogTipResultBinding implements ViewBinding {
    @NonNull
    public final ButtonView bvClose;
    @NonNull
    public final ButtonView bvStatusButton;
    @NonNull
    public final ImageView ivStatus;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvStatusDescription;
    /**
     * Private root exposed by getRoot, taken from the view passed to bind after the cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Constructor
     */
    private DialogTipResultBinding(@NonNull LinearLayout rootView,
                                   @NonNull ButtonView bvClose,
                                   @NonNull ButtonView btnAddCard,
                                   @NonNull ImageView ivStatus,
                                   @NonNull TextView tvStatus,
                                   @NonNull TextView tvStatusDescription) {
        this.rootView = rootView;
        this.bvClose = bvClose;
        // The btnAddCard parameter receives the view found under R.id.bvStatusButton and is stored
        // in the bvStatusButton field.
        this.bvStatusButton = btnAddCard;
        this.ivStatus = ivStatus;
        this.tvStatus = tvStatus;
        this.tvStatusDescription = tvStatusDescription;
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
     * DialogTipResultBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogTipResultBinding
     */
    @NonNull
    public static DialogTipResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogTipResultBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogTipResultBinding
     */
    @NonNull
    public static DialogTipResultBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root,
                                                 boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout's root and not the parent;
        // a given parent only supplies layout params. The addView below attaches the root when
        // requested.
        View rootView = inflater.inflate(R.layout.dialog_tip_result, root, false);
        if (attachToParent) {
            // Requires a non-null root when attachToParent is true.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogTipResultBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogTipResultBinding
     */
    @NonNull
    public static DialogTipResultBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Before each lookup id is set to the view being sought, and any null result falls
            // through to the throw with that id. For example, if bvClose, bvStatusButton and
            // ivStatus are found but tvStatus is not, the error names tvStatus and
            // tvStatusDescription is never checked.
            id = R.id.bvClose;
            ButtonView bvClose = ViewBindings.findChildViewById(rootView, R.id.bvClose);
            if (bvClose != null) {
                id = R.id.bvStatusButton;
                // This local holds the bvStatusButton view despite its name and is passed as the
                // constructor's btnAddCard argument.
                ButtonView btnAddCard = ViewBindings.findChildViewById(rootView, R.id.bvStatusButton);
                if (btnAddCard != null) {
                    id = R.id.ivStatus;
                    ImageView ivStatus = ViewBindings.findChildViewById(rootView, R.id.ivStatus);
                    if (ivStatus != null) {
                        id = R.id.tvStatus;
                        TextView tvStatus = ViewBindings.findChildViewById(rootView, R.id.tvStatus);
                        if (tvStatus != null) {
                            id = R.id.tvStatusDescription;
                            TextView tvStatusDescription = ViewBindings.findChildViewById(rootView, R.id.tvStatusDescription);
                            if (tvStatusDescription != null) {
                                // Only reached once all five views are found; the cast throws
                                // ClassCastException if the layout root is not a LinearLayout.
                                return new DialogTipResultBinding((LinearLayout) rootView, bvClose, btnAddCard, ivStatus, tvStatus, tvStatusDescription);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Maps the failing id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
