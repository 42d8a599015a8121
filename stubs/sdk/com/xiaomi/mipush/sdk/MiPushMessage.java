/*
 * Stand-in for Xiaomi push's MiPushMessage, not the Xiaomi SDK: the payload of a push message,
 * handed to the app's PushMessageReceiver by MiPushClient.deliverMessage.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * This stub keeps only content; Xiaomi's MiPushMessage also has a message id, title, description
 * and extras.
 */
public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
