/*
 * Shows a scanned calendar event as labelled text rows and, when the save button is pressed,
 * passes it to the system calendar's new-event screen. The constructor casts the parsed result
 * once. getConvertView reads that result to fill the rows and registers this object as the button
 * listener. onClick reads the result again to build the insert intent, and the start's all-day
 * flag governs the whole event. Timestamps use the two shared formats: date only for all-day
 * values, date plus hours and minutes otherwise.
 */
package com.galtevik.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日程
 * 
 * 
 */
public class CalendarResultHandler extends ResultHandler implements View.OnClickListener {

	@SuppressLint("SimpleDateFormat")
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Same object as the inherited result, already cast; the constructor throws ClassCastException
	 * for any other kind of parsed result.
	 */
	CalendarParsedResult calendarResult;

	public CalendarResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		calendarResult = (CalendarParsedResult) result;
	}

	@Override
	public String getDisplayTitle() {
		return "日程";
	}

	@Override
	public View getConvertView() {
		// Inflated without a parent. Every row is always filled and keeps its prefix, so a null
		// value shows as the bare label.
		LinearLayout root = (LinearLayout) mInflater.inflate(
				R.layout.qrcode_result_calendar, null);
		setText((TextView) root.findViewById(R.id.summaryView), "主题：", calendarResult.getSummary());
		setText((TextView) root.findViewById(R.id.startView), "开始：",
				format(calendarResult.getStartTimestamp(), calendarResult.isStartAllDay()));
		setText((TextView) root.findViewById(R.id.endView), "结束：",
				format(calendarResult.getEndTimestamp(), calendarResult.isEndAllDay()));
		setText((TextView) root.findViewById(R.id.organizerView), "组织者：", calendarResult.getOrganizer());
		StringBuilder attendees = new StringBuilder();
		// Attendees are joined one per line; a null array leaves the text empty, so the row shows
		// only its prefix.
		maybeAppend(calendarResult.getAttendees(), attendees);
		setText((TextView) root.findViewById(R.id.attendeesView), "参与者：", attendees.toString());
		setText((TextView) root.findViewById(R.id.descriptionView), "描述：", calendarResult.getDescription());
		root.findViewById(R.id.saveButton).setOnClickListener(this);
		return root;
	}

	/** 没有结束时间时为 -1，显示为空 */
	private static String format(long timestamp, boolean allDay) {
		if (timestamp < 0) {
			return null;
		}
		return (allDay ? DATE_FORMAT : DATE_TIME_FORMAT).format(new Date(timestamp));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.saveButton) {
			addCalendarEvent(calendarResult.getSummary(), calendarResult.getStartTimestamp(),
					calendarResult.isStartAllDay(), calendarResult.getEndTimestamp(),
					calendarResult.getLocation(), calendarResult.getDescription(),
					calendarResult.getAttendees());
		}
	}

	/** 打开系统日历的新建日程界面 */
	private void addCalendarEvent(String summary, long start, boolean allDay, long end,
			String location, String description, String[] attendees) {
		// Worked case: an all-day event starting at midnight with no end gets start + 86,400,000
		// ms, which is the next midnight; a timed event gets a zero-length span.
		if (end < 0) {
			// 没有结束时间：全天日程占一天，否则与开始相同
			end = allDay ? start + 24L * 60 * 60 * 1000 : start;
		}
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
		intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
		intent.putExtra(CalendarContract.Events.TITLE, summary);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		// Attendee addresses are added only when the array exists.
		if (attendees != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, attendees);
		}
		// A missing calendar app ends in a toast rather than an exception.
		launchIntent(intent);
	}
}
