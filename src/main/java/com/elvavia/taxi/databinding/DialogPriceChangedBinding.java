/*
 * Binds the views of the dialog_price_changed layout: a LinearLayout root holding a ButtonView and
 * a TextView found by id. Both inflate overloads produce the view tree and pass its root to bind.
 * bind looks up the two children in order and either returns a binding with both fields non-null
 * or throws, naming the missing id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

/**
 * DialogPriceChangedBinding class uses to reference DialogPriceChangedViews
 */
public final class DialogPriceChangedBinding implements ViewBinding {
    @NonNull
    public final ButtonView btnClose;
    @NonNull
    public final TextView tvMessage;

    /**
     * Held privately for getRoot; it is the view given to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;


    /**
     * Constructor
     */
    private DialogPriceChangedBinding(@NonNull LinearLayout rootView,
                                      @NonNull ButtonView btnClose,
                                      @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.tvMessage = tvMessage;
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
     * DialogPriceChangedBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogPriceChangedBinding
     */
    @NonNull
    public static DialogPriceChangedBinding inflate(@NonNull LayoutInflater inflater) {
        // Supplies no parent, so the root's layout params are not resolved against one and the
        // view is not attached.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogPriceChangedBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogPriceChangedBinding
     */
    @NonNull
    public static DialogPriceChangedBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root, not the parent; the
        // parent, if present, only supplies layout params. Attaching is done by hand next.
        View rootView = inflater.inflate(R.layout.dialog_price_changed, root, false);
        if (attachToParent) {
            // A null root with attachToParent true cannot be attached and fails here.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogPriceChangedBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogPriceChangedBinding
     */
    @NonNull
    public static DialogPriceChangedBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Setting id before each lookup lets the exception report the view that was missing.
            // For example, if btnClose is absent, id stays on btnClose and tvMessage is never
            // looked up.
            id = R.id.btnClose;
            ButtonView btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
            if (btnClose != null) {
                id = R.id.tvMessage;
                TextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
                if (tvMessage != null) {
                    // Runs only when both views exist; throws ClassCastException if the root is
                    // not a LinearLayout.
                    return new DialogPriceChangedBinding((LinearLayout) rootView, btnClose, tvMessage);
                }
            }
            break missingId;
        }
        // Turns the recorded id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
