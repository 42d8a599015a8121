/*
 * Builds the settings screen: a font-size radio group, a cache-size readout with a clear action,
 * links to other screens, a version check, and one toggle per push-notification tag. Cache size is
 * measured on a background thread by walking the image loader's disk cache directory and summing
 * file lengths. The result is posted back through mHandler, which is created on the main thread so
 * the view update runs there. Clearing deletes the files on another thread, then reruns the size
 * walk on that same thread before the progress dialog is dismissed. Each push toggle posts the
 * inverse of the stored preference with Volley and flips the stored value only when the reply
 * carries the success code; otherwise the button is put back without another submission.
 */
package com.dradelor.ui.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.DSBResponse;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * Acts as its own click listener, so one onClick dispatches by view id for the back button, the
 * cache row and the four link rows.
 */
public class SettingsActivity extends SubmitActivity implements View.OnClickListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    private TextView cacheSizeView;
    Context mContext;
    Handler mHandler;
    LinearLayout settingListLay;

    CheckVersitionUpdate versitionUpdate;


    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.settings_layout);
        mContext = this;
        TextView barTitle = (TextView) findViewById(R.id.bar_title);
        barTitle.setText(R.string.setting_title);

        cacheSizeView = ((TextView) findViewById(R.id.cache_size));

        findViewById(R.id.bar_left).setOnClickListener(this);
        findViewById(R.id.clear_cache_rl).setOnClickListener(this);

        settingListLay = (LinearLayout) findViewById(R.id.settingListLay);
        // Inflates one toggle row per push tag into settingListLay, so settingListLay must be
        // looked up before this call.
        new ItemWrapper().wrapper();


        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
        findViewById(R.id.free_statement).setOnClickListener(this);
        findViewById(R.id.version_update).setOnClickListener(this);


        RadioGroup fontRadioGroup = (RadioGroup) findViewById(R.id.font_radio_group);
        // The saved size is restored before the listener below is attached, so checking a button
        // here does not write the value back; a value matching none of the three sizes falls back
        // to the small button.
        int saveTextSize = Global.getInstance().getTextSize();
        if (saveTextSize == Global.SaveTextSize.TextSize_SMALL.getValue()) {
            RadioButton radioButton = (RadioButton) fontRadioGroup.findViewById(R.id.font_small);
            radioButton.setChecked(true);
        } else if (saveTextSize == Global.SaveTextSize.TextSize_NORMAL.getValue()) {
            RadioButton radioButton = (RadioButton) fontRadioGroup.findViewById(R.id.font_normal);
            radioButton.setChecked(true);
        } else if (saveTextSize == Global.SaveTextSize.TextSize_LARGE.getValue()) {
            RadioButton radioButton = (RadioButton) fontRadioGroup.findViewById(R.id.font_large);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = (RadioButton) fontRadioGroup.findViewById(R.id.font_small);
            radioButton.setChecked(true);
        }

        fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int textSize = -1;
                switch (checkedId) {
                    case R.id.font_small:
                        textSize = Global.SaveTextSize.TextSize_SMALL.getValue();
                        break;
                    case R.id.font_normal:
                        textSize = Global.SaveTextSize.TextSize_NORMAL.getValue();
                        break;
                    case R.id.font_large:
                        textSize = Global.SaveTextSize.TextSize_LARGE.getValue();
                        break;
                    default:
                        break;
                }
                // Persists the choice through Global as soon as the checked button changes.
                Global.getInstance().saveTextSize(textSize);
            }
        });

        versitionUpdate = new CheckVersitionUpdate(this);
        versitionUpdate.setNeedProgress(true);
        // Created on the main thread during onCreate, so runnables posted to it run there; it must
        // exist before caculateCachSize starts the worker that posts to it.
        mHandler = new Handler();
        caculateCachSize();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_us) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.feed_back) {
            startActivity(new Intent(this, FeedBackActivity.class));
        } else if (id == R.id.free_statement) {
            startActivity(new Intent(this, FreeStatementActivity.class));
        } else if (id == R.id.version_update) {
            versitionUpdate.checkVersion();
        } else if (id == R.id.bar_left) {
            finish();

        } else if (id == R.id.clear_cache_rl) {
            // Clearing waits for confirmation in a dialog instead of starting directly.
            deleteTip();
        }

    }

    /**
     * Left empty: the only network call in this class handles its reply through its own Volley
     * listeners.
     */
    @Override
    protected void onJsonResoonseDismissLoading(String json) {
        //ignore
    }


    private void caculateCachSize() {
        new Thread(new CaculateSizeRunnable(mHandler)).start();
    }

    class CaculateSizeRunnable implements Runnable {
        /**
         * Running byte total filled by getCacheFileSize; each walk starts at zero because a new
         * instance is built every time.
         */
        long size = 0;
        Handler handler;

        CaculateSizeRunnable(Handler h) {
            handler = h;
        }

        @Override
        public void run() {
            File imageCachePath = ImageLoader.getInstance().getDiskCache().getDirectory();
            LogUtil.I("imageCachePath :" + imageCachePath.getAbsolutePath());
            getCacheFileSize(imageCachePath);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String size = caculateDiskUse(CaculateSizeRunnable.this.size);
                    cacheSizeView.setText(size);
                }
            });
        }

        /**
         * Formats bytes as KB below 1024 KB and as MB otherwise, with one decimal; zero bytes
         * returns "0kb". For example 1536 bytes gives 1.5 and "1.5kb", while 3145728 bytes gives
         * 3072 KB, then 3.0 and "3.0M".
         */
        private String caculateDiskUse(long size) {
            String fileSize = "0kb";
            float sizeKB = size / 1024f;
            if (sizeKB == 0f) {
                return fileSize;
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("##.0");
                if (sizeKB < 1024f) {
                    fileSize = String.valueOf(decimalFormat.format(sizeKB)) + "kb";
                } else {
                    float sizeMK = sizeKB / 1024f;
                    fileSize = String.valueOf(decimalFormat.format(sizeMK)) + "M";
                }
            }
            return fileSize;
        }

        /**
         * Recurses into directories and adds only regular file lengths to size; a directory adds
         * nothing itself and is just logged with its entry count.
         */
        private void getCacheFileSize(File file) {
            if (file.isDirectory()) {
                final File[] cacheFiles = file.listFiles();
                for (File f : cacheFiles) {
                    if (f.isDirectory()) {
                        LogUtil.I(f.getAbsolutePath());
                        LogUtil.I("" + f.listFiles().length);
                    }
                    getCacheFileSize(f);
                }
            } else {
                size += file.length();
                LogUtil.I(file.getAbsolutePath());
            }
        }
    }

    private void clearCache() {
        // The dialog stays up until DeleteCacheRunnable posts its dismissal after the deletes and
        // the size refresh.
        mProgressUtil.showProgressDialog(getString(R.string.delete_cache_doing));
        new Thread(new DeleteCacheRunnable(mHandler)).start();
    }

    class DeleteCacheRunnable implements Runnable {
        Handler deletHandler;

        DeleteCacheRunnable(Handler handler) {
            deletHandler = handler;
        }

        @Override
        public void run() {
            File imageCachePath = ImageLoader.getInstance().getDiskCache().getDirectory();
            deleteCacheFile(imageCachePath);
            // Also drops the boot image URL stored by Global along with the deleted files.
            Global.getInstance().clearBootImageUrl();
            // Calls run() directly, so the size walk happens on this worker thread after the
            // deletes finish, and its text update reaches mHandler before the dismissal posted
            // below, so the new size is shown by the time the dialog closes.
            new CaculateSizeRunnable(mHandler).run();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressUtil.dissMissProgressDialog();
                }
            });

        }

    }

    /**
     * Deletes regular files at any depth but leaves the directories themselves in place, so the
     * cache directory tree remains after a clear.
     */
    private void deleteCacheFile(File file) {
        if (file.isDirectory()) {
            File[] cacheFiles = file.listFiles();
            for (File f : cacheFiles) {
                deleteCacheFile(f);
            }
        } else {
            file.delete();
            return;
        }
    }

    private void deleteTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.delete_cache_title));
        builder.setMessage(getString(R.string.delete_cache_message));
        builder.setPositiveButton(getString(R.string.delete_cache_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearCache();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                null);
        AlertDialog dialog = builder.create();
        // Only the buttons close the dialog; the cancel button has no listener and simply
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Holds the fixed push tags with their labels and builds a toggle row for each; a tag string
     * is the key for the stored preference in Global and also the pushTag request field.
     */
    class ItemWrapper {
        List<Item> list;

        public ItemWrapper() {
            list = new ArrayList<Item>();
            list.add(new Item("tag_news", "新闻推送"));
            list.add(new Item("tag_ntf", "重要通知"));
            list.add(new Item("tag_cvn", "便民服务"));
            list.add(new Item("tag_dscnt", "优惠活动"));
            list.add(new Item("tag_crdt", "积分活动"));
        }

        class Item {

            String tag;
            String text;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public Item(String tag, String text) {
                this.tag = tag;
                this.text = text;
            }
        }

        public void wrapper() {
            for (Item item : list) {
                View view = getLayoutInflater().inflate(R.layout.settings_push_item, null);
                TextView mTextView = (TextView) view.findViewById(R.id.mTextView);
                ToggleButton mButton = (ToggleButton) view.findViewById(R.id.mButton);
                ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
                // Stored state is applied before the listener is attached, so this first
                // setChecked does not trigger a submission.
                setButtonStatus(mButton, item.getTag());
                mButton.setOnCheckedChangeListener(new SettingListener(item,mProgressBar));
                mTextView.setText(item.getText());
                settingListLay.addView(view);
            }
        }

        /**
         * One listener per row, bound to that row's item and progress bar; it submits on each
         * checked change and detaches itself while restoring, so a reset done in code is not
         * submitted.
         */
        class SettingListener implements CompoundButton.OnCheckedChangeListener {

            private Item item;
            private ProgressBar mProgressBar;

            public SettingListener(Item item,ProgressBar mProgressBar) {
                this.item = item;
                this.mProgressBar = mProgressBar;
            }
            private void postPushSetting(final CompoundButton button){
                mProgressUtil.showProgressDialog("正在提交设置...");
                final String key = item.getTag();
                // Captured before the request: the request asks for the opposite, and the success
                // path flips this captured value, so the reply is applied relative to the state at
                // submit time.
                final boolean receive = Global.getInstance().isPushReceive(key);
                final String regId = MiPushClient.getRegId(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(12, 0, 12, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // The progress bar sits at the right edge while receiving is stored on and at the
                // left edge otherwise, vertically centred with 12 px side margins.
                if(receive){
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }else{
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                mProgressBar.setLayoutParams(params);
                mProgressBar.setVisibility(View.VISIBLE);
                // Stays disabled until the reply or error is handled, so the toggle cannot be
                // flipped again while a request is pending.
                button.setEnabled(false);

                StringRequest stringRequest =
                        new StringRequest(Request.Method.POST, ApiUrlConstants.POST_PUSH_SETTING_URL,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(final String response) {
                                        LogUtil.I(TAG,"postPushSetting >> response:" + response);
                                        // Volley delivers the reply on the main thread; the result
                                        // is applied one second later, and the button remains
                                        // disabled until then.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressUtil.dissMissProgressDialog();
                                                mProgressBar.setVisibility(View.GONE);
                                                // A reply that cannot be parsed or lacks the success
                                                // code takes the same branch as a rejected setting.
                                                DSBResponse dResponse = JSONParse.parse(response, DSBResponse.class);
                                                String resCode = null;
                                                if(dResponse != null){
                                                    resCode = dResponse.getReturnCode();
                                                }
                                                if(resCode != null && resCode.equals(DSBResponse.RETURN_CODE_SUCCESS)){
                                                    if(receive){
                                                        Global.getInstance().setPushReceive(key, false);
                                                    }else{
                                                        Global.getInstance().setPushReceive(key, true);
                                                    }
                                                    // After the tap the button already shows the new
                                                    // value, so setChecked here normally changes nothing
                                                    // and fires no further submission; the call also
                                                    // swaps the background drawable.
                                                    setButtonStatus(button, item.getTag());
                                                }else{
                                                    Toast.makeText(mContext, "设置失败!", Toast.LENGTH_LONG).show();
                                                    restore(button);
                                                }
                                                button.setEnabled(true);
                                            }
                                        }, 1000);
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtil.I(TAG,"postPushSetting >> error:" + error.getMessage());
                                mProgressUtil.dissMissProgressDialog();
                                mProgressBar.setVisibility(View.GONE);
                                Toast.makeText(mContext, "设置失败!", Toast.LENGTH_LONG).show();
                                restore(button);
                                button.setEnabled(true);
                            }
                        }){
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                return new ApiParams()
                                        .with("cltId", Global.getInstance().getTimestampAesClientId())
                                        .with("verNo",CheckVersitionUpdate.newInstance(mContext).getCurrentVersion())//版本号
                                        .with("cltType","1")
                                        .with("userId",LoginModel.getUserId())
                                        .with("regId",regId)
                                        .with("ssnId",LoginModel.getSessionId())
                                        .with("pushTag",item.getTag())
                                        .with("isPush",receive ? "0" : "1"); //receive 为true, 表示 当前isPush等于true 提交参数为"0"
                            }
                        };
                // Nothing waits on the request here, since both listeners do their own cleanup of
                // the dialog, progress bar and button.
                RequestManager.addRequest(stringRequest, null);
            }
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Submits on every checked change, including the user's tap itself; the button
                // shows the new state while the request is pending.
                postPushSetting(button);
            }

            /** 设置失败：按钮回到保存的状态，不再提交 */
            private void restore(CompoundButton button) {
                // Without detaching, setChecked back to the saved state would fire
                // onCheckedChanged and send another request.
                button.setOnCheckedChangeListener(null);
                setButtonStatus(button, item.getTag());
                button.setOnCheckedChangeListener(this);
            }

        }

        /**
         * Syncs both the checked state and the background drawable with the value stored under
         * key; used for the initial display, after a successful reply and when restoring.
         */
        void setButtonStatus(CompoundButton mButton, String key) {
            boolean receive = Global.getInstance().isPushReceive(key);
            mButton.setChecked(receive);
            mButton.setBackgroundResource(receive ? R.drawable.receive_yes : R.drawable.receive_no);
        }
    }
}
