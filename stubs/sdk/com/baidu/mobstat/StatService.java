/*
 * Stand-in for Baidu Mobstat's StatService, not the Baidu SDK. Nothing is collected or uploaded:
 * the send settings and page timing have no effect here, and each event is recorded as
 * "id:label" so that a test can read back what the app reported (getEvents).
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setOn(Context context, int flag) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        sEvents.add(eventId + ":" + label);
    }

    /** Stand-in only: the events reported so far, oldest first, each "id:label". */
    public static List<String> getEvents() {
        return new ArrayList<String>(sEvents);
    }
}
