/*
 * Turns a parsed push message into an activity launch: execute reads the message type, content and
 * news type from a PushMessageResponse and hands off to one start method per type. Each start
 * method calls isRunning to scan the running tasks for this app. If the app has a task, the detail
 * screen opens directly with an id extra; otherwise MainTabActivity is relaunched with
 * task-clearing flags, and the target activity class and id are packed into its extras. Every
 * launch goes through the Context given to the constructor, and launch errors inside the start
 * methods are logged rather than thrown.
 */
package com.dradelor.push.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dradelor.MainTabActivity;
import com.dradelor.constant.NewsType;
import com.dradelor.response.PushMessageResponse;
import com.dradelor.ui.center.IntegralActiveListActivity;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.convience.DiscountDetailActivity;
import com.dradelor.ui.convience.NoticeDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.dradelor.ui.news.NewsFeatureLinkListActivity;
import com.dradelor.ui.news.NewsIllustratedActivity;
import com.dradelor.ui.news.NewsVideoActivity;

import java.util.List;

public class MiPushNotificationClickUtil {
    /**
     * Context used for every system-service lookup and activity start, so it must be non-null
     * before any method runs; launches made when the app has no task go through its application
     * context instead.
     */
    Context mContext;

    public MiPushNotificationClickUtil(Context context) {
        mContext = context;
    }

