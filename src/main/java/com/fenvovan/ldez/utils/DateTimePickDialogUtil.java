/*
 * Lets a user pick a date, a time or both in a dialog and writes the result as text into a
 * TextView. One Calendar holds the current choice: the constructor seeds it from text, the picker
 * callbacks update it, the positive button formats it into the view, and the negative button
 * resets it to the initial date. The dialog is built once, on first request, and reused.
 */
package com.fenvovan.ldez.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvovan.ldez.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the change listener of both pickers, so every spin is mirrored into the calendar and the
 * dialog title.
 */
public class DateTimePickDialogUtil  implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	public Date getDate() {
		return calendar.getTime();
	}
	
	public void setInitialDate(Date date){
		if(date == null)
			return ;
		initialDate = date;
		calendar.setTime(date);
		// pickers exist only once the dialog has been built
		if(datePicker != null)
			init();
		if(textView != null)
			textView.setText(sdf.format(date));
	}
	private Date initialDate;
	private Calendar calendar;
	private Context cxt;
	private int mode;
	private SimpleDateFormat sdf;

	private TextView textView;
	
	
	/**
	 * Mode values: BOTH_PICKER hides neither picker, while each of the other two hides the picker
	 * it doesn't name.
	 */
	public static final int BOTH_PICKER = 0;
	public static final int DATE_PICKER = 1;
	public static final int TIME_PICKER = 2;

	/**
	 * 日期时间弹出选择框构
	 *
	 */
	public DateTimePickDialogUtil(TextView textView, int mode) {
		// The view's current text is parsed as the starting value, so a view already showing a
		// choice reopens at it.
		this(textView.getContext(), textView.getText().toString(), mode);
		this.textView = textView;
		
		this.textView.setOnTouchListener(new View.OnTouchListener() {
			private float y;
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					y = event.getY();
				} else if(event.getAction()==MotionEvent.ACTION_UP){
					float end = event.getY();
					// Opens the dialog only when the finger moved less than 10 pixels vertically
					// between down and up, so a scroll across the view doesn't open it; returning
					// true consumes every event.
					if(Math.abs(end-y)<10){
						dateTimePicKDialog(textView).show();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 日期时间弹出选择框构
	 *
	 */
	public DateTimePickDialogUtil(Context cxt, String time, int mode) {
		this.cxt = cxt;
		// The same pattern parses the starting text and formats results, so text this dialog
		// writes parses back on the next construction.
		switch (mode) {
			case BOTH_PICKER:
				this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
				break;
			case DATE_PICKER:
				this.sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				break;
			case TIME_PICKER:
				this.sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
				break;
			default:
				break;
		}
		// Empty or unparseable text falls back to the current moment instead of failing.
		if (StringUtils.isEmpty(time)) {
			this.initialDate = new Date();
		} else {
			try {
				this.initialDate = this.sdf.parse(time);
			} catch (ParseException e) {
				this.initialDate = new Date();
			}
		}
		this.mode = mode;

		calendar = Calendar.getInstance();
		calendar.setTime(this.initialDate);
	}

	/**
	 * Pushes the calendar into both pickers; the pickers must already be inflated.
	 */
	private void init() {
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Every call after the first returns the cached dialog, whose button handlers keep the
	 * inputDate passed on that first call.
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		if (ad == null) {
			View dateTimeLayout = View.inflate(cxt,
					R.layout.common_datetime, null);
			datePicker = dateTimeLayout.findViewById(R.id.datepicker);
			timePicker = dateTimeLayout.findViewById(R.id.timepicker);

			init();

	        timePicker.setIs24HourView(true);
	        // Attached after init() has set the hour and minute, while ad is still null, because
	        // onTimeChanged writes the title through ad.
	        timePicker.setOnTimeChangedListener(this);
	        
			switch (mode) {
			case TIME_PICKER:
				datePicker.setVisibility(View.GONE);
				break;
			case DATE_PICKER:
				timePicker.setVisibility(View.GONE);
				break;
			}

			ad = new AlertDialog.Builder(cxt)
					.setTitle(this.sdf.format(this.calendar.getTime()))
					.setView(dateTimeLayout)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							inputDate.setText(sdf.format(calendar.getTime()));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							negativeButtonClicked(inputDate);
							// Reset after the negative handler runs, so a reopened dialog starts
							// from the initial date again, in the pickers too.
							calendar.setTime(initialDate);
							init();
						}
					}).create();
			ad.setTitle(this.sdf.format(calendar.getTime()));
		}
		return ad;
	}

	/**
	 * With no listener the view is cleared; a listener replaces that behaviour entirely.
	 */
	public void negativeButtonClicked(TextView inputDate) {
		if(this.listener != null){
			this.listener.negativeClicked(inputDate);
		} else {
			inputDate.setText(null);
		}
	};
	
	private DateTimePickListener listener;
	public void setTimePickerListener(DateTimePickListener listener){
		this.listener = listener;
	}
	
	public interface DateTimePickListener{
		public void negativeClicked(TextView inputDate);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		ad.setTitle(this.sdf.format(calendar.getTime()));
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only year, month and day change, so the chosen hour and minute survive; the picker and
		// Calendar both count months from zero.
		calendar.set(year, monthOfYear, dayOfMonth);
		ad.setTitle(this.sdf.format(calendar.getTime()));
	}
}
