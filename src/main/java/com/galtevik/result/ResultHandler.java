/*
 * Subclasses supply the title and the view, and call the protected helpers here from their own
 * click handlers. Each action builds one Intent and goes through launchIntent, so no action throws
 * when no app can take it. addContact is the largest path. It maps the name, phonetic name, up to
 * three typed phones and emails, IM handle, address, company and title onto the contacts insert
 * extras, and folds every field without its own slot into the notes text. putExtra drops null and
 * empty strings everywhere, so an absent field leaves no key behind.
 */
package com.galtevik.result;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;
import com.galtevik.activity.CaptureActivity;

/**
 * 扫描结果处理基类：子类给出标题和结果视图，这里提供共用的显示方法和各类动作（联系人、地图、电话、邮件、短信）。
 * 动作都以 Intent 交给系统里能处理它的应用。
 */
public abstract class ResultHandler {

	protected static final String TAG = ResultHandler.class.getSimpleName();

	/** 联系人插入界面最多接受的电话和邮箱个数 */
	private static final String[][] PHONE_KEYS = {
			{ ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.PHONE_TYPE },
			{ ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE },
			{ ContactsContract.Intents.Insert.TERTIARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE } };
	/**
	 * Same layout as PHONE_KEYS: row i holds the value key and the type key for the i-th email, so
	 * a fourth address is never sent.
	 */
	private static final String[][] EMAIL_KEYS = {
			{ ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.EMAIL_TYPE },
			{ ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE },
			{ ContactsContract.Intents.Insert.TERTIARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE } };

	protected final Activity activity;
	protected final ParsedResult result;
	/**
	 * Built from the activity for subclasses to inflate their result views.
	 */
	protected final LayoutInflater mInflater;

