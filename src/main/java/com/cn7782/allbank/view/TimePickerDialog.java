/*
 * Alert dialog built around a TimePicker. The constructor sets the initial hour, minute and clock
 * style. The positive button sends the picked time to the listener, and the negative button only
 * closes the dialog.
 */
package com.cn7782.allbank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cn7782.allbank.R;

/**
 * 时间选择对话框：包着一个TimePicker，按“设置”时把选中的时分回调给OnTimeSetListener。
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final TimePicker timePicker;
	private final OnTimeSetListener callback;

	public TimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context);
		this.callback = callBack;
		setTitle(R.string.time_picker_dialog_title);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(is24HourView);
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
		setView(timePicker);
		setButton(BUTTON_POSITIVE, context.getString(R.string.date_time_set), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With a null callback, the set button just closes the dialog.
		if (which == BUTTON_POSITIVE && callback != null) {
			// Clearing focus first commits a value still being typed into a field before hour and
			// minute are read.
			timePicker.clearFocus();
			callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}
	}

	/** 时间选定的回调 */
	public interface OnTimeSetListener {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}
}
