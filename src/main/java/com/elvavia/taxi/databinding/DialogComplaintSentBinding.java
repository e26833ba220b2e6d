/*
 * Binds the complaint-sent dialog layout, a LinearLayout root with a single close button, to typed
 * fields. The inflate overloads create the view tree and then call bind. bind looks up that one
 * child by resource ID and throws, naming it, when it is absent.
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

public final class DialogComplaintSentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ButtonView bvClose;

    /**
     * Only bind calls this, after the lookup succeeded, so bvClose is never null.
     */
    private DialogComplaintSentBinding(@NonNull LinearLayout rootView,
            @NonNull ButtonView bvClose) {
        this.rootView = rootView;
        this.bvClose = bvClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogComplaintSentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogComplaintSentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_complaint_sent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogComplaintSentBinding bind(@NonNull View rootView) {
        // With a single lookup, a failure always reports R.id.bvClose, shown in the message as
        // com.elvavia.taxi:id/bvClose.
        int id;
        missingId: {
            id = R.id.bvClose;
            ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
            if (bvClose == null) {
                break missingId;
            }

            return new DialogComplaintSentBinding((LinearLayout) rootView, bvClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
