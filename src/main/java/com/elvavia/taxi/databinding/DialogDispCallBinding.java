/*
 * Binds the views of the dialog_disp_call layout: a LinearLayout root and four TextViews found by
 * id. Both inflate overloads inflate the layout and pass its root to bind. A caller can also hand
 * bind a root that was inflated elsewhere. bind looks up the children in a fixed order and either
 * returns a binding with all four fields non-null or throws, naming the first id it could not
 * find.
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

/**
 * DialogDispCallBinding class uses to reference DialogDispCallViews
 */
public final class DialogDispCallBinding implements ViewBinding {
    @NonNull
    public final TextView tvRaiseTariff;
    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvCallDisp;
    @NonNull
    public final TextView tvClose;
    /**
     * Kept private and reached only through getRoot; it holds the view passed to bind, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;


    /**
     * Constructor
     */
    private DialogDispCallBinding(@NonNull LinearLayout rootView,
                                  @NonNull TextView tvCallDisp,
                                  @NonNull TextView tvClose,
                                  @NonNull TextView tvRaiseTariff,
                                  @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvCallDisp = tvCallDisp;
        this.tvClose = tvClose;
        this.tvRaiseTariff = tvRaiseTariff;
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
     * DialogDispCallBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogDispCallBinding
     */
    @NonNull
    public static DialogDispCallBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the inflated root gets no
        // layout params from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogDispCallBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogDispCallBinding
     */
    @NonNull
    public static DialogDispCallBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root,
                                                boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root rather than the
        // parent; a non-null root only supplies layout params. Attaching is done by hand below, so
        // the view passed to bind is the same either way.
        View rootView = inflater.inflate(R.layout.dialog_disp_call, root, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which requires root to be non-null here.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogDispCallBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogDispCallBinding
     */
    @NonNull
    public static DialogDispCallBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id is updated before each lookup, so when one returns null the break leaves id on
            // that view. For example, if tvCallDisp and tvClose are found but tvRaiseTariff is
            // not, the error names tvRaiseTariff and tvTitle is never looked up.
            id = R.id.tvCallDisp;
            TextView tvCallDisp = ViewBindings.findChildViewById(rootView, R.id.tvCallDisp);
            if (tvCallDisp != null) {
                id = R.id.tvClose;
                TextView tvClose = ViewBindings.findChildViewById(rootView, R.id.tvClose);
                if (tvClose != null) {
                    id = R.id.tvRaiseTariff;
                    TextView tvRaiseTariff = ViewBindings.findChildViewById(rootView, R.id.tvRaiseTariff);
                    if (tvRaiseTariff != null) {
                        id = R.id.tvTitle;
                        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                        if (tvTitle != null) {
                            // Runs only when all four lookups succeed; the cast throws
                            // ClassCastException if the layout root is not a LinearLayout.
                            return new DialogDispCallBinding((LinearLayout) rootView, tvCallDisp, tvClose, tvRaiseTariff, tvTitle);
                        }
                    }
                }
            }
            break missingId;
        }
        // Converts the numeric id into its full resource name, so the message names the view
        // rather than giving a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
