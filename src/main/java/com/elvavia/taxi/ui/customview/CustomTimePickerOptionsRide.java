/*
 * TimePicker that, once attached, finds its internal hour and minute NumberPickers through
 * reflection on the platform's internal id class. It relabels each value with a localized unit
 * word and recolors the selection divider. If a lookup or reflection step fails, the exception is
 * printed and the customization stops at that point.
 */
package com.elvavia.taxi.ui.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.elvavia.taxi.App;
import com.elvavia.taxi.R;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePickerOptionsRide extends TimePicker {

	public CustomTimePickerOptionsRide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		super.setOnTimeChangedListener(onTimeChangedListener);
	}

	@Override
	protected void onAttachedToWindow() {
		// Runs on every attach, so the labels are applied again whenever the view is reattached.
		super.onAttachedToWindow();

		Class<?> idClass;
		try {
			// If the id class or field is missing, or the found view is null or not a
			// NumberPicker, the exception is caught below.
			idClass = Class.forName("com.android.internal.R$id");
			final Field field = idClass.getField("hour");
			final int int_id = field.getInt(null); // static field, so no instance is needed
			NumberPicker hourNumberPicker = (NumberPicker) findViewById(int_id);
			// The range is fixed at 0..23 so that the 24 labels map one to one; setDisplayedValues
			// needs at least max-min+1 entries.
			hourNumberPicker.setMinValue(0);
			hourNumberPicker.setMaxValue(23);

			List<String> list = new ArrayList<>();
			for (int i = 0; i <= 23; i++) {
				// Each label is the number, a space and the text_hour string, so hour 7 shows as
				// "7" followed by that word.
				list.add(i + " " + App.getInstance().getString(R.string.text_hour));
			}

			String[] arrayString = list.toArray(new String[0]);
			hourNumberPicker.setDisplayedValues(arrayString);
			setDividerColor(hourNumberPicker);

			NumberPicker minutesNumberPicker = (NumberPicker) findViewById(idClass.getField("minute").getInt(null));
			// The same list is reused, so it is cleared before the 60 minute labels are built.
			list.clear();

			minutesNumberPicker.setMinValue(0);
			minutesNumberPicker.setMaxValue(59);

			for (int i = 0; i < 60; i++) {
				list.add(i + " " + App.getInstance().getString(R.string.text_minute));
			}

			arrayString = list.toArray(new String[0]);
			minutesNumberPicker.setDisplayedValues(arrayString);
			setDividerColor(minutesNumberPicker);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the private mSelectionDivider field with a colorBlue drawable and redraws the
	 * picker. The same assignment repeats once per child, so a picker with no children is left
	 * unchanged. Failures are logged as warnings and not thrown.
	 */
	private static void setDividerColor(NumberPicker picker) {
		if (picker == null) {
			return;
		}

		final int count = picker.getChildCount();
		for (int i = 0; i < count; i++) {
			try {
				// Looks up the field on the picker's exact runtime class.
				Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
				dividerField.setAccessible(true);
				ColorDrawable colorDrawable = new ColorDrawable(picker.getResources().getColor(R.color.colorBlue));
				dividerField.set(picker, colorDrawable);
				picker.invalidate();
			} catch (Exception e) {
				SentryLogcatAdapter.w("setDividerColor", e);
			}
		}
	}
}
