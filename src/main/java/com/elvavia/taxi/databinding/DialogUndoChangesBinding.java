/*
 * Binds the views of the dialog_undo_changes layout: a LinearLayout root with two ButtonViews and
 * a TextView found by id. The two inflate overloads inflate R.layout.dialog_undo_changes and hand
 * the root to bind. bind looks up the children in order and either returns a binding with all
 * three fields non-null or throws, naming the first missing id.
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
 * DialogUndoChangesBinding class uses to reference DialogUndoChangesViews
 */
public final class DialogUndoChangesBinding implements ViewBinding {
    @NonNull
    public final ButtonView bvClose;
    @NonNull
    public final ButtonView bvUndo;
    @NonNull
    public final TextView tvTitle;
    /**
     * Kept private for getRoot; set to the view passed to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;


    /**
     * Constructor
     */
    private DialogUndoChangesBinding(@NonNull LinearLayout rootView,
                                     @NonNull ButtonView bvClose,
                                     @NonNull ButtonView bvUndo,
                                     @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.bvClose = bvClose;
        this.bvUndo = bvUndo;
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
     * DialogUndoChangesBinding.inflate(getLayoutInflater) ;
     *
     * @param inflater LayoutInflater
     * @return DialogUndoChangesBinding
     */
    @NonNull
    public static DialogUndoChangesBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root is inflated without parent layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    /**
     * Examples of usage are the following:
     * DialogUndoChangesBinding.inflate(getLayoutInflater, viewGroup, false);
     *
     * @param inflater LayoutInflater
     * @param root     ViewGroup
     * @return DialogUndoChangesBinding
     */
    @NonNull
    public static DialogUndoChangesBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root,
                                                   boolean attachToParent) {
        // attachToRoot false means the inflater returns the dialog's root rather than the parent;
        // the parent only supplies layout params. The attaching is then done explicitly.
        View rootView = inflater.inflate(R.layout.dialog_undo_changes, root, false);
        if (attachToParent) {
            // A non-null root is required here whenever attachToParent is true.
            root.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * Examples of usage are the following:
     * DialogUndoChangesBinding.bind(view) ;
     *
     * @param rootView view
     * @return DialogUndoChangesBinding
     */
    @NonNull
    public static DialogUndoChangesBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id follows the lookup in progress, so the first null result leaves it naming that
            // view. For example, if bvClose is found but bvUndo is missing, the error names bvUndo
            // and tvTitle is skipped.
            id = R.id.bvClose;
            ButtonView bvClose = ViewBindings.findChildViewById(rootView, R.id.bvClose);
            if (bvClose != null) {
                id = R.id.bvUndo;
                ButtonView bvUndo = ViewBindings.findChildViewById(rootView, R.id.bvUndo);
                if (bvUndo != null) {
                    id = R.id.tvTitle;
                    TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                    if (tvTitle != null) {
                        // Runs only when all three views exist; the cast throws ClassCastException
                        // if the root is not a LinearLayout.
                        return new DialogUndoChangesBinding((LinearLayout) rootView, bvClose, bvUndo, tvTitle);
                    }
                }
            }
            break missingId;
        }
        // Resolves the missing view's id to its resource name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
