/*
 * Stand-in for Baidu Mobstat's send strategy, not the Baidu SDK. Nothing is sent by the stand-in
 * StatService, so the value has no effect here.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
