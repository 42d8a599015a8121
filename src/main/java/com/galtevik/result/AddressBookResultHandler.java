/*
 * Renders a parsed contact card. getConvertView inflates the layout, fills each labelled field
 * from the AddressBookParsedResult and makes this handler the listener of four buttons. onClick
 * then sends the data to base-class helpers to add a contact, search a map, dial or send mail,
 * using the first address, phone number or email where only one is needed. getPhones and
 * getAddresses join their arrays with commas and log each entry's type, and getString hands its
 * array to the base maybeAppend.
 */
package com.galtevik.result;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtevik.R;

/**
 * 名片
 * 
 * 
 */
public class AddressBookResultHandler extends ResultHandler implements
		OnClickListener {

	AddressBookParsedResult addressResult;

	public AddressBookResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		// The cast throws ClassCastException if the result passed in is not an address-book
		// result.
		addressResult = (AddressBookParsedResult) result;
	}

	@Override
	public String getDisplayTitle() {
		return "名片";
	}

	@Override
	public View getConvertView() {
		LinearLayout root = (LinearLayout) mInflater.inflate(
				R.layout.qrcode_result_addressbook, null);
		TextView titleView = (TextView) root.findViewById(R.id.titleView);
		TextView nameView = (TextView) root.findViewById(R.id.nameView);
		TextView nicknameView = (TextView) root.findViewById(R.id.nicknameView);
		TextView birthdayView = (TextView) root.findViewById(R.id.birthdayView);
		TextView pronunciationView = (TextView) root
				.findViewById(R.id.pronunciationView);
		TextView emailView = (TextView) root.findViewById(R.id.emailView);
		TextView imView = (TextView) root.findViewById(R.id.imView);
		TextView phoneView = (TextView) root.findViewById(R.id.phoneView);
		TextView mobilephoneView = (TextView) root
				.findViewById(R.id.mobilephoneView);
		TextView addressView = (TextView) root.findViewById(R.id.addressView);
		TextView orgView = (TextView) root.findViewById(R.id.orgView);
		TextView urlView = (TextView) root.findViewById(R.id.urlView);
		TextView noteView = (TextView) root.findViewById(R.id.noteView);
		// set text
		setText(titleView, "职位：", addressResult.getTitle());
		setText(nameView, "姓名：", getString(addressResult.getNames()));
		setText(nicknameView, "昵称：", getString(addressResult.getNicknames()));
		setText(birthdayView, "出生日期：", addressResult.getBirthday());
		setText(pronunciationView, "语种：", addressResult.getPronunciation());
		setText(emailView, "电子邮箱：", getString(addressResult.getEmails()));
		setText(imView, "即时通：", addressResult.getInstantMessenger());
		setText(phoneView, "联系电话：", getPhones());
		// mobilephoneView gets the same joined phone list as phoneView and is then hidden, so only
		// phoneView shows numbers.
		setText(mobilephoneView, "手机号：", getPhones());
		mobilephoneView.setVisibility(View.GONE);
		setText(addressView, "地址：", getAddresses());
		setText(orgView, "单位：", addressResult.getOrg());
		setText(urlView, "主页：", getString(addressResult.getURLs()));
		setText(noteView, "备注：", addressResult.getNote());

		// All four buttons share this handler, and onClick tells them apart by view id.
		root.findViewById(R.id.addContactButton).setOnClickListener(this);

		root.findViewById(R.id.addressMapButton).setOnClickListener(this);
		
		root.findViewById(R.id.dialPhoneButton).setOnClickListener(this);

		root.findViewById(R.id.sendEmailButton).setOnClickListener(this);

		return root;
	}

	/**
	 * Returns "" when there are no numbers. Otherwise it joins them with commas, adding a comma
	 * only before the second and later numbers, so ["555", "777"] becomes "555,777". Phone types
	 * are only logged and never appear in the text.
	 */
	private String getPhones() {
		String content = "";
		String[] phones = addressResult.getPhoneNumbers();
		String[] types = addressResult.getPhoneTypes();
		if (phones == null) {
			return content;
		}
		for (int x = 0; x < phones.length; x++) {
			String phone = phones[x];
			content += (content.equals("") ? "" : ",") + phone;
			// types may be missing or shorter than the numbers
			String type = types != null && x < types.length ? types[x] : null;
			Log.i(TAG, "phone type at index " + x + "=" + type);
		}
		return content;
	}

	/**
	 * Same joining as getPhones: "" for no addresses, comma-separated otherwise, with types only
	 * logged.
	 */
	private String getAddresses() {
		String content = "";
		String[] addresses = addressResult.getAddresses();
		String[] types = addressResult.getAddressTypes();
		if (addresses == null) {
			return content;
		}
		for (int x = 0; x < addresses.length; x++) {
			String address = addresses[x];
			content += (content.equals("") ? "" : ",") + address;
			// types may be missing or shorter than the addresses
			String type = types != null && x < types.length ? types[x] : null;
			Log.i(TAG, "address type at index " + x + "=" + type);
		}
		return content;
	}

	/**
	 * The returned text is whatever maybeAppend writes into the empty builder for this array.
	 */
	private String getString(String[] arr) {
		StringBuilder result = new StringBuilder();
		maybeAppend(arr, result);
		return result.toString();
	}

	@Override
	public void onClick(View v) {
		// parse addresses
		String address = null;
		// The first address and its type are read on every click, even for dial or email. Each
		// stays null when its array is missing or empty.
		String[] addresses = addressResult.getAddresses();
		if (addresses != null && addresses.length >= 1) {
			address = addresses[0];
		}
		// parse addresses types
		String addressType = null;
		String[] addressTypes = addressResult.getAddressTypes();
		if (addressTypes != null && addressTypes.length >= 1) {
			addressType = addressTypes[0];
		}

		int id = v.getId();
		if (id == R.id.addContactButton) {
			// Passes only the first address and address type, while phones, emails, names and URLs
			// go as whole arrays.
			addContact(addressResult.getNames(), addressResult.getNicknames(),
					addressResult.getPronunciation(),
					addressResult.getPhoneNumbers(),
					addressResult.getPhoneTypes(),
					addressResult.getEmails(), addressResult.getEmailTypes(),
					addressResult.getNote(),
					addressResult.getInstantMessenger(), address, addressType,
					addressResult.getOrg(), addressResult.getTitle(),
					addressResult.getURLs(), addressResult.getBirthday(),
					addressResult.getGeo());
		} else if (id == R.id.addressMapButton) {
			searchMap(address);
		} else if (id == R.id.dialPhoneButton) {
			String[] phoneNumbers = addressResult.getPhoneNumbers();
			// With no phone numbers the click does nothing.
			if (phoneNumbers != null && phoneNumbers.length >= 1) {
				dialPhone(phoneNumbers[0]);
			}
		} else if (id == R.id.sendEmailButton) {
			String[] emails = addressResult.getEmails();
			if (emails != null && emails.length >= 1) {
				// Uses only the first email and passes null for subject and body.
				sendEmail(emails[0],null,null);
			}
		}
	}
}
