/*
 * Shows a cancelable city picker: a vertical list of TaxiService entries whose adapter reports
 * taps back through onItemClick, plus an OK text that hands the last tapped service to the hosting
 * context. The choice is held in selectedService until OK is pressed; if one exists, the shared
 * Globals header count, tariff and type are reset before the callback runs and the dialog closes.
 */
package com.elvavia.taxi.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvavia.taxi.Globals;
import com.elvavia.taxi.R;
import com.elvavia.taxi.model.city.TaxiService;
import com.elvavia.taxi.ui.adapter.ChangeCityAdapter;
import com.elvavia.taxi.ui.customview.CustomLinearLayoutManager;

import java.util.List;

/**
 * Change city Dialog
 * <p>----------------------------------------------------------------------------------------------------------
 * <p>Diese Klasse dient für die Auswahl der Stadt
 */
public class DialogChangeCity
        extends AlertDialog
        implements View.OnClickListener, ChangeCityAdapter.OnClickAdapterListener {

    /**
     * Taken from the constructor's Context by a cast, so that context must implement
     * OnClickListener or construction throws ClassCastException.
     */
    private OnClickListener mCallbacks;
    /**
     * Shared singleton whose ride settings are reset when OK is pressed with a city chosen.
     */
    Globals g = Globals.getInstance();
    /**
     * Last item tapped in the list; later taps overwrite earlier ones, and it stays null if OK is
     * pressed without any tap.
     */
    private TaxiService selectedService;

    public interface OnClickListener {
        void onClickPositiveButton(TaxiService selectedService);
    }

    public DialogChangeCity(Context context, List<TaxiService> citiesArray) {
        super(context);

        setTitle(R.string.text_change_city);
        setCancelable(true);

        mCallbacks = (OnClickListener) context;

        // Inflated without a parent because the view is attached to the dialog through setView
        // below.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_change_city, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_dialog_change_city);
        TextView okButton = view.findViewById(R.id.text_view_ok_dialog_change_city);

        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ChangeCityAdapter(citiesArray, this));

        okButton.setOnClickListener(this);

        setView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_view_ok_dialog_change_city) {
            if (selectedService != null) {
                g.setCountHeader(0);
                // The tariff is set to the four-letter text "null", not to a null reference.
                g.setTariff("null");
                g.setType(0);

            }
            // Called even when nothing was tapped, so the listener must accept a null service.
            mCallbacks.onClickPositiveButton(selectedService);
            dismiss();
        }
    }


    @Override
    public void onItemClick(TaxiService taxiService) {
        selectedService = taxiService;
    }
}
