/*
 * Binds the activity_select_on_map layout to typed fields for its button, location image,
 * containers, toolbar, address text and pin view. The root is a ConstraintLayout and is also
 * exposed as the container field. inflate builds the tree detached, optionally adds it to a
 * parent, and passes the root to bind. bind looks up six ids, takes container from the root
 * itself, and throws naming the first id it cannot find.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.PinView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivitySelectOnMapBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ButtonView bvReady;

    /**
     * Holds the same object that getRoot() returns. The layout is not searched for it.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView fabLocation;

    @NonNull
    public final FrameLayout flGoogleMapContainer;

    @NonNull
    public final LinearLayout llAddressLayout;

    @NonNull
    public final ToolbarView toolbarView;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final PinView vPin;

    /**
     * Parameter order must match the call in bind. rootView and container receive the same
     * instance.
     */
    private ActivitySelectOnMapBinding(@NonNull ConstraintLayout rootView, @NonNull ButtonView bvReady,
            @NonNull ConstraintLayout container, @NonNull ImageView fabLocation,
            @NonNull FrameLayout flGoogleMapContainer, @NonNull LinearLayout llAddressLayout,
            @NonNull ToolbarView toolbarView, @NonNull TextView tvAddress, @NonNull PinView vPin) {
        this.rootView = rootView;
        this.bvReady = bvReady;
        this.container = container;
        this.fabLocation = fabLocation;
        this.flGoogleMapContainer = flGoogleMapContainer;
        this.llAddressLayout = llAddressLayout;
        this.toolbarView = toolbarView;
        this.tvAddress = tvAddress;
        this.vPin = vPin;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectOnMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectOnMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false returns the layout's root rather than the parent, which bind needs.
        View root = inflater.inflate(R.layout.activity_select_on_map, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectOnMapBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks here with id set to that lookup's id. Success returns from
        // inside the block.
        missingId: {
            id = R.id.bvReady;
            ButtonView bvReady = ViewBindings.findChildViewById(rootView, id);
            if (bvReady == null) {
                break missingId;
            }

            // Takes container straight from the root instead of looking it up, because
            // findChildViewById only searches below the root. No id is recorded for this step. A
            // root that is not a ConstraintLayout throws ClassCastException here, before the
            // remaining lookups.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.fabLocation;
            ImageView fabLocation = ViewBindings.findChildViewById(rootView, id);
            if (fabLocation == null) {
                break missingId;
            }

            id = R.id.flGoogleMapContainer;
            FrameLayout flGoogleMapContainer = ViewBindings.findChildViewById(rootView, id);
            if (flGoogleMapContainer == null) {
                break missingId;
            }

            id = R.id.llAddressLayout;
            LinearLayout llAddressLayout = ViewBindings.findChildViewById(rootView, id);
            if (llAddressLayout == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            id = R.id.tvAddress;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.vPin;
            // PinView is an app view class; a view of another class under vPin throws
            // ClassCastException on assignment.
            PinView vPin = ViewBindings.findChildViewById(rootView, id);
            if (vPin == null) {
                break missingId;
            }

            // The root is cast again for the rootView parameter. Since container was cast from the
            // same object, this cast cannot fail at this point.
            return new ActivitySelectOnMapBinding((ConstraintLayout) rootView, bvReady, container, fabLocation,
                    flGoogleMapContainer, llAddressLayout, toolbarView, tvAddress, vPin);
        }
        // A missing tvAddress, for example, yields a message ending in ":id/tvAddress". Only the
        // first failed lookup in order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
