/*
 * Stand-in for Xiaomi push's MiPushClient, not the Xiaomi SDK. There is no push service here.
 * registerPush issues a registration id (kept for the app id across launches) and records the
 * app id and key; setUserAccount and setAlias record their values. All are kept in the
 * SharedPreferences file "mipush" so a test can read them back (getRegId, getAllUserAccount,
 * getAllAlias, or the keys appId and appKey). Each call broadcasts its command result (code 0)
 * to the app's PushMessageReceiver, and deliverMessage plays the push service handing a
 * message to it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";

    /** Stand-in only: the action the app's PushMessageReceiver is declared with. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /** Stand-in only: how deliverMessage hands a message to the receiver. */
    public static final String KIND_CLICKED = "clicked";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_PASS_THROUGH = "pass_through";
    static final String KIND_COMMAND = "command";
    static final String EXTRA_KIND = "kind";
    static final String EXTRA_MESSAGE = "message";

    private static final String PREFS = "mipush";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regId", null);
        if (regId == null || !appId.equals(prefs.getString("appId", null))) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("appId", appId).putString("appKey", appKey).putString("regId", regId).commit();
        send(context, KIND_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, 0, regId));
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        add(context, "userAccounts", userAccount);
        send(context, KIND_COMMAND, new MiPushCommandMessage(COMMAND_SET_ACCOUNT, 0, userAccount));
    }

    public static void setAlias(Context context, String alias, String category) {
        add(context, "aliases", alias);
        send(context, KIND_COMMAND, new MiPushCommandMessage(COMMAND_SET_ALIAS, 0, alias));
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("userAccounts", new HashSet<String>()));
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
    }

    /** Stand-in only: the push service hands a message to the app's receiver (KIND_CLICKED, ...). */
    public static void deliverMessage(Context context, String kind, MiPushMessage message) {
        send(context, kind, message);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void add(Context context, String key, String value) {
        Set<String> values = new HashSet<String>(prefs(context).getStringSet(key, new HashSet<String>()));
        values.add(value);
        prefs(context).edit().putStringSet(key, values).commit();
    }

    private static void send(Context context, String kind, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
