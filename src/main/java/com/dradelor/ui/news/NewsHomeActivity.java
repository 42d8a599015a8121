/*
 * Shows the subscribed columns as a row of tab labels in a horizontal scroller, with one
 * LocalNewsFragment for the selected column in the container below. Each label stores its list
 * position as its tag, which onClick passes to selectColumn; the add button opens
 * ChannelSubscribeActivity, and on an OK result the labels are rebuilt from the column table and
 * the returned index is selected. mCurrentIndex tracks the selection and is reset each time the
 * labels are rebuilt.
 */
package com.dradelor.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.domain.Column;
import com.dradelor.fragment.LocalNewsFragment;
import com.dradelor.tables.ColumnLoadUtil;

import java.util.List;

/**
 * 新闻首页：用户订阅的栏目标签，每个栏目一个 LocalNewsFragment；加号进入频道订阅，返回后按 click_index 选中栏目
 */
public class NewsHomeActivity extends FragmentActivity implements View.OnClickListener {

	static final int REQUEST_CHANNEL_SUBSCRIBE = 1;

	HorizontalScrollView mHorScrollView;
	LinearLayout mColumnContainer;
	List<Column> mColumnList;
	/**
	 * -1 means nothing is selected, so the first selectColumn call always proceeds.
	 */
	int mCurrentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_home_layout);
		mHorScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
		mColumnContainer = (LinearLayout) findViewById(R.id.hsContainer);
		findViewById(R.id.add).setOnClickListener(this);
		initColumns(0);
	}

	/**
	 * 从本地栏目表重建栏目标签，并选中 index
	 */
	private void initColumns(int index) {
		mColumnList = ColumnLoadUtil.getCustomColumnList();
		mColumnContainer.removeAllViews();
		for (int i = 0; i < mColumnList.size(); i++) {
			// Inflated with the container as parent but not attached, so the label gets the
			// container's layout params and is added only once, by addView below.
			TextView title = (TextView) getLayoutInflater().inflate(R.layout.column_title_item, mColumnContainer, false);
			title.setText(mColumnList.get(i).getColumnName());
			title.setTag(i);
			title.setOnClickListener(this);
			mColumnContainer.addView(title);
		}
		// Reset so the index is applied again even if it equals the old one, because the labels
		// and the fragment must be refreshed for the new list.
		mCurrentIndex = -1;
		selectColumn(index);
	}

	private void selectColumn(int index) {
		// A repeated click on the selected label is ignored, and so is any index out of range,
		// including every index when the list is empty.
		if (index == mCurrentIndex || index < 0 || index >= mColumnList.size()) {
			return;
		}
		mCurrentIndex = index;
		for (int i = 0; i < mColumnContainer.getChildCount(); i++) {
			mColumnContainer.getChildAt(i).setBackgroundResource(
					i == index ? R.drawable.column_title_selected : R.drawable.column_title_normal);
		}
		final View title = mColumnContainer.getChildAt(index);
		// 标签刚重建时尚未布局：布局之后再滚动
		mHorScrollView.post(new Runnable() {
			@Override
			public void run() {
				// Centres the label in the scroller: a 400px scroller and a 100px label at left
				// 700 scroll to 700 - (400 - 100) / 2 = 550.
				mHorScrollView.smoothScrollTo(title.getLeft() - (mHorScrollView.getWidth() - title.getWidth()) / 2, 0);
			}
		});

		LocalNewsFragment fragment = new LocalNewsFragment();
		Bundle args = new Bundle();
		args.putString(LocalNewsFragment.BUNDEL_COLUMN_ID, mColumnList.get(index).getColumnId());
		fragment.setArguments(args);
		// commitAllowingStateLoss lets the replacement go through even after the activity state
		// was saved, as can happen when this runs from onActivityResult; such a change may be lost
		// if the activity is recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.base_container, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add) {
			startActivityForResult(new Intent(this, ChannelSubscribeActivity.class), REQUEST_CHANNEL_SUBSCRIBE);
		} else if (v.getTag() instanceof Integer) {
			// Only column labels carry an Integer tag, so any other clicked view does nothing.
			selectColumn((Integer) v.getTag());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHANNEL_SUBSCRIBE && resultCode == Activity.RESULT_OK && data != null) {
			// A result without the extra selects the first column.
			initColumns(data.getIntExtra(ChannelSubscribeActivity.EXTRA_CLICK_INDEX, 0));
		}
	}
}
