/*
 * Lets the user pick a city from a list, with an alphabet index bar to jump by the first letter of
 * each city's name. CityUtil supplies the list, and the from_weather extra is passed on to choose
 * it. firstLetter works out each row's letter, which is stored in mSectionLetter under the row
 * index. Touching the index bar shows a floating letter and scrolls to the first row with that
 * letter. Tapping a row stores it as the current city, writes its code into the saved user info
 * and finishes with RESULT_OK.
 */
package com.dradelor.ui.center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.company.individial.sdk.widget.IndexScroller;
import com.dradelor.R;
import com.dradelor.base.SubmitActivity;
import com.dradelor.constant.Gender;
import com.dradelor.domain.City;
import com.dradelor.domain.UserInfo;
import com.dradelor.init.UserInfoModel;
import com.dradelor.tables.CityUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * city select
 * 
 * @Desc 城市选择
 */
public class CitySelectedActivity extends SubmitActivity implements IndexScroller.OnIndexScrollerTouchChangeListenner, AdapterView.OnItemClickListener {
	
	public static final String EXTRA_CITY = "extra_city";
	/**
	 * 是否来自天气时传递
	 */
	public static final String EXTRA_FROM_WEATHER = "from_weather";
	
	TextView currentCityTV;
	ListView listView;
	private TextView mFloatLetter;
	private IndexScroller mIndexScroller;
	/**
	 * Key is a row index, and the pair holds that same index and the row's first letter. Keys run
	 * from 0 to size-1 in list order.
	 */
	private SparseArray<Pair<Integer, String>> mSectionLetter = new SparseArray<Pair<Integer, String>>();
	List<City> mCityList = new ArrayList<City>();
	
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.city_select);
		
		TextView title = (TextView) findViewById(R.id.bar_title);
		title.setText(R.string.city_change_title);
		
		findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CitySelectedActivity.this.finish();
			}
		});
		
		currentCityTV = (TextView) findViewById(R.id.current_city);
		
		City city = CityUtil.getCurrentCity();
		if(city!=null){
			
			// The span colours the first N characters of the formatted text, N being the name's
			// length. For a two-character name, characters 0 and 1 turn black.
			SpannableString ss = new SpannableString(getResources().getString(R.string.current_city, city.getCityName()));
			 ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, city.getCityName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //这里设置特定文字的前景色
			 currentCityTV.setText(ss);
			 currentCityTV.setVisibility(View.VISIBLE);
		}else{
			currentCityTV.setVisibility(View.GONE);
		}
		
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		mFloatLetter = (TextView) findViewById(R.id.tv_store_float_letter);
		mIndexScroller = (IndexScroller)findViewById(R.id.index_scroller);
		mIndexScroller.setIndexBgColor(0x88a3a3a3);
		mIndexScroller.setIndexbarFontHoverColor(Color.BLACK);
		mIndexScroller.setIndexbarFontNormalColor(0xff767676);
		mIndexScroller.setOnIndexScrollerTouchChangeListenner(this);
		// initData has to fill mCityList before the adapter is set, because CityAdapter takes its
		// count and rows from that list.
		initData();
		listView.setAdapter(new CityAdapter());
	}
	
	private void initData(){
		
		mSectionLetter.clear();
		
		Intent comingIntent = getIntent();
		boolean isFromWeather = false;
		if(comingIntent!=null){
			isFromWeather = comingIntent.getBooleanExtra(EXTRA_FROM_WEATHER, false);
		}
		// isFromWeather stays false when there is no intent or the extra is absent.
		List<City> cityList = CityUtil.getCityList(isFromWeather, activity);
		mCityList.addAll(cityList);
		// 每个城市按名称的拼音首字母登记，索引条取该字母的第一个城市
		for (int i = 0; i < mCityList.size(); i++) {
			mSectionLetter.put(i, new Pair<Integer, String>(i, firstLetter(mCityList.get(i).getCityName())));
		}
	}

	/** GB2312 一级汉字按拼音排列：A B C ... Z 各段第一个字的编码，最后一个是段尾 */
	private static final int[] GB2312_LETTER_START = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String GB2312_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** 名称的拼音首字母（大写），取不到时为 "#" */
	static String firstLetter(String name) {
		if (name == null || name.length() == 0)
			return "#";
		try {
			// Only the first character is encoded. A one-byte result is returned uppercased, so
			// "b" becomes "B".
			byte[] b = name.substring(0, 1).getBytes("GB2312");
			if (b.length == 1)
				return name.substring(0, 1).toUpperCase();
			// The two bytes are joined high byte first. Masking with 0xff stops a byte above 0x7F
			// from carrying its sign into the int.
			int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
			// Letter i covers codes from table entry i up to, but not including, entry i+1. The
			// table has one entry more than there are letters, so i+1 stays in bounds. A code
			// equal to the second entry lands in range 1 and gives "B". Codes below the first
			// entry, or at or above the last, fall through to "#".
			for (int i = 0; i < GB2312_LETTERS.length(); i++) {
				if (code >= GB2312_LETTER_START[i] && code < GB2312_LETTER_START[i + 1])
					return String.valueOf(GB2312_LETTERS.charAt(i));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return "#";
	}
	

	@Override
	public void OnIndexScrollerTouchChanged(boolean isTouched, String letter) {
		// If no section matches the letter, position stays -1 and the list stays where it is.
		int position = -1;
		for(int i = 0; i < mSectionLetter.size(); i++){
			// SparseArray keeps its keys in ascending order, so the first match is the lowest row
			// with that letter.
			int key = mSectionLetter.keyAt(i);
			String c = mSectionLetter.get(key).second;
			if(c.equals(letter)){
				position = key;
				break;
			}
		}
		
		mFloatLetter.setText(letter);
		// On release the floating letter hides 100 ms later rather than at once.
		if(isTouched){
			mFloatLetter.setVisibility(View.VISIBLE);
		}else{
			mFloatLetter.postDelayed(new Runnable() {
				@Override
				public void run() {
					mFloatLetter.setVisibility(View.GONE);
				}
			}, 100);
		}
		// the list has no header rows, so the section's position is the row
		listView.setSelection(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row position indexes mCityList directly, as the adapter's getItem reads the same
		// list by position.
		City city = mCityList.get(position);
		CityUtil.updateCurrentCity(city);
		// The current city is saved through CityUtil before the user info is changed. The result
		// intent carries no extras, so RESULT_OK alone tells the caller a city was picked.
		changeUserAddress(city);
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		CitySelectedActivity.this.finish();
	}

	int gender = 0;
	
	private void changeUserAddress(City city){
		UserInfo userInfo = UserInfoModel.getUserInfo();
		// With no saved user info, only the current city changes.
		if(userInfo!=null){
			
			// The city code becomes the user's area flag and is saved back through UserInfoModel.
			userInfo.setAreaFlag(city.getCityCode());
			UserInfoModel.saveUserInfo(userInfo);
			
			String sex = userInfo.getGender();
			if(Gender.MALE.equals(sex)){
				getString(R.string.gender_male);
				gender = Integer.parseInt(Gender.MALE);
			}else if(Gender.FEMAL.equals(sex)){
				getString(R.string.gender_femal);
				gender = Integer.parseInt(Gender.FEMAL);
			}
		}
	}
	
	class CityAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets a ViewHolder in its tag. Recycled rows reuse theirs, so findViewById
			// runs once per row view.
			if(convertView == null){
				ViewHolder holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.listitem_city_select, null);
				holder.name = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			City city = (City) getItem(position);
			holder.name.setText(city.getCityName());
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView name;
	}
	
	/**
	 * The list comes from CityUtil in onCreate, so there is nothing to load over the network and
	 * no response to handle.
	 */
	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {}

	
	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {}
	
}
