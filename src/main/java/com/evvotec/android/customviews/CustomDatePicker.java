/*
 * Shows a DatePickerDialog that opens at a date the caller supplies. The listener formats the
 * chosen date as year-month-day, converting the zero-based month to one-based.
 */
package com.evvotec.android.customviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.sql.Date;

public class CustomDatePicker {

	private Context mContext;
	private TextView tv;
	private Date dateMimLimit;
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			updateDisplay(selectedYear, selectedMonth, selectedDay);
		}

		private void updateDisplay(int selectedYear, int selectedMonth,
				int selectedDay) {
			// The picker's month is zero-based, so month 2 with day 9 is written as year-3-9.
			String dateSelected = selectedYear + "-" + (selectedMonth + 1)
					+ "-" + selectedDay;
		}
	};

	public CustomDatePicker(Context context) {
		this.mContext = context;
	}

	public void showDialog(int cyear, int cmonth, int cdate, TextView mTextview,
			Date dtLimit) {
		tv = mTextview;
		dateMimLimit = dtLimit;

		// cmonth is passed straight to the dialog, so callers give it zero-based, as the picker
		// itself does.
		DatePickerDialog dp = new DatePickerDialog(mContext,
				datePickerListener, cyear, cmonth, cdate);
		dp.show();

	}
}
