/*
 * Stand-in for Baidu Frontia's FrontiaApplication, not the Baidu SDK. The app's Application
 * extends it and only calls super.onCreate(); here it is a plain android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