    /**
     * Asks ActivityManager for up to 100 running tasks and returns true as soon as one has its top
     * or base activity in the hardcoded package "com.dradelor". A task whose base activity belongs
     * to the app counts even when another app's screen sits on top of it; with no match the result
     * stays false.
     */
    private boolean isRunning(Context context) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 100 表示取的最大的任务数
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        String MY_PKG_NAME = "com.dradelor";
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)
                    || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }

        return isAppRunning;
    }

    /**
     * Both arguments must be non-empty, otherwise nothing happens. newsType is parsed as a decimal
     * integer before the try block, so a non-numeric value raises NumberFormatException to the
     * caller.
     */
    public void startNews(String newsType, String msgContent) {
        if (TextUtils.isEmpty(newsType) || TextUtils.isEmpty(msgContent)) {
            return;
        }
        int nType = Integer.parseInt(newsType);
        // Maps the numeric type to a screen: GeneralNews and HandyShoot both open
        // NewsDetailActivity. A value matching no NewsType leaves this null, and the method
        // returns without launching anything.
        Class<?> newsClass = null;
        if (nType == NewsType.GeneralNews.getValue()) {
            newsClass = NewsDetailActivity.class;
        } else if (nType== NewsType.IllustratedNews.getValue()) {
            newsClass = NewsIllustratedActivity.class;
        } else if (nType== NewsType.TopicsNews.getValue()) {
            newsClass = NewsFeatureLinkListActivity.class;
        } else if (nType== NewsType.VideoNews.getValue()) {
            newsClass = NewsVideoActivity.class;
        } else if (nType== NewsType.HandyShoot.getValue()) {
            newsClass = NewsDetailActivity.class;
        }
        if (newsClass != null) {
            try {

                // When the app has a task, the detail screen opens straight away with the id under
                // "news_id"; FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity
                // context.
                if (isRunning(mContext)) {
                    Intent intent = new Intent(mContext, newsClass);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("news_id", msgContent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    // Otherwise only MainTabActivity is started, with its stack cleared. The id
                    // travels as "bussId" and the news screen's class as "clazz", which works
                    // because Class is Serializable, and msgType is "0".
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
                    Bundle params = new Bundle();
                    params.putString("bussId", msgContent);
                    params.putString("msgType","0");
                    // Here startDelayed is the String "0" inside the bundle, whereas the other
                    // start methods add a boolean true extra outside it.
                    params.putString("startDelayed","0");
                    params.putSerializable("clazz", newsClass);
                    intent.putExtras(params);
                    mContext.getApplicationContext().startActivity(intent);
                    Log.i("TestTag", "开始启动");
                }
            } catch (Exception e) {
                // Any exception from building or starting the intent, such as no matching
                // activity, is logged with its message and swallowed.
                Log.e(getClass().getName(), "error:" + e.getMessage());
            }
        }
    }

    /**
     * Same two-way launch as startNews, for a convenience item. An empty msgContent returns early.
     * If the app is running, CityConvenienceDetailActivity opens with "conv_id"; otherwise
     * MainTabActivity receives the class and id with msgType "1".
     */
    public void startConvience(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }

        try {
            if (isRunning(mContext)) {
                Intent intent = new Intent(mContext, CityConvenienceDetailActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("conv_id", msgContent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
                // startDelayed is set as a boolean extra before the bundle is merged; the bundle
                // has no key of that name, so putExtras leaves it true.
                intent.putExtra("startDelayed",true);
                Bundle params = new Bundle();
                params.putString("bussId", msgContent);
                params.putString("msgType","1");
                params.putSerializable("clazz", CityConvenienceDetailActivity.class);
                intent.putExtras(params);
               mContext.getApplicationContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "error:" + e.getMessage());
        }
    }

    /**
     * Same flow as startConvience but targets DiscountDetailActivity; the id still goes under
     * "conv_id" when the app is running.
     */
    public void startDiscount(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            if (isRunning(mContext)) {


                Intent intent = new Intent(mContext, DiscountDetailActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("conv_id", msgContent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
                intent.putExtra("startDelayed",true);
                Bundle params = new Bundle();
                params.putString("bussId", msgContent);
                params.putString("msgType","1");
                params.putSerializable("clazz", DiscountDetailActivity.class);
                intent.putExtras(params);
                mContext.getApplicationContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "error:" + e.getMessage());
        }
    }

    /**
     * Same flow as startConvience but targets NoticeDetailActivity, also using "conv_id" as the
     * extra key in the running case.
     */
    public void startNotice(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            if (isRunning(mContext)) {
                Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("conv_id", msgContent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
                intent.putExtra("startDelayed",true);
                Bundle params = new Bundle();
                params.putString("bussId", msgContent);
                params.putString("msgType","1");

                params.putSerializable("clazz", NoticeDetailActivity.class);
                intent.putExtras(params);
                mContext.getApplicationContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "error:" + e.getMessage());
        }
    }

    /**
     * Takes no content and never returns early. It opens IntegralActiveListActivity directly when
     * the app is running, otherwise MainTabActivity with the class but no "bussId".
     */
    public void startIntegral() {
        try {
            if (isRunning(mContext)) {
                Intent intent = new Intent(mContext, IntegralActiveListActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
                intent.putExtra("startDelayed",true);
                Bundle params = new Bundle();
                params.putString("msgType","1");
                params.putSerializable("clazz", IntegralActiveListActivity.class);
                intent.putExtras(params);
                mContext.getApplicationContext().startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "error:" + e.getMessage());
        }
    }

    /**
     * Compares the message type case-insensitively against each MsgType code; for example "03"
     * calls startConvience(msgContent). Any other value, including the "00" of MsgType.NULL, just
     * brings MainTabActivity forward with no extras.
     */
    public void execute(PushMessageResponse pushMessageResponse){

        // msgType must be non-null because it is the receiver of every equalsIgnoreCase call
        // below; newsType is used only by the news branch.
        String msgType = pushMessageResponse.getMsgType();
        String msgContent = pushMessageResponse.getMsgContent();
        String newsType = pushMessageResponse.getNewsType();
        if (msgType.equalsIgnoreCase(PushMessageResponse.MsgType.NEWS_DETAIL.toString())) {
            startNews(newsType,msgContent);
        } else if (msgType.equalsIgnoreCase(PushMessageResponse.MsgType.NOTICE.toString())) {
            startNotice(msgContent);
        } else if (msgType.equalsIgnoreCase(PushMessageResponse.MsgType.CONV.toString())) {
            startConvience(msgContent);
        } else if (msgType.equalsIgnoreCase(PushMessageResponse.MsgType.DISCOUNT.toString())) {
            startDiscount(msgContent);
        } else if (msgType.equalsIgnoreCase(PushMessageResponse.MsgType.INTEGRAL.toString())) {
            startIntegral();
        } else {
            // This fallback starts the activity outside any try block, so an exception from
            // startActivity reaches the caller.
            Intent intent = new Intent(mContext, MainTabActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
            mContext.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Returns true when the top activity's class name starts with this package name. For example,
     * "com.dradelor.MainTabActivity" matches package "com.dradelor".
     */
    public boolean isRunningForeground() {
        // Checks whether the top activity's class name starts with the app's package name, and
        // prints both values and the outcome to standard output.
        String packageName = getPackageName(mContext);
        String topActivityClassName = getTopActivityName(mContext);
        System.out.println("packageName=" + packageName
                + ",topActivityClassName=" + topActivityClassName);
        if (packageName != null && topActivityClassName != null
                && topActivityClassName.startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }

    //获取栈顶的Activity
    public String getTopActivityName(Context context) {
        // Requests only the single most recent task and returns the fully qualified class name of
        // its top activity, or null when the task list itself is null.
        String topActivityClassName = null;
        ActivityManager activityManager =
                (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }

    //获取包名
    public String getPackageName(Context context) {
        // Reads the package name of the context passed in, not of the stored one.
        return context.getPackageName();
    }

}
