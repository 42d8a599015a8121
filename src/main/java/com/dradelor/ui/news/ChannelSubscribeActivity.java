/*
 * Lets the user edit which news columns are subscribed, using two grids: the subscribed list cList
 * and the remaining list mList, both filled from ColumnLoadUtil in loadData. Tapping Edit enters
 * edit mode. There, a tap on a subscribed item flies a snapshot of it toward the lower grid and
 * then moves the column across, while a tap in the lower grid moves a column back at once. Leaving
 * through Close, the bar button or a plain tap on a subscribed column saves the new order, posts
 * it to the server and returns an index to the caller. Complete saves but keeps the screen open.
 */
package com.dradelor.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.Column;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.tables.ColumnLoadUtil;
import com.dradelor.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelSubscribeActivity extends BaseListActivity {
	static final String TAG = ChannelSubscribeActivity.class.getSimpleName();

	Button completeChannel;
	Button closeChannel;
	Button editChannel;
	CustomerAdapter cAdapter;
	MoreAdapter mAdapter;

	/**
	 * Columns currently shown as subscribed, in display order. The subscribed grid's adapter reads
	 * this list directly, so replacing or changing it must be followed by a redraw.
	 */
	List<Column> cList = new ArrayList<Column>();
	/**
	 * Columns not subscribed, shown in the lower grid and read directly by its adapter.
	 */
	List<Column> mList = new ArrayList<Column>();
	/**
	 * Ids of the subscribed columns as first loaded. upLoadCustomerResult compares against it to
	 * tell whether anything changed before saving.
	 */
	List<String> setIdList = new ArrayList<String>();


	GridView customerGridView;
	GridView moreGridView;

	public static final String EXTRA_CLICK_INDEX = "click_index";

	/**
	 * Created on the first animation and reused. Its margins are reset each time to the tapped
	 * item's window position.
	 */
	RelativeLayout.LayoutParams params;
	ImageView moveView;
	/**
	 * Guards addContentView so that moveView is attached to the window only on the first
	 * animation.
	 */
	boolean hasAttached = false;
	/**
	 * Reused buffers for the window coordinates, x then y, of the tapped item and of the target
	 * spot.
	 */
	int[] oldLocation = new int[2];
	int[] desLocation = new int[2];
	/**
	 * True from Edit until Complete. It changes what taps on either grid do and whether close
	 * icons show.
	 */
	private boolean isEditMode = false;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.channel_subscribe_layout);
		
		// 统计事件 -> 点击添加频道
		StatConf.StatEvent se = StatConf.StatEvent.news_addChannel;
		// Records a statistics event for opening the add-channel screen.
		StatService.onEvent(this, se.getId(), se.getLabel());
				
		// This screen shows no loading state, so the overlay is hidden at once.
		if (mLoadingContainer != null) {
			mLoadingContainer.setVisibility(View.GONE);
		}
		View mview = findViewById(R.id.bar_left);
		mview.setVisibility(View.INVISIBLE);
		View mview1 = findViewById(R.id.bar_right);
		mview1.setVisibility(View.VISIBLE);
		mview1.setOnClickListener(this);
		TextView tv = (TextView)findViewById(R.id.bar_title);
		tv.setText(R.string.channel_subscription);
		completeChannel = (Button) findViewById(R.id.channel_complete);
		closeChannel = (Button) findViewById(R.id.channel_close);
		editChannel = (Button) findViewById(R.id.channel_edit);
		completeChannel.setOnClickListener(this);
		closeChannel.setOnClickListener(this);
		editChannel.setOnClickListener(this);
		customerGridView = (GridView) findViewById(R.id.custom_grid_view);
		moreGridView = (GridView) findViewById(R.id.more_grid_view);
		// moveView is only created here. It joins the window on the first edit-mode tap.
		moveView = new ImageView(this);
		cAdapter = new CustomerAdapter();
		
		

	}

	/**
	 * Replaces both lists with those returned by ColumnLoadUtil, then snapshots the subscribed ids
	 * into setIdList for later change detection.
	 */
	private void initData() {
		cList = ColumnLoadUtil.getCustomColumnList();
		mList = ColumnLoadUtil.getMoreColumnList();
		for (Column cSetting : cList) {
			setIdList.add(cSetting.getColumnId());
		}

	}

	private void initGridViewData() {
		customerGridView.setAdapter(cAdapter);
		mAdapter = new MoreAdapter();
		// The lower grid never shows close icons.
		mAdapter.setShowCloseFlag(false);
		moreGridView.setAdapter(mAdapter);
		customerGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent,
							View view, int position, long id) {
						final Column column = cList.get(position);
						// Outside edit mode, a tap picks the column: changes are saved, the tapped
						// position is returned as the result and the screen closes.
						if (isEditMode) { // 编辑模式
							doEditModeAction(position, column);

						} else {
							upLoadCustomerResult();
							updateColumnList(position);
							finish();
						}

					}

					private void doEditModeAction(int position,
							final Column colSet) {
						// getChildAt counts only visible children, so the adapter position is
						// shifted by the first visible one. For example, position 7 with item 4
						// first on screen gives child 3.
						ViewGroup dragItem = (ViewGroup) customerGridView
								.getChildAt(position - customerGridView.getFirstVisiblePosition());
						// Dropping the old cache before enabling it forces a fresh snapshot of the
						// item as it looks now.
						dragItem.destroyDrawingCache();
						dragItem.setDrawingCacheEnabled(true);
						Bitmap bitmap = dragItem.getDrawingCache();
						dragItem.getLocationInWindow(oldLocation);

						ViewGroup desItem;
						// The target is the child at the current last index of the lower grid, or
						// its first child when that grid is empty. If no such child exists, the
						// grid's own window position is used.
						if (mList.size() > 0) {
							desItem = (ViewGroup) moreGridView
									.getChildAt(mList.size() - 1);
						} else {
							desItem = (ViewGroup) moreGridView.getChildAt(0);
						}
						if (desItem == null) {
							moreGridView.getLocationInWindow(desLocation);
						} else
							desItem.getLocationInWindow(desLocation);

						moveView.setImageBitmap(bitmap);
						if (params == null) {
							params = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
						}
						// The margins place the floating image where the tapped item sits in the
						// window before it starts moving.
						params.leftMargin = oldLocation[0];
						params.bottomMargin = oldLocation[1];
						TranslateAnimation animation = getAnimation(
								oldLocation[0], desLocation[0], oldLocation[1],
								desLocation[1]);
						// The data move waits until the 500 ms flight ends, so the item stays in
						// the upper grid while it animates.
						animation
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										moveView.setImageBitmap(null);
										// The column leaves the subscribed list, is flagged "0"
										// and joins the end of the lower list. Both grids are then
										// redrawn.
										cList.remove(colSet);
										colSet.setUserCustomizationFlag("0");
										mList.add(colSet);
										cAdapter.notifyDataSetChanged();
										mAdapter.notifyDataSetChanged();
									}
								});
						if (!hasAttached) {
							getWindow().addContentView(moveView, params);
							hasAttached = true;
						}
						moveView.setAnimation(animation);
						moveView.setVisibility(View.VISIBLE);
						moveView.startAnimation(animation);
					}
				});

		moreGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent,
							View view, int position, long id) {
						// Only in edit mode, the tapped column moves straight to the end of the
						// subscribed list, flagged "1", with no animation.
						if (isEditMode) {
							Column cSetting = mList.get(position);
							mList.remove(cSetting);
							cSetting.setUserCustomizationFlag("1");
							cList.add(cSetting);
							mAdapter.notifyDataSetChanged();
							cAdapter.notifyDataSetChanged();
						}

					}
				});

	}

	/**
	 * Builds the fly-over animation as absolute deltas between the given coordinates. fillAfter
	 * keeps the image at the end point instead of snapping back, and the accelerate-decelerate
	 * curve eases both ends.
	 */
	private TranslateAnimation getAnimation(float xFrom, float xTo,
			float yFrom, float yTo) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(xFrom,
				xTo, yFrom, yTo);
		mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mTranslateAnimation.setDuration(500);
		mTranslateAnimation.setFillAfter(true);
		return mTranslateAnimation;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Edit leaves only Complete visible. Close and Edit come back when Complete is tapped.
		if (id == R.id.channel_edit) {
			isEditMode = true;
			closeChannel.setVisibility(View.GONE);
			editChannel.setVisibility(View.GONE);
			completeChannel.setVisibility(View.VISIBLE);
		} else if (id == R.id.channel_close) {
			isEditMode = false;
			upLoadCustomerResult();
			updateColumnList(0);
			finish();

		} else if (id == R.id.channel_complete) {
			isEditMode = false;
			closeChannel.setVisibility(View.VISIBLE);
			editChannel.setVisibility(View.VISIBLE);
			completeChannel.setVisibility(View.GONE);
			upLoadCustomerResult();
		}else if(id == R.id.bar_right){	
			upLoadCustomerResult();
			updateColumnList(0);
			finish();
		}
		// Redraws the subscribed grid so the close icons follow the new mode.
		cAdapter.notifyDataSetChanged();

	}

	/**
	 * Saves only when the filtered subscribed ids differ from the snapshot. The comparison is by
	 * list order, so a reordering also counts as a change.
	 */
	private void upLoadCustomerResult() {

		List<String> ids = new ArrayList<String>();
		List<Column> list = new ArrayList<Column>();

		// Columns PKCL2000 and PKCL3000 are left out of both the uploaded ids and the saved list.
		for (Column cs : cList) {
			if (!cs.getColumnId().equals("PKCL2000")&&!cs.getColumnId().equals("PKCL3000")) {
				ids.add(cs.getColumnId());
				list.add(cs);
			}
		}

		if (ids.equals(setIdList)) {
			return;
		}

		// Ids are joined with "-" and the trailing dash is cut off, so [A, B] becomes "A-B-" and
		// then "A-B". An empty id list gives an empty string, and then nothing is saved or sent.
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(id + "-");
		}
		LogUtil.D(TAG, "ids = " + sb.toString());
		String colStr = sb.toString().trim();
		if (!TextUtils.isEmpty(colStr)) {
			if (colStr.length() < 1) {
				return;
			}
			String result = colStr.substring(0, sb.length() - 1);
			LogUtil.D(TAG, "result = " + result);

			// The saved settings hold the filtered subscribed columns first, then every
			// unsubscribed one.
			list.addAll(mList);
			ColumnLoadUtil.insertColumnSetting(list);
			upLoadResult(result);
		}
	}

	/**
	 * Posts the joined id string together with session and client fields. The reply goes to
	 * stringListener, and no error listener is given.
	 */
	private void upLoadResult(final String result) {
		executeRequest(new StringRequest(Request.Method.POST,
				ApiUrlConstants.POST_COLUMN_SETTING_URL,
				stringListener(), null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams()
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId",
								Global.getInstance()
										.getTimestampAesClientId())
						.with("clmCstmztLst", result)
						.with("verNo", cvUpdate.getCurrentVersion())
						.with("userId", LoginModel.getUserId())
						.with("cltType", "1");
			}
		});
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		LogUtil.I(TAG, stringResponse);
		ColumnLoadUtil.loadColumn(ChannelSubscribeActivity.this);
	}

	/**
	 * Puts the index into the launching intent and sets it as the OK result. The caller reads
	 * EXTRA_CLICK_INDEX once this screen finishes.
	 */
	private void updateColumnList(int position) {
		Intent intent = getIntent();
		intent.putExtra(ChannelSubscribeActivity.EXTRA_CLICK_INDEX, position);
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Adapter over cList for the subscribed grid. Every item id is 0.
	 */
	class CustomerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cList.size();
		}

		@Override
		public Object getItem(int position) {
			return cList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * In edit mode, columns whose customization flag parses to 1 cannot be clicked, so they
		 * cannot be moved out. Outside edit mode every item follows the default.
		 */
		@Override
		public boolean isEnabled(int position) {
			Column cusColumn = (Column)getItem(position);
			if (Integer.parseInt(cusColumn.getCustomizationFlag()) == 1 && isEditMode  ) {
				return false;
			} else
				return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a holder is made only for new views. Every call refills the text,
			// colour and icon, so a recycled row shows its current column.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.customer_channel_subscribe, null);

				holder.tv = (TextView) convertView.findViewById(R.id.name);
				holder.close = (ImageView) convertView.findViewById(R.id.close);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Column cusColumn = (Column) getItem(position);
			holder.tv.setText(cusColumn.getColumnName());
			// Flag 1 shows red text and any other value shows black. The flag must be a numeric
			// string, or parseInt throws.
			if (Integer.parseInt(cusColumn.getCustomizationFlag()) == 1) {
				holder.tv.setTextColor(getResources().getColor(R.color.red));
			} else
				holder.tv.setTextColor(getResources().getColor(R.color.black));

			// The close icon shows only in edit mode, and then only on items that can be moved.
			if (isEditMode ) {
				
				if(!isEnabled(position))
				{
					holder.close.setVisibility(View.INVISIBLE);
				}else{
					holder.close.setVisibility(View.VISIBLE);
				}

			} else {
				holder.close.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Adapter over mList for the lower grid. It uses the same row layout, with close icons
	 * governed only by showCloseFlag.
	 */
	class MoreAdapter extends BaseAdapter {
		boolean showCloseFlag;

		public void setShowCloseFlag(boolean showCloseFlag) {
			this.showCloseFlag = showCloseFlag;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.customer_channel_subscribe, null);

				holder.tv = (TextView) convertView.findViewById(R.id.name);
				holder.close = (ImageView) convertView.findViewById(R.id.close);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Column moreColumn = (Column) getItem(position);
			holder.tv.setText(moreColumn.getColumnName());
			if (showCloseFlag) {
				holder.close.setVisibility(View.VISIBLE);
			} else
				holder.close.setVisibility(View.INVISIBLE);

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv;
		ImageView close;
	}

	@Override
	protected void loadData(boolean initial, boolean refresh, boolean loadMore) {
		// Order matters here: the lists and the id snapshot must be loaded before the adapters are
		// attached and the listeners read them.
		initData();
		initGridViewData();
	}

}
