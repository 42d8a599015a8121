/*
 * Base for screens without a paged list: loadData only records the load type and shows the loading
 * container on an initial load, leaving mPageNo untouched, and there is no refresh view to reset.
 */
package com.dradelor.base;

import android.view.View;

public abstract class SubmitActivity extends BaseActivity {

	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
		if (initlizal) {
			mLoadType = LoadType.LOAD_INITINAL;
			if (mLoadingContainer != null) {
				mLoadingContainer.setVisibility(View.VISIBLE);
			}
		} else if (refresh) {
			mLoadType = LoadType.LOAD_REFRESH;
		} else if (loadMore) {
			mLoadType = LoadType.LOAD_MORE;
		}
	}

	@Override
	protected void onJsonResponseResetRefreshView(String jsonSponse) {
	}

}
