/*
 * Displays a full-screen, title-less support panel with two actions: tapping the layout opens a
 * chooser for a mail app prefilled with recipient and subject, and the button just closes the
 * panel. Both actions dismiss the fragment once they finish their work.
 */
package com.elvavia.taxi.ui.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elvavia.taxi.R;

/**
 * Support Dialog-Fragment
 * <p>----------------------------------------------------------------------------------------------------------
 * <p>Dient um mit Support kontact zu nehmen
 */
public class DialogFragmentSupport extends DialogFragment {

    LinearLayout linearL1;
    Button btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window flags and the no-title feature are applied before the content view is inflated,
        // since requestFeature must be called before content is added to the window.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_dialog_support, container,
                false);
        linearL1 = view.findViewById(R.id.linearL1);
        btn = view.findViewById(R.id.btn);
        linearL1.setOnClickListener(view1 -> {
            // An ACTION_SEND intent typed message/rfc822 narrows the chooser to mail-capable apps;
            // the body is left empty.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"app@rideservice.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ride Service");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(
                    emailIntent,
                    getString(R.string.dialog_support_email)
            ));
            // Dismissed right after the chooser starts, so returning from the mail app does not
            // show the panel again.
            dismiss();

        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
