/*
 * Specializes the shared news comment list for hot comments: the constructor sets the inherited
 * list flag, and onSetNoDataText supplies the empty message for hot comments.
 */
package com.dradelor.fragment;

import com.dradelor.R;
import com.dradelor.constant.NewsCommentModule;

/**
 * 最热评论列表
 */
public class HotNewsCommentFragment extends AbstractNewsCommentFragment {

	public HotNewsCommentFragment() {
		mCmtFlag = NewsCommentModule.FLAG_COMMENT_HOT;
	}

	@Override
	protected void onSetNoDataText() {
		mShowTextView.setText(R.string.comment_hot_no_data);
	}
}
