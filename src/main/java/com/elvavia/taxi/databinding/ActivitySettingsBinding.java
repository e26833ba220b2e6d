/*
 * Binds the settings screen layout, whose root is a FrameLayout, to typed references for seven
 * child views. Both inflate overloads end in bind. bind resolves each child by its resource ID and
 * either builds an immutable binding or throws, naming the first view it could not find. Callers
 * then read the public final fields and hand getRoot to whatever hosts the layout.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.LanguageView;
import com.elvavia.taxi.ui.customview.ThemeView;
import com.elvavia.taxi.ui.customview.ToolbarView;
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView;

public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which narrows the ViewBinding return type
     * from View to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout deleteAccount;

    @NonNull
    public final LanguageView languageView;

    @NonNull
    public final LinearLayout llThemeLoader;

    @NonNull
    public final RecyclerView rvItems;

    @NonNull
    public final SelectCityView selectCityView;

    @NonNull
    public final ThemeView themeView;

    @NonNull
    public final ToolbarView toolbarView;

    /**
     * Private, so every instance comes from bind, and every field holds a view that bind already
     * found non-null.
     */
    private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout deleteAccount,
            @NonNull LanguageView languageView, @NonNull LinearLayout llThemeLoader,
            @NonNull RecyclerView rvItems, @NonNull SelectCityView selectCityView,
            @NonNull ThemeView themeView, @NonNull ToolbarView toolbarView) {
        this.rootView = rootView;
        this.deleteAccount = deleteAccount;
        this.languageView = languageView;
        this.llThemeLoader = llThemeLoader;
        this.rvItems = rvItems;
        this.selectCityView = selectCityView;
        this.themeView = themeView;
        this.toolbarView = toolbarView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes from the XML produce no
        // LayoutParams and nothing gets attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and adds the view by hand afterwards. The parent is
        // still passed so the root's layout attributes become LayoutParams suited to that parent.
        // Passing attachToParent true with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a lookup fails and control breaks out of the block, id
        // still names the view that was missing.
        int id;
        // Views are checked in this fixed order, and the first missing one ends the block. For
        // example, if both rvItems and themeView are absent, only rvItems is reported.
        missingId: {
            id = R.id.deleteAccount;
            LinearLayout deleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccount == null) {
                break missingId;
            }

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

            id = R.id.rvItems;
            RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
            if (rvItems == null) {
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

            // The cast throws ClassCastException when the given root is not a FrameLayout, even if
            // all seven children were found.
            return new ActivitySettingsBinding((FrameLayout) rootView, deleteAccount, languageView,
                    llThemeLoader, rvItems, selectCityView, themeView, toolbarView);
        }
        // Reports the missing view by its resource name, such as "com.elvavia.taxi:id/rvItems", not
        // by the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
