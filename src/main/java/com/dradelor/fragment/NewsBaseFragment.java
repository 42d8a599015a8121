/*
 * Base fragment giving subclasses a column id and a current page number.
 */
package com.dradelor.fragment;

import android.support.v4.app.Fragment;

public class NewsBaseFragment extends Fragment {

	protected String columnId;
	protected int curPage;

}
