/*
 * Stand-in for Xiaomi push's PushMessageReceiver, not the Xiaomi SDK. The app subclasses it and
 * declares the subclass in the manifest with the action MiPushClient.ACTION_RECEIVE_MESSAGE
 * ("com.xiaomi.mipush.RECEIVE_MESSAGE"); the stand-in MiPushClient broadcasts command results
 * and delivered messages with that action, and onReceive hands each to the matching method.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(MiPushClient.EXTRA_KIND);
        Object message = intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        if (MiPushClient.KIND_COMMAND.equals(kind)) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (MiPushClient.KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        } else if (MiPushClient.KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (MiPushClient.KIND_PASS_THROUGH.equals(kind)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
