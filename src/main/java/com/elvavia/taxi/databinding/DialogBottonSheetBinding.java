/*
 * Binds a layout whose root is itself a RecyclerView, exposing that view both through getRoot and
 * as rvBottomSheet. bind performs no child lookup, so it can fail only on a null root or on a root
 * that is not a RecyclerView.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.elvavia.taxi.R;

public final class DialogBottonSheetBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView rvBottomSheet;

    private DialogBottonSheetBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView rvBottomSheet) {
        this.rootView = rootView;
        this.rvBottomSheet = rvBottomSheet;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottonSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottonSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_botton_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottonSheetBinding bind(@NonNull View rootView) {
        // Explicit check despite the @NonNull annotation, which does not stop a null argument at
        // run time. The exception message is just "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root and rvBottomSheet are the same object, so a change made through either one
        // affects a single view.
        RecyclerView rvBottomSheet = (RecyclerView) rootView;

        return new DialogBottonSheetBinding((RecyclerView) rootView, rvBottomSheet);
    }
}