	public ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
		this.mInflater = LayoutInflater.from(activity);
	}

	/** 结果页标题 */
	public abstract String getDisplayTitle();

	/** 结果内容视图，可为 null */
	public abstract View getConvertView();

	/** 显示“前缀+值”，值为 null 时只显示前缀 */
	protected void setText(TextView view, String prefix, String value) {
		view.setText(prefix + (value == null ? "" : value));
	}

	protected void setText(TextView view, String prefix, double value) {
		// The number goes through Double's string conversion, so 3 shows as "3.0".
		view.setText(prefix + value);
	}

	/** 把非空的值逐行追加到 sb */
	protected void maybeAppend(String[] values, StringBuilder sb) {
		ParsedResult.maybeAppend(values, sb);
	}

	/** 打开系统的新建联系人界面并填好各项 */
	protected void addContact(String[] names, String[] nicknames, String pronunciation,
			String[] phoneNumbers, String[] phoneTypes, String[] emails, String[] emailTypes,
			String note, String instantMessenger, String address, String addressType,
			String org, String title, String[] urls, String birthday, String[] geo) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION,
				ContactsContract.Contacts.CONTENT_URI);
		putExtra(intent, ContactsContract.Intents.Insert.NAME, first(names));
		putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
		// Phones and emails share putTyped; the last flag picks which mapper turns the
		// vCard/MECARD type text into a contacts constant.
		putTyped(intent, PHONE_KEYS, phoneNumbers, phoneTypes, true);
		putTyped(intent, EMAIL_KEYS, emails, emailTypes, false);
		putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
		putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
		if (addressType != null) {
			// Prefix test after upper-casing: "work" and "WORK;PREF" become TYPE_WORK, while
			// "HOME;WORK" or any other text becomes TYPE_HOME.
			intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
					addressType.toUpperCase().startsWith("WORK")
							? ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
							: ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
		}
		putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
		putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
		// 没有专门字段的内容都写进备注
		StringBuilder notes = new StringBuilder();
		maybeAppend(nicknames, notes);
		maybeAppend(urls, notes);
		ParsedResult.maybeAppend(birthday, notes);
		// Both entries are needed; they are written as "first,second" text, e.g. {"39.9","116.4"}
		// gives "39.9,116.4". A shorter array adds nothing.
		if (geo != null && geo.length >= 2) {
			ParsedResult.maybeAppend(geo[0] + "," + geo[1], notes);
		}
		ParsedResult.maybeAppend(note, notes);
		// No notes key is sent at all when every source was null or empty.
		if (notes.length() > 0) {
			intent.putExtra(ContactsContract.Intents.Insert.NOTES, notes.toString());
		}
		launchIntent(intent);
	}

	/** 在地图中搜索地址 */
	protected void searchMap(String address) {
		// The query is URI-encoded, so spaces and commas in the address survive; the 0,0 point
		// leaves the location to the search.
		launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
	}

	protected void dialPhone(String phoneNumber) {
		launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
	}

	protected void dialPhoneFromUri(String uri) {
		launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
	}

	protected void sendEmail(String address, String subject, String body) {
		sendEmailFromUri("mailto:" + address, address, subject, body);
	}

	/** mailto 里没有地址时（如 "mailto:"）用 email 补上 */
	protected void sendEmailFromUri(String uri, String email, String subject, String body) {
		if (email != null && (uri == null || uri.equals("mailto:"))) {
			uri = "mailto:" + email;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
		if (email != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		}
		putExtra(intent, Intent.EXTRA_SUBJECT, subject);
		putExtra(intent, Intent.EXTRA_TEXT, body);
		launchIntent(intent);
	}

	protected void sendSMS(String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		putExtra(intent, "sms_body", body);
		launchIntent(intent);
	}

	protected void sendMMS(String number, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mmsto:" + number));
		putExtra(intent, "subject", subject);
		putExtra(intent, "sms_body", body);
		intent.putExtra("compose_mode", true);
		launchIntent(intent);
	}

	protected void openMap(String geoURI) {
		launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(geoURI)));
	}

	/** 以该点为目的地打开地图，由地图应用规划路线 */
	protected void getDirections(double latitude, double longitude) {
		// The coordinates go into the query unencoded, e.g. 39.9 and 116.4 give
		// "geo:0,0?q=39.9,116.4".
		launchIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:0,0?q=" + latitude + "," + longitude)));
	}

	/** 结果显示在扫描界面时重新开始扫描；结果页没有取景，无事可做 */
	protected void restartPreviewAfterDelay(long delayMS) {
		if (activity instanceof CaptureActivity) {
			((CaptureActivity) activity).restartPreviewAfterDelay(delayMS);
		}
	}

	/**
	 * Only ActivityNotFoundException is caught; the user sees msg_intent_failed, and the current
	 * screen stays open.
	 */
	protected void launchIntent(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "Nothing available to handle " + intent);
			Toast.makeText(activity, R.string.msg_intent_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Null and empty values add no key, so the target screen sees an absent field rather than a
	 * blank one.
	 */
	private static void putExtra(Intent intent, String key, String value) {
		if (value != null && value.length() > 0) {
			intent.putExtra(key, value);
		}
	}

	/**
	 * Walks values and keys together and stops at the shorter of the two. With four numbers and
	 * types {"CELL"}, the first gets its number and TYPE_MOBILE, the second and third get a number
	 * with no type, and the fourth is dropped. A type is written only when the types array has an
	 * entry at that index.
	 */
	private static void putTyped(Intent intent, String[][] keys, String[] values, String[] types, boolean phone) {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length && i < keys.length; i++) {
			putExtra(intent, keys[i][0], values[i]);
			String type = types != null && i < types.length ? types[i] : null;
			if (type != null) {
				intent.putExtra(keys[i][1], phone ? phoneType(type) : emailType(type));
			}
		}
	}

	/** vCard/MECARD 的类型文字转成通讯录的类型 */
	private static int phoneType(String type) {
		// The order of the tests matters. FAX is tested before WORK, so "WORK,FAX" gives
		// TYPE_FAX_WORK. CELL is tested before WORK, so "WORK;CELL" gives TYPE_MOBILE. Unmatched
		// text becomes TYPE_OTHER.
		String t = type.toUpperCase();
		if (t.contains("FAX")) {
			return t.contains("WORK") ? ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK
					: ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
		}
		if (t.contains("CELL") || t.contains("MOBILE")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		}
		if (t.contains("WORK")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
		}
		if (t.contains("HOME")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
		}
		return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	}

	private static int emailType(String type) {
		// Same substring test as phoneType, without the fax and mobile cases; "INTERNET" alone
		// gives TYPE_OTHER.
		String t = type.toUpperCase();
		if (t.contains("WORK")) {
			return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
		}
		if (t.contains("HOME")) {
			return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
		}
		return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
	}

	private static String first(String[] values) {
		// Null for a missing or empty array, which putExtra then drops.
		return values == null || values.length == 0 ? null : values[0];
	}
}
