/*
 * Stand-in for the Tencent (QQ) open SDK's NetworkUnavailableException, not the Tencent SDK: the
 * Open API could not be reached (IRequestListener.onNetworkUnavailableException).
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
