/*
 * Static one-line forwarders that each call one Android view, AndroidX, Material or RxJava method
 * on the object passed in and return its result unchanged. They keep no state and need no call
 * order. Most share the name m and are told apart by parameter type.
 */
package io.sentry;

import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.internal.jdk8.FlowableFirstStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.FlowableLastStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.FlowableSingleStageSubscriber;
import io.reactivex.rxjava3.internal.jdk8.ObservableFirstStageObserver;
import io.reactivex.rxjava3.internal.jdk8.ObservableLastStageObserver;
import io.reactivex.rxjava3.internal.jdk8.ObservableSingleStageObserver;

public final class SentryInstantDate$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns the platform's permission check result for the given permission name, either
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     */
    public static int m(FragmentActivity fragmentActivity, String str) {
        return fragmentActivity.checkSelfPermission(str);
    }

    /**
     * Can be null when the snackbar layout is not attached to a window, so callers must check.
     */
    public static WindowInsets m(BaseTransientBottomBar.SnackbarBaseLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    /**
     * Fills the autofill structure for the whole layout; the second int is the flags value, passed
     * through as is.
     */
    public static void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillStructure(viewStructure, i);
    }

    /**
     * Each isDone overload reports whether the stage has finished, whether normally, with an error
     * or by cancellation.
     */
    public static boolean m(FlowableFirstStageSubscriber flowableFirstStageSubscriber) {
        return flowableFirstStageSubscriber.isDone();
    }

    public static boolean m(ObservableSingleStageObserver observableSingleStageObserver) {
        return observableSingleStageObserver.isDone();
    }

    /**
     * Named m$1 because its parameters match the overload above, so m cannot be reused.
     */
    public static void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i);
    }

    public static boolean m(FlowableLastStageSubscriber flowableLastStageSubscriber) {
        return flowableLastStageSubscriber.isDone();
    }

    public static boolean m(ObservableFirstStageObserver observableFirstStageObserver) {
        return observableFirstStageObserver.isDone();
    }

    public static AutofillId m(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    public static boolean m(FlowableSingleStageSubscriber flowableSingleStageSubscriber) {
        return flowableSingleStageSubscriber.isDone();
    }

    public static boolean m(ObservableLastStageObserver observableLastStageObserver) {
        return observableLastStageObserver.isDone();
    }
}
