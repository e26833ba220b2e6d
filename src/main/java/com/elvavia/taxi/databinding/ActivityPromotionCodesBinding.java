/*
 * Binds the activity_promotion_codes layout to four typed view fields plus its FrameLayout root.
 * inflate creates the tree detached, optionally adds it to a parent, then calls bind. bind looks
 * up each id in order and either returns a complete binding or throws naming the first id it could
 * not find.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.activity.promotioncodes.view.SelectPromotionCodeView;
import com.elvavia.taxi.ui.customview.ToolbarView;

/**
 * Only bind can create instances, so each field refers to a view that existed under the root at
 * binding time.
 */
public final class ActivityPromotionCodesBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flFragmentContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SelectPromotionCodeView selectPromotionCodeView;

    @NonNull
    public final ToolbarView toolbarView;

    /**
     * Argument order must match the call in bind. flFragmentContainer and rootView are both
     * FrameLayouts, so a swap would not be caught at compile time.
     */
    private ActivityPromotionCodesBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flFragmentContainer,
            @NonNull ProgressBar progressBar, @NonNull SelectPromotionCodeView selectPromotionCodeView,
            @NonNull ToolbarView toolbarView) {
        this.rootView = rootView;
        this.flFragmentContainer = flFragmentContainer;
        this.progressBar = progressBar;
        this.selectPromotionCodeView = selectPromotionCodeView;
        this.toolbarView = toolbarView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPromotionCodesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPromotionCodesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the layout's root as the returned view. Attachment is done
        // separately below, and then only if requested.
        View root = inflater.inflate(R.layout.activity_promotion_codes, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPromotionCodesBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A break leaves this block with id set to the lookup that failed. Success returns from
        // inside the block, so the throw after it runs only on failure.
        missingId: {
            id = R.id.flFragmentContainer;
            FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (flFragmentContainer == null) {
                break missingId;
            }

            // The ProgressBar and SelectPromotionCodeView lookups throw ClassCastException if the
            // view under the id has another class.
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.selectPromotionCodeView;
            SelectPromotionCodeView selectPromotionCodeView = ViewBindings.findChildViewById(rootView, id);
            if (selectPromotionCodeView == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // rootView is cast to FrameLayout only after every lookup succeeds.
            return new ActivityPromotionCodesBinding((FrameLayout) rootView, flFragmentContainer, progressBar,
                    selectPromotionCodeView, toolbarView);
        }
        // For a missing progressBar, the message ends with ":id/progressBar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
