/*
 * Stand-in for the Tencent (QQ) open SDK's HttpStatusException, not the Tencent SDK: an Open API
 * answer with a bad HTTP status, as IRequestListener receives it. The stand-in Tencent never
 * raises it.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {

    private static final long serialVersionUID = 1L;
}
