/*
 * Specializes the shared news comment list for the latest comments: the constructor sets the
 * inherited list flag, and onSetNoDataText supplies the matching empty message.
 */
package com.dradelor.fragment;

import com.dradelor.R;
import com.dradelor.constant.NewsCommentModule;

/**
 * 最新评论列表
 */
public class LatestNewsCommentFragment extends AbstractNewsCommentFragment {

	public LatestNewsCommentFragment() {
		mCmtFlag = NewsCommentModule.FLAG_COMMENT_LATEST;
	}

	@Override
	protected void onSetNoDataText() {
		mShowTextView.setText(R.string.comment_latest_no_data);
	}
}
