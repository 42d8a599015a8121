/*
 * Groups shadow classes that override Robolectric's tab-related shadows with empty subclasses, so
 * calls fall through to the real framework code. Two more shadows adjust single methods. Each
 * nested class only takes effect when it is listed in a config.
 */
package com.dradelor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's built-in ShadowTabHost (+ its ShadowTabSpec) / ShadowTabActivity / ShadowActivityGroup fake tabs (a detached
 * TabHost, recorded TabSpecs, no content, no LocalActivityManager). These empty shadows replace them,
 * so the real framework code runs. Register with @Config(shadows = ...) or robolectric.properties.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    /** ShadowActivity.getParent() returns its own field (null); return the real mParent instead. */
    @Implements(Activity.class)
    public static class ActivityWithRealParent extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            // Prefers the shadow's value when it is set, and falls back to the framework's own
            // mParent field, which is set for activities embedded in a parent.
            Activity p = super.getParent();
            return p != null ? p : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * The real LocalActivityManager goes through ActivityThread.startActivityNow/performLaunchActivity,
     * which on SDK 34+ asks SdkSandboxActivityAuthority with ActivityThread.mSystemContext, null under
     * Robolectric. No activity here is an SDK-sandbox one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always false, so every launch goes on as an ordinary activity.
            return false;
        }
    }
}
