/*
 * Hosts two message tabs, replies and notices, swapping fragments in a single container as the
 * radio group changes, and shows a count badge on each tab. Checking the replies button in
 * onCreate fires onCheckedChanged, which loads the first fragment. Each fragment is added with its
 * radio button id as its tag, and curCheckId and mCurrentFragment track the one on screen.
 */
package com.dradelor.ui.center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.fragment.MessageRepliedMeFragment;
import com.dradelor.fragment.MessageUserNoticeFragment;

public class MessageCenterActivity extends FragmentActivity implements
                    RadioGroup.OnCheckedChangeListener {
    /**
	 * 消息中心
	 */
    protected FragmentManager mFragmentManager;
    protected Fragment mCurrentFragment;

    TextView replyCountTV, noticeCountTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_layout);
        mFragmentManager = getSupportFragmentManager();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        RadioGroup radioGroup = ((RadioGroup) findViewById(R.id.radio_group));
        radioGroup.setOnCheckedChangeListener(this);
        // Triggers onCheckedChanged, so the replies fragment is added during onCreate.
        radioGroup.check(R.id.message_replied);
        
        replyCountTV = (TextView) findViewById(R.id.reply_count);
        noticeCountTV = (TextView) findViewById(R.id.notice_count);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switchFragment(checkId);
    }
    
    private int curCheckId;

    private void switchFragment(int checkId) {
    	// curCheckId starts at 0, so the first switch always proceeds. Re-selecting the current
    	// tab does nothing.
    	if(curCheckId == checkId){
    		return;
    	}
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        String tag = String.valueOf(checkId);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            if (checkId == R.id.message_replied) {
				fragment = new MessageRepliedMeFragment();
			}else if(checkId == R.id.message_notice){
				fragment = new MessageUserNoticeFragment();
			}
        }
        // The previous fragment is removed, not hidden, before the new one is added to the
        // container.
        if (mCurrentFragment != null) {
            ft.remove(mCurrentFragment);
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.fragment_stub, fragment, tag);
        }
        mCurrentFragment = fragment;
        curCheckId = checkId;
        // commitAllowingStateLoss lets the switch commit even after the activity's state has been
        // saved, but that change is then not kept in the saved state.
        ft.commitAllowingStateLoss();
    }
    
    public void showMessageCount(String replyCount, String noticeCount) {
    	// Both counts must be non-empty, or neither badge changes, and each must be integer text,
    	// or parseInt throws. For example, ("3", "0") shows a reply badge of 3 and hides the
    	// notice badge.
    	if(TextUtils.isEmpty(replyCount) || TextUtils.isEmpty(noticeCount))
    		return;
    	int rCount = Integer.parseInt(replyCount);
    	int nCount = Integer.parseInt(noticeCount);
    	if(rCount == 0) {
    		replyCountTV.setVisibility(View.GONE);
    	}else{
    		replyCountTV.setVisibility(View.VISIBLE);
    		replyCountTV.setText(replyCount);
    	}
    	if(nCount == 0) {
    		noticeCountTV.setVisibility(View.GONE);
    	}else{
    		noticeCountTV.setVisibility(View.VISIBLE);
    		noticeCountTV.setText(noticeCount);
    	}
    }
}
