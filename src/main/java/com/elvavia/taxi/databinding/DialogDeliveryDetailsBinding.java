/*
 * Binds the delivery-details dialog layout, rooted in a LinearLayout, to thirteen child views.
 * These are a save button, name and number inputs, four image views, two LinearLayouts and four
 * text views. bind finds them one by one by resource ID in field order and stops at the first one
 * absent, throwing with its resource name. Otherwise it hands all thirteen to the private
 * constructor. Callers then read the public final fields directly, and getRoot returns the
 * LinearLayout root.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class DialogDeliveryDetailsBinding implements ViewBinding {
    /**
     * Distinct from llName and llPhoneNumber: this is the top-level view passed to bind, not a
     * looked-up child.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonView bvSave;

    @NonNull
    public final EditText etName;

    @NonNull
    public final EditText etNumber;

    @NonNull
    public final ImageView ivClearName;

    @NonNull
    public final ImageView ivContacts;

    @NonNull
    public final ImageView ivPayment;

    @NonNull
    public final ImageView ivScrollHelper;

    @NonNull
    public final LinearLayout llName;

    @NonNull
    public final LinearLayout llPhoneNumber;

    @NonNull
    public final TextView tvEnterDetails;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvPriceChar;

    @NonNull
    public final TextView tvTariff;

    /**
     * Argument order must match the order in which bind passes the views. Several parameters share
     * a type, such as the four TextViews, so a swap would still compile but put the wrong view in
     * a field.
     */
    private DialogDeliveryDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull ButtonView bvSave, @NonNull EditText etName, @NonNull EditText etNumber,
            @NonNull ImageView ivClearName, @NonNull ImageView ivContacts,
            @NonNull ImageView ivPayment, @NonNull ImageView ivScrollHelper,
            @NonNull LinearLayout llName, @NonNull LinearLayout llPhoneNumber,
            @NonNull TextView tvEnterDetails, @NonNull TextView tvPrice,
            @NonNull TextView tvPriceChar, @NonNull TextView tvTariff) {
        this.rootView = rootView;
        this.bvSave = bvSave;
        this.etName = etName;
        this.etNumber = etNumber;
        this.ivClearName = ivClearName;
        this.ivContacts = ivContacts;
        this.ivPayment = ivPayment;
        this.ivScrollHelper = ivScrollHelper;
        this.llName = llName;
        this.llPhoneNumber = llPhoneNumber;
        this.tvEnterDetails = tvEnterDetails;
        this.tvPrice = tvPrice;
        this.tvPriceChar = tvPriceChar;
        this.tvTariff = tvTariff;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDeliveryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDeliveryDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the root afterwards so the returned view is the dialog root
        // itself, which bind requires. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.dialog_delivery_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDeliveryDetailsBinding bind(@NonNull View rootView) {
        // Tracks the ID of the current lookup. Each break leaves it pointing at the view that
        // failed.
        int id;
        // Any of the thirteen lookups can end the block, so only the first missing view is
        // reported. For example, with llName and tvTariff both absent, the message names llName,
        // and tvTariff is never searched.
        missingId: {
            id = R.id.bvSave;
            ButtonView bvSave = ViewBindings.findChildViewById(rootView, id);
            if (bvSave == null) {
                break missingId;
            }

            id = R.id.etName;
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.etNumber;
            EditText etNumber = ViewBindings.findChildViewById(rootView, id);
            if (etNumber == null) {
                break missingId;
            }

            id = R.id.ivClearName;
            ImageView ivClearName = ViewBindings.findChildViewById(rootView, id);
            if (ivClearName == null) {
                break missingId;
            }

            id = R.id.ivContacts;
            ImageView ivContacts = ViewBindings.findChildViewById(rootView, id);
            if (ivContacts == null) {
                break missingId;
            }

            id = R.id.ivPayment;
            ImageView ivPayment = ViewBindings.findChildViewById(rootView, id);
            if (ivPayment == null) {
                break missingId;
            }

            id = R.id.ivScrollHelper;
            ImageView ivScrollHelper = ViewBindings.findChildViewById(rootView, id);
            if (ivScrollHelper == null) {
                break missingId;
            }

            id = R.id.llName;
            LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
            if (llName == null) {
                break missingId;
            }

            id = R.id.llPhoneNumber;
            LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (llPhoneNumber == null) {
                break missingId;
            }

            id = R.id.tvEnterDetails;
            TextView tvEnterDetails = ViewBindings.findChildViewById(rootView, id);
            if (tvEnterDetails == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tvPriceChar;
            TextView tvPriceChar = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceChar == null) {
                break missingId;
            }

            id = R.id.tvTariff;
            TextView tvTariff = ViewBindings.findChildViewById(rootView, id);
            if (tvTariff == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups returned non-null. The cast then fails with
            // ClassCastException if the root is not a LinearLayout.
            return new DialogDeliveryDetailsBinding((LinearLayout) rootView, bvSave, etName,
                    etNumber, ivClearName, ivContacts, ivPayment, ivScrollHelper, llName,
                    llPhoneNumber, tvEnterDetails, tvPrice, tvPriceChar, tvTariff);
        }
        // For a missing price label the message reads "Missing required view with ID:
        // com.elvavia.taxi:id/tvPrice".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
