/*
 * Binds the views of the dialog_passenger_blocked layout: a LinearLayout root with two ButtonViews
 * and a TextView, each found by id. The inflate overloads create the view tree and pass its root
 * to bind. bind finds the three children in a fixed order and either returns a binding with every
 * field set or throws, naming the first id not found.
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
 * DialogPassengerBlockedBinding class uses to reference DialogPassengerBlockedViews
 */
public final class DialogPassengerBlockedBinding implements ViewBinding {
    @NonNull
    public final ButtonView bvCall;
    @NonNull
    public final ButtonView bvClose;
    @NonNull
    public final TextView tvMessage;

    /**
     * Private root kept for getRoot; set from the view passed to bind, after the cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;


    /**
     * Constructor
     */
    private DialogPassengerBlockedBinding(@NonNull LinearLayout rootView,
                                          @NonNull ButtonView bvCall,
                                          @NonNull ButtonView bvClose,
                                          @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.bvCall = bvCall;
        this.bvClose = bvClose;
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
     * DialogPassengerBlockedBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogPassengerBlockedBinding
     */
    @NonNull
    public static DialogPassengerBlockedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root receives no parent layout params and remains
        // unattached.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogPassengerBlockedBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogPassengerBlockedBinding
     */
    @NonNull
    public static DialogPassengerBlockedBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root,
                                                        boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout root itself; the
        // optional root only provides layout params. Attaching happens afterwards, so bind is
        // always given the dialog's own root.
        View rootView = inflater.inflate(R.layout.dialog_passenger_blocked, root, false);
        if (attachToParent) {
            // Needs a non-null root whenever attachToParent is true.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogPassengerBlockedBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogPassengerBlockedBinding
     */
    @NonNull
    public static DialogPassengerBlockedBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id always holds the view currently being looked up, so a null result exits with that
            // id. For example, if bvCall is found and bvClose is not, the error names bvClose and
            // tvMessage is never searched for.
            id = R.id.bvCall;
            ButtonView bvCall = ViewBindings.findChildViewById(rootView, R.id.bvCall);
            if (bvCall != null) {
                id = R.id.bvClose;
                ButtonView bvClose = ViewBindings.findChildViewById(rootView, R.id.bvClose);
                if (bvClose != null) {
                    id = R.id.tvMessage;
                    TextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
                    if (tvMessage != null) {
                        // Reached only after all three lookups succeed; the cast throws
                        // ClassCastException if the layout root is not a LinearLayout.
                        return new DialogPassengerBlockedBinding((LinearLayout) rootView, bvCall, bvClose, tvMessage);
                    }
                }
            }
            break missingId;
        }
        // Maps the missing view's numeric id to its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
