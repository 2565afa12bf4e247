package com.calnotro.twincitynissan.jobs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Robolectric shadows (for @Config(shadows = ...)) under which a TabActivity's tabs hold their real activities. */
public final class RobolectricTabs {

    private RobolectricTabs() {
    }

    /** Robolectric's TabActivity and TabHost shadows stand in an empty, detached tab host; these let the real ones run. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup { }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup { }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec { }

    /** The framework's LocalActivityManager needs the system server; this starts each tab's activity with Robolectric. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        @RealObject
        private LocalActivityManager manager;
        private final Map<String, Activity> started = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            if (!started.containsKey(id)) {
                Class<? extends Activity> type = ReflectionHelpers.loadClass(Activity.class.getClassLoader(),
                        intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity child = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                ReflectionHelpers.setField(Activity.class, child, "mParent", ReflectionHelpers.getField(manager, "mParent"));
                started.put(id, child);
            }
            return started.get(id).getWindow();
        }
    }
}
