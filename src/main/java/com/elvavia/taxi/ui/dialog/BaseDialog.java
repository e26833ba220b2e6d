/*
 * Builds a non-cancelable alert dialog with a title, a message and up to two buttons, and reports
 * button presses to a caller-supplied listener tagged with the request code given at construction.
 * The builder registers itself as the click handler for each button it adds, so onClick receives
 * every press and forwards it with the stored code, letting one listener tell several dialogs
 * apart.
 */
package com.elvavia.taxi.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Base Dialog
 *
 * <p>----------------------------------------------------------------------------------------------------------
 * <p>Diese Klasse zeigt einen Dialog mit Titel, Nachricht und optionalen Buttons an
 */
public class BaseDialog
        extends AlertDialog.Builder
        implements DialogInterface.OnClickListener {

    /**
     * Request codes are passed back unchanged through OnClickListener so one listener can tell
     * which dialog was answered; the values are not contiguous.
     */
    public static final int REQUEST_DEFAULT = 0;

    public static final int REQUEST_CODE_NOT_CONNECTED_INTERNET = 1;
    public static final int REQUEST_CODE_ERROR_SERVICE_CURRENT_CITY = 3;
    public static final int REQUEST_NEW_VERSION = 13;

    /**
     * Optional; when null, a button press only closes the dialog and nothing is reported.
     */
    private OnClickListener mCallbacks;
    private int mCurrentRequestCode;


    public interface OnClickListener {
        void onClickPositiveButton(int requestCode);

        void onClickNegativeButton(int requestCode);
    }

    /**
     * @param requestCode    code request
     * @param callbacks      OnClickListener
     * @param titleData      Titel vom Dialog
     * @param mContentData   Nachricht vom Dialog
     * @param mPositiveText  Text von der positiven Button
     * @param mNegativeText  Text von der negativen Button
     */
    public BaseDialog(Context context,
                      int requestCode,
                      OnClickListener callbacks,
                      String titleData,
                      String mContentData,
                      String mPositiveText,
                      String mNegativeText) {
        super(context);
        this.mCallbacks = callbacks;
        mCurrentRequestCode = requestCode;

        setTitle(titleData);
        setMessage(mContentData);

        // Back press and outside taps cannot dismiss the dialog, so the user must press a button;
        // if both button texts are null there is no button to close it.
        setCancelable(false);
        // A null text skips that button entirely, so each button is optional on its own.
        if (mPositiveText != null) {
            setPositiveButton(mPositiveText, this);
        }
        if (mNegativeText != null) {
            setNegativeButton(mNegativeText, this);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the button constant passed by AlertDialog; no neutral button is set here, so
        // default only covers other values.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                if (mCallbacks != null) {
                    mCallbacks.onClickNegativeButton(mCurrentRequestCode);
                }
                break;

            case DialogInterface.BUTTON_POSITIVE:
                if (mCallbacks != null) {
                    mCallbacks.onClickPositiveButton(mCurrentRequestCode);
                }
                break;

            default:
                break;
        }
    }

}
