/*
 * Binds the another-passenger dialog layout, rooted in a LinearLayout, to a save button, a number
 * input and a contacts icon. bind resolves the three children by resource ID in a fixed order. It
 * returns an immutable binding, or throws with the resource name of the first child absent. Both
 * inflate overloads end in bind.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class DialogAnotherPassengerBinding implements ViewBinding {
    /**
     * Typed LinearLayout so getRoot can return it without a cast. A root of another type fails in
     * bind with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonView bvSave;

    @NonNull
    public final EditText etNumber;

    @NonNull
    public final ImageView ivContacts;

    private DialogAnotherPassengerBinding(@NonNull LinearLayout rootView,
            @NonNull ButtonView bvSave, @NonNull EditText etNumber, @NonNull ImageView ivContacts) {
        this.rootView = rootView;
        this.bvSave = bvSave;
        this.etNumber = etNumber;
        this.ivContacts = ivContacts;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAnotherPassengerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnotherPassengerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then calling addView gives the same tree as attaching
        // during inflation. It also lets bind run on the new root: with attach true, inflate would
        // return the parent instead.
        View root = inflater.inflate(R.layout.dialog_another_passenger, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnotherPassengerBinding bind(@NonNull View rootView) {
        // Written before every lookup, so after a break it still holds the ID of the view that was
        // not found. For example, it holds R.id.etNumber when bvSave exists but etNumber does not.
        int id;
        missingId: {
            id = R.id.bvSave;
            ButtonView bvSave = ViewBindings.findChildViewById(rootView, id);
            if (bvSave == null) {
                break missingId;
            }

            id = R.id.etNumber;
            EditText etNumber = ViewBindings.findChildViewById(rootView, id);
            if (etNumber == null) {
                break missingId;
            }

            id = R.id.ivContacts;
            ImageView ivContacts = ViewBindings.findChildViewById(rootView, id);
            if (ivContacts == null) {
                break missingId;
            }

            // All three lookups passed, so none of the constructor arguments is null here.
            return new DialogAnotherPassengerBinding((LinearLayout) rootView, bvSave, etNumber,
                    ivContacts);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
