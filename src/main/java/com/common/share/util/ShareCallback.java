/*
 * Callback contract reporting a share's result code and message, on success or failure.
 */
package com.common.share.util;

public interface ShareCallback {
    void OnSentComplete(int ret, String msg);
    void OnSentFailed(int ret, String msg);
}
