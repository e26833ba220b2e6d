/*
 * Binds the change-city dialog layout, a LinearLayout root, to a RecyclerView and a text view.
 * Both inflate overloads produce the root and pass it to bind. bind finds the two children by
 * resource ID and either returns the binding or throws an exception naming the first absent one.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class DialogChangeCityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerViewDialogChangeCity;

    @NonNull
    public final TextView textViewOkDialogChangeCity;

    private DialogChangeCityBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerViewDialogChangeCity,
            @NonNull TextView textViewOkDialogChangeCity) {
        this.rootView = rootView;
        this.recyclerViewDialogChangeCity = recyclerViewDialogChangeCity;
        this.textViewOkDialogChangeCity = textViewOkDialogChangeCity;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChangeCityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChangeCityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false on purpose: inflating with true would return the parent instead of the
        // new root, and bind needs the root. addView below attaches the root when asked.
        View root = inflater.inflate(R.layout.dialog_change_city, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChangeCityBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the exception after the block names the missing view. If
        // the recycler view is absent, the text view is never looked up.
        int id;
        missingId: {
            id = R.id.recycler_view_dialog_change_city;
            RecyclerView recyclerViewDialogChangeCity = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewDialogChangeCity == null) {
                break missingId;
            }

            id = R.id.text_view_ok_dialog_change_city;
            TextView textViewOkDialogChangeCity = ViewBindings.findChildViewById(rootView, id);
            if (textViewOkDialogChangeCity == null) {
                break missingId;
            }

            // The cast happens only after both children are found. A root of another type then
            // fails with ClassCastException.
            return new DialogChangeCityBinding((LinearLayout) rootView, recyclerViewDialogChangeCity,
                    textViewOkDialogChangeCity);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
