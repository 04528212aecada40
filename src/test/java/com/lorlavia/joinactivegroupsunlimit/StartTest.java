package com.lorlavia.joinactivegroupsunlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;
import com.onesignal.OneSignal;

import groupserver.GroupServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void splashHidesTheActionBarAndOpensHomeAfterThreeSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.getSupportActionBar().isShowing());
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(main).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adSettingsAreStoredOnceAndAFailedFetchAsksAgain() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        waitFor(() -> prefs.contains("key"));
        assertEquals("ca-app-pub-3940256099942544/1033173712", prefs.getString("one", null));
        assertEquals("test", prefs.getString("two", null));
        String key = prefs.getString("key", null);
        long failed = failures("MyApplication"); // the app may have asked before the server was up
        System.setProperty("ads.mode", "live");
        try {
            MyApplication.retryFetchAds(app);
            waitFor(() -> ShadowLog.getLogsForTag("MyApplication").size() == failed + 2);
            assertEquals("test", prefs.getString("two", null));
            assertEquals(key, prefs.getString("key", null));

            prefs.edit().clear().commit();
            server.stop(0);
            MyApplication.retryFetchAds(app);
            waitFor(() -> ShadowLog.getLogsForTag("MyApplication").size() == failed + 3);
            assertEquals(failed + 1, failures("MyApplication")); // asks again only after 3 s
            server = GroupServer.start(8089);
            waitFor(() -> prefs.contains("key"));
            assertEquals("live", prefs.getString("two", null));
        } finally {
            System.clearProperty("ads.mode");
        }
    }

    @Test
    public void pushIsSetUpWithTheContextAndTheAppId() {
        // Offline, OneSignal holds the app id and context until its remote parameters come.
        Object init = ReflectionHelpers.callStaticMethod(OneSignal.class, "getDelayedInitParams");
        assertEquals("YOUR_ONESIGNAL_APP_ID", ReflectionHelpers.callInstanceMethod(init, "getAppId"));
        assertEquals(app, ReflectionHelpers.callInstanceMethod(init, "getContext"));
    }

    @Test
    public void everyScreenWarnsWhenOffline() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Home home = home();
        warned(2);
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        BaseJoinGroups groups = open(home);
        warned(3);
        BottomNavigationView tabs = groups.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.Categories);
        ShadowLooper.idleMainLooper();
        warned(4);
        RecyclerView grid = groups.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        open(groups);
        warned(5);
        tabs.setSelectedItemId(R.id.Add_Group);
        ShadowLooper.idleMainLooper();
        warned(6);
        groups.findViewById(R.id.manage).performClick();
        open(groups);
        warned(7);
    }

    static void warned(int toasts) {
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
