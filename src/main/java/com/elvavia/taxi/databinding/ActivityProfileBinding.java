/*
 * Wraps the activity_profile layout so callers get one typed, non-null reference for each view
 * they use in it, plus the root FrameLayout. The two inflate methods build the view tree from the
 * layout and hand the root to bind. bind resolves 34 ids below that root in a fixed order and
 * passes the results to the private constructor. If any lookup fails, bind throws instead of
 * returning a partial object. Every field is final and is set once, so a binding stays tied to the
 * single view tree it was built from.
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
import com.elvavia.taxi.ui.customview.LanguageView;
import com.elvavia.taxi.ui.customview.ThemeView;
import com.elvavia.taxi.ui.customview.ToolbarView;
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Each public field therefore points to a view that was found under the root when the binding was
 * made.
 */
public final class ActivityProfileBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot(). It is the same View object that bind received,
     * cast to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The public final view fields can be read directly but never reassigned. Replacing a view in
     * the layout at runtime leaves the field pointing at the old instance.
     */
    @NonNull
    public final ConstraintLayout clCity;

    @NonNull
    public final ConstraintLayout clDeleteAccount;

    @NonNull
    public final ConstraintLayout clFavourites;

    @NonNull
    public final ConstraintLayout clLanguage;

    @NonNull
    public final ConstraintLayout clName;

    @NonNull
    public final ConstraintLayout clPhone;

    @NonNull
    public final ConstraintLayout clTheme;

    /**
     * These ten ImageView fields are filled by the lookups in bind. A layout view under one of
     * these ids that is not an ImageView fails the implicit cast on assignment with a
     * ClassCastException.
     */
    @NonNull
    public final ImageView ivCity;

    @NonNull
    public final ImageView ivCityEdit;

    @NonNull
    public final ImageView ivDeleteAccount;

    @NonNull
    public final ImageView ivFavourites;

    @NonNull
    public final ImageView ivLanguage;

    @NonNull
    public final ImageView ivName;

    @NonNull
    public final ImageView ivNameEdit;

    @NonNull
    public final ImageView ivPhone;

    @NonNull
    public final ImageView ivPhoneEdit;

    @NonNull
    public final ImageView ivTheme;

    /**
     * The declared types here are the app's own view classes, so the view under each id must be an
     * instance of exactly that class or a subclass. Otherwise the assignment in bind throws
     * ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final LanguageView languageView;

    @NonNull
    public final LinearLayout llThemeLoader;

    @NonNull
    public final SelectCityView selectCityView;

    @NonNull
    public final ThemeView themeView;

    @NonNull
    public final ToolbarView toolbarView;

    /**
     * These twelve TextView fields are resolved in declaration order after the custom views. Only
     * the first missing one is named if several are absent.
     */
    @NonNull
    public final TextView tvCity;

    @NonNull
    public final TextView tvCityTitle;

    @NonNull
    public final TextView tvDeleteAccountTitle;

    @NonNull
    public final TextView tvFavouritesTitle;

    @NonNull
    public final TextView tvLanguage;

    @NonNull
    public final TextView tvLanguageTitle;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvNameTitle;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvPhoneTitle;

    @NonNull
    public final TextView tvTheme;

    @NonNull
    public final TextView tvThemeTitle;

    /**
     * The argument list in bind must match this parameter order. Many parameters share a type
     * (seven ConstraintLayouts, ten ImageViews, twelve TextViews), so swapping two of them would
     * still compile but wire the wrong views.
     */
    private ActivityProfileBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clCity,
            @NonNull ConstraintLayout clDeleteAccount, @NonNull ConstraintLayout clFavourites,
            @NonNull ConstraintLayout clLanguage, @NonNull ConstraintLayout clName,
            @NonNull ConstraintLayout clPhone, @NonNull ConstraintLayout clTheme, @NonNull ImageView ivCity,
            @NonNull ImageView ivCityEdit, @NonNull ImageView ivDeleteAccount, @NonNull ImageView ivFavourites,
            @NonNull ImageView ivLanguage, @NonNull ImageView ivName, @NonNull ImageView ivNameEdit,
            @NonNull ImageView ivPhone, @NonNull ImageView ivPhoneEdit, @NonNull ImageView ivTheme,
            @NonNull LanguageView languageView, @NonNull LinearLayout llThemeLoader,
            @NonNull SelectCityView selectCityView, @NonNull ThemeView themeView, @NonNull ToolbarView toolbarView,
            @NonNull TextView tvCity, @NonNull TextView tvCityTitle, @NonNull TextView tvDeleteAccountTitle,
            @NonNull TextView tvFavouritesTitle, @NonNull TextView tvLanguage, @NonNull TextView tvLanguageTitle,
            @NonNull TextView tvName, @NonNull TextView tvNameTitle, @NonNull TextView tvPhone,
            @NonNull TextView tvPhoneTitle, @NonNull TextView tvTheme, @NonNull TextView tvThemeTitle) {
        // There are no null checks here because the annotations are not enforced at runtime. The
        // non-null guarantee comes from bind, which only reaches this constructor after every
        // lookup returned a view.
        this.rootView = rootView;
        this.clCity = clCity;
        this.clDeleteAccount = clDeleteAccount;
        this.clFavourites = clFavourites;
        this.clLanguage = clLanguage;
        this.clName = clName;
        this.clPhone = clPhone;
        this.clTheme = clTheme;
        this.ivCity = ivCity;
        this.ivCityEdit = ivCityEdit;
        this.ivDeleteAccount = ivDeleteAccount;
        this.ivFavourites = ivFavourites;
        this.ivLanguage = ivLanguage;
        this.ivName = ivName;
        this.ivNameEdit = ivNameEdit;
        this.ivPhone = ivPhone;
        this.ivPhoneEdit = ivPhoneEdit;
        this.ivTheme = ivTheme;
        this.languageView = languageView;
        this.llThemeLoader = llThemeLoader;
        this.selectCityView = selectCityView;
        this.themeView = themeView;
        this.toolbarView = toolbarView;
        this.tvCity = tvCity;
        this.tvCityTitle = tvCityTitle;
        this.tvDeleteAccountTitle = tvDeleteAccountTitle;
        this.tvFavouritesTitle = tvFavouritesTitle;
        this.tvLanguage = tvLanguage;
        this.tvLanguageTitle = tvLanguageTitle;
        this.tvName = tvName;
        this.tvNameTitle = tvNameTitle;
        this.tvPhone = tvPhone;
        this.tvPhoneTitle = tvPhoneTitle;
        this.tvTheme = tvTheme;
        this.tvThemeTitle = tvThemeTitle;
    }

    /**
     * Narrows the View return type of ViewBinding.getRoot() to FrameLayout, so callers can use the
     * root without casting.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, LayoutInflater has no ViewGroup to build LayoutParams from. The root's
     * layout_ attributes are not applied until whoever adds the root supplies params.
     */
    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used for two things: building the root's LayoutParams and, when attachToParent
     * is true, receiving the root as a child.
     */
    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is passed even when attaching, so inflate returns the layout's own root rather
        // than the parent. bind needs that root to find the views.
        View root = inflater.inflate(R.layout.activity_profile, parent, false);
        // If attachToParent is true, parent must not be null: addView would then be called on null
        // and throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView. If a required view is missing, the exception is thrown while
        // the root is already a child of parent.
        return bind(root);
    }

    /**
     * Takes an already inflated tree, for example one created by the inflate overloads. rootView
     * must be a FrameLayout with every required id somewhere among its descendants.
     */
    @NonNull
    public static ActivityProfileBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Any failed lookup breaks out of this labeled block, skipping the return, and falls
        // through to the throw below. At that point id still holds the id of the lookup that
        // failed.
        missingId: {
            // Lookups run in field order and stop at the first null. If both clCity and tvCity
            // were missing, only clCity would be reported.
            id = R.id.clCity;
            // ViewBindings.findChildViewById searches the root's child views and their descendants
            // for the id. It returns null when nothing matches.
            ConstraintLayout clCity = ViewBindings.findChildViewById(rootView, id);
            if (clCity == null) {
                break missingId;
            }

            id = R.id.clDeleteAccount;
            ConstraintLayout clDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (clDeleteAccount == null) {
                break missingId;
            }

            id = R.id.clFavourites;
            ConstraintLayout clFavourites = ViewBindings.findChildViewById(rootView, id);
            if (clFavourites == null) {
                break missingId;
            }

            id = R.id.clLanguage;
            ConstraintLayout clLanguage = ViewBindings.findChildViewById(rootView, id);
            if (clLanguage == null) {
                break missingId;
            }

            id = R.id.clName;
            ConstraintLayout clName = ViewBindings.findChildViewById(rootView, id);
            if (clName == null) {
                break missingId;
            }

            id = R.id.clPhone;
            ConstraintLayout clPhone = ViewBindings.findChildViewById(rootView, id);
            if (clPhone == null) {
                break missingId;
            }

            id = R.id.clTheme;
            ConstraintLayout clTheme = ViewBindings.findChildViewById(rootView, id);
            if (clTheme == null) {
                break missingId;
            }

            id = R.id.ivCity;
            ImageView ivCity = ViewBindings.findChildViewById(rootView, id);
            if (ivCity == null) {
                break missingId;
            }

            id = R.id.ivCityEdit;
            ImageView ivCityEdit = ViewBindings.findChildViewById(rootView, id);
            if (ivCityEdit == null) {
                break missingId;
            }

            id = R.id.ivDeleteAccount;
            ImageView ivDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteAccount == null) {
                break missingId;
            }

            id = R.id.ivFavourites;
            ImageView ivFavourites = ViewBindings.findChildViewById(rootView, id);
            if (ivFavourites == null) {
                break missingId;
            }

            id = R.id.ivLanguage;
            ImageView ivLanguage = ViewBindings.findChildViewById(rootView, id);
            if (ivLanguage == null) {
                break missingId;
            }

            id = R.id.ivName;
            ImageView ivName = ViewBindings.findChildViewById(rootView, id);
            if (ivName == null) {
                break missingId;
            }

            id = R.id.ivNameEdit;
            ImageView ivNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (ivNameEdit == null) {
                break missingId;
            }

            id = R.id.ivPhone;
            ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
            if (ivPhone == null) {
                break missingId;
            }

            id = R.id.ivPhoneEdit;
            ImageView ivPhoneEdit = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoneEdit == null) {
                break missingId;
            }

            id = R.id.ivTheme;
            ImageView ivTheme = ViewBindings.findChildViewById(rootView, id);
            if (ivTheme == null) {
                break missingId;
            }

            // From here the custom view types are checked by the implicit cast on assignment. A
            // wrong class under this id throws ClassCastException, not the missing-view error.
            id = R.id.languageView;
            LanguageView languageView = ViewBindings.findChildViewById(rootView, id);
            if (languageView == null) {
                break missingId;
            }

            id = R.id.llThemeLoader;
            LinearLayout llThemeLoader = ViewBindings.findChildViewById(rootView, id);
            if (llThemeLoader == null) {
                break missingId;
            }

            id = R.id.selectCityView;
            SelectCityView selectCityView = ViewBindings.findChildViewById(rootView, id);
            if (selectCityView == null) {
                break missingId;
            }

            id = R.id.themeView;
            ThemeView themeView = ViewBindings.findChildViewById(rootView, id);
            if (themeView == null) {
                break missingId;
            }

            id = R.id.toolbarView;
            ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // The remaining twelve lookups are all TextViews. tvThemeTitle is the last check
            // before the binding is built.
            id = R.id.tvCity;
            TextView tvCity = ViewBindings.findChildViewById(rootView, id);
            if (tvCity == null) {
                break missingId;
            }

            id = R.id.tvCityTitle;
            TextView tvCityTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCityTitle == null) {
                break missingId;
            }

            id = R.id.tvDeleteAccountTitle;
            TextView tvDeleteAccountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteAccountTitle == null) {
                break missingId;
            }

            id = R.id.tvFavouritesTitle;
            TextView tvFavouritesTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFavouritesTitle == null) {
                break missingId;
            }

            id = R.id.tvLanguage;
            TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguage == null) {
                break missingId;
            }

            id = R.id.tvLanguageTitle;
            TextView tvLanguageTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguageTitle == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvNameTitle;
            TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNameTitle == null) {
                break missingId;
            }

            id = R.id.tvPhone;
            TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvPhone == null) {
                break missingId;
            }

            id = R.id.tvPhoneTitle;
            TextView tvPhoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneTitle == null) {
                break missingId;
            }

            id = R.id.tvTheme;
            TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
            if (tvTheme == null) {
                break missingId;
            }

            id = R.id.tvThemeTitle;
            TextView tvThemeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvThemeTitle == null) {
                break missingId;
            }

            // The root cast happens only after all 34 lookups succeed. A root that is not a
            // FrameLayout therefore throws ClassCastException, and only when no view is missing.
            return new ActivityProfileBinding((FrameLayout) rootView, clCity, clDeleteAccount, clFavourites,
                    clLanguage, clName, clPhone, clTheme, ivCity, ivCityEdit, ivDeleteAccount, ivFavourites,
                    ivLanguage, ivName, ivNameEdit, ivPhone, ivPhoneEdit, ivTheme, languageView, llThemeLoader,
                    selectCityView, themeView, toolbarView, tvCity, tvCityTitle, tvDeleteAccountTitle,
                    tvFavouritesTitle, tvLanguage, tvLanguageTitle, tvName, tvNameTitle, tvPhone, tvPhoneTitle,
                    tvTheme, tvThemeTitle);
        }
        // getResourceName returns the package:type/entry form, so a missing ivCity yields a name
        // ending in ":id/ivCity".
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is raised even though nothing was dereferenced. The message
        // carries the resource name resolved just above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
