/*
 * Shows the comments on one news item in two swipeable pages, with hot comments at index 0 and
 * latest comments at index 1, and keeps a radio group in step with the pager. The news id, title,
 * comment flag and module flag arrive as intent extras. They are copied into both page fragments
 * before the pager adapter is attached, and they are passed on when the user opens their own
 * comments. The inner adapter adds and removes the prebuilt fragments through one batched
 * transaction per pager update, and a back press first closes a popup on the current page.
 */
package com.dradelor.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.R;
import com.dradelor.fragment.AbstractNewsCommentFragment;
import com.dradelor.fragment.HotNewsCommentFragment;
import com.dradelor.fragment.LatestNewsCommentFragment;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentListActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{

    /**
     * Id of the radio button matching the page last selected in the pager, and -1 until the first
     * page change. onPageSelected sets it before calling check, so the onCheckedChanged call that
     * check triggers sees no change and does not move the pager again.
     */
    int mCurrentCheckedId = -1;

    RadioGroup mRadioGroup;

    FragmentManager mFragmentManager;

    /**
     * List order is page order: index 0 must stay the hot page and index 1 the latest page, to
     * match the radio ids used in onCheckedChanged and onPageSelected.
     */
    List<AbstractNewsCommentFragment> mCommentFragmentList;
    Fragment currentFragment;

    String newsId;
    String moduleFlag;
    String newsTitle;
    String  cmtAllowFlag;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the pages are built anew below, so the fragment manager restores none of the old ones
        super.onCreate(null);
        setContentView(R.layout.news_comment_list_layout);
        mRadioGroup = (RadioGroup) findViewById(R.id.news_comment_radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_my_comment).setOnClickListener(this);
        findViewById(R.id.comment_back).setOnClickListener(this);

        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getStringExtra("news_id");
            newsTitle = intent.getStringExtra("news_title");
            cmtAllowFlag = intent.getStringExtra("comment_flag");
            moduleFlag = intent.getStringExtra("module_flag");
        }
        // Must run after the extras are read, because the fragments take the current field values.
        // It must also run before the adapter is set, because getCount reads this list's size.
        initFragment();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new CommentPagerAdapter(mFragmentManager));
        viewPager.setOnPageChangeListener(this);

        TextView newsTitleView = (TextView)findViewById(R.id.news_title);
        newsTitleView.setText(newsTitle);
        // With mCurrentCheckedId still -1, this goes through onCheckedChanged and selects page 0,
        // so the pager and the radio group start out in step.
        mRadioGroup.check(R.id.hot_comment);

    }

    private void initFragment() {

        mCommentFragmentList = new ArrayList<AbstractNewsCommentFragment>();
        // The shared fragment field serves as a temporary here. Only the hot page gets
        // pull-to-refresh disabled; the latest page keeps the mode it was created with.
        fragment =   new HotNewsCommentFragment();
        fragment.setmNewsId(newsId);
        fragment.setMode(PullToRefreshBase.Mode.DISABLED);
        fragment.setmCommentFlag(cmtAllowFlag);
        fragment.setmModuleFlag(moduleFlag);
        mCommentFragmentList.add(fragment);
        fragment =  new LatestNewsCommentFragment();
        fragment.setmNewsId(newsId);
        fragment.setmCommentFlag(cmtAllowFlag);
        fragment.setmModuleFlag(moduleFlag);
        mCommentFragmentList.add(fragment);
    }

    /**
     * Shared by initFragment and onKeyDown. After setup it points at the latest page, and each key
     * press rebinds it to the page the pager is showing.
     */
    AbstractNewsCommentFragment fragment;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.comment_back) {
            NewsCommentListActivity.this.finish();
        }else if (id==R.id.btn_my_comment) {
            // Without a login, the login screen is opened instead of the user's own comment
            // screen.
            if (!LoginModel.isLogin()) {
                LoginActivity.buildStartThis(this);
            }else {
                NewsCommentActivity.buildIntentAndStart(this, newsId,cmtAllowFlag,moduleFlag);
            }

        }
    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Skips the switch when the id equals the recorded one, which is the case when the check
        // came from onPageSelected. Ids other than the two buttons change nothing.
        if (mCurrentCheckedId != checkedId) {
            if (checkedId == R.id.hot_comment) {
                viewPager.setCurrentItem(0,true);

            } else if (checkedId == R.id.latest_comment) {
                viewPager.setCurrentItem(1,true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A back press while the current page's popup is showing only dismisses the popup and
        // consumes the event. Otherwise it goes to the default handling.
        fragment = mCommentFragmentList.get(viewPager.getCurrentItem());
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
            if (fragment.popUpWindowIsShowing()) {
                fragment.dismissPopupWindow();
                result = true;
            }else {
                result = super.onKeyDown(keyCode, event);
            }
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The four extra keys must match the ones onCreate reads, or the matching fields there stay
     * null.
     */
    public static void buildIntentAndDirectThis(Context context, String newsId, String title, String cmtAllowFlag, String moduleFlag) {
        Intent intent = new Intent(context, NewsCommentListActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("comment_flag", cmtAllowFlag);
        intent.putExtra("module_flag", moduleFlag);
        intent.putExtra("news_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mCurrentCheckedId = R.id.hot_comment;
            mRadioGroup.check(R.id.hot_comment);
        } else if (position == 1) {
            mCurrentCheckedId = R.id.latest_comment;
            mRadioGroup.check(R.id.latest_comment);
        }
    }

    class CommentPagerAdapter extends PagerAdapter{

        private final FragmentManager mFragmentManager;

        /**
         * Collects the add and remove operations of one pager update. It is created lazily by
         * instantiateItem or destroyItem, then committed and cleared in finishUpdate.
         */
        private FragmentTransaction mCurTransaction = null;

        public CommentPagerAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            return mCommentFragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Each position always hands out the same prebuilt instance, so after destroyItem
            // removes it, the next instantiateItem adds that instance again, with its menu and
            // user-visible hint switched off.
            Fragment fragment = mCommentFragmentList.get(position);
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            mCurTransaction.add(container.getId(), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment)object;
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.remove(fragment);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Committing while state may already be saved avoids the exception thrown after
                // onSaveInstanceState. Running pending transactions at once gives the added
                // fragments their views before the pager calls isViewFromObject.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to a fragment when it is that fragment's root view, which exists
            // only once finishUpdate has run the transaction.
            return ((Fragment)object).getView() == view;
        }

    }
}
