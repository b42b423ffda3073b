/*
 * Subclass of the platform TimePicker that adds no behaviour, so TimePickerDialog can use this
 * app-level type.
 */
package com.cn7782.allbank.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 提醒页面用的时间选择控件，沿用系统TimePicker。
 */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context) {
		super(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
