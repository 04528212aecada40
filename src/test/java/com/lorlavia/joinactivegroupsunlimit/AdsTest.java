/*
 * Checks ads on each screen: banners become visible once loaded, and every interstitial is shown
 * once. shown counts the "The ad was shown." lines logged under TAG across the whole test, so
 * counts carry over from screen to screen. reopen pauses and resumes a screen, and each resume
 * either shows the interstitial loaded earlier or loads a new one. The offline test clears the
 * active network so every ad load fails.
 */
package com.lorlavia.joinactivegroupsunlimit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.ClickOnCategory;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.ManageGroups;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {
    @Test
    public void bannersShowOnceLoadedAndEachInterstitialIsShownOnce() throws Exception {
        ActivityController<BaseJoinGroups> groupsList = Robolectric.buildActivity(BaseJoinGroups.class).setup();
        BaseJoinGroups screens = groupsList.get();
        bannerShown(screens);
        reopen(groupsList);
        // The interstitial loaded during setup is shown on the first resume.
        assertEquals(1, shown());
        reopen(groupsList);
        // This resume only loads a new interstitial, so the count stays at 1.
        assertEquals(1, shown());
        reopen(groupsList);
        // The second loaded interstitial is shown, giving 2.
        assertEquals(2, shown());

        BottomNavigationView tabs = screens.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.Categories);
        ShadowLooper.idleMainLooper();
        bannerShown(screens);

        ActivityController<ClickOnCategory> category = Robolectric.buildActivity(ClickOnCategory.class,
                new Intent().putExtra("category", "Gaming")).setup();
        bannerShown(category.get());
        reopen(category);
        reopen(category);
        reopen(category);
        // On the category screen the three reopens show, load, then show, taking the count from 2
        // to 4.
        assertEquals(4, shown());

        tabs.setSelectedItemId(R.id.Add_Group);
        ShadowLooper.idleMainLooper();
        bannerShown(screens);
        ((Spinner) screens.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 2; i++) {
            ((EditText) screens.findViewById(R.id.name)).setText("Ads " + i);
            ((EditText) screens.findViewById(R.id.link)).setText("https://chat.whatsapp.com/ads" + i);
            screens.findViewById(R.id.addgroup).performClick();
            // Copied into an effectively final local so the lambda can capture it.
            int toasts = i + 1;
            // Waits for each add's toast, so the next add starts only after the previous call has
            // answered.
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
        }
        // The two adds together show one more interstitial, moving the count from 4 to 5.
        assertEquals(5, shown());

        ManageGroups manage = AddGroupTest.manage(screens);
        bannerShown(manage);
        manage.onStateChanged(true);
        manage.onStateChanged(true);
        ShadowLooper.idleMainLooper();
        manage.onStateChanged(true);
        // Three onStateChanged(true) calls, with the looper idled after the second, take the count
        // from 5 to 7.
        assertEquals(7, shown());
    }

    @Test
    public void offlineAdsFailSoBannersStayHiddenAndNoInterstitialShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No active network info is the state ConnectionChecker.isConnected reports as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<ClickOnCategory> category = Robolectric.buildActivity(ClickOnCategory.class,
                new Intent().putExtra("category", "Gaming")).setup();
        reopen(category);
        // The banner never loads, so it stays hidden.
        assertEquals(View.GONE, category.get().findViewById(R.id.banner1).getVisibility());
        assertEquals(0, shown());
        // Setup and one reopen produce three Network error lines under GroupsList.
        assertEquals(3, ShadowLog.getLogsForTag("GroupsList").stream().filter(l -> l.msg.equals("Network error")).count());
    }

    static void bannerShown(Activity screen) {
        // Idling first lets a banner load answered on the main looper take effect before
        // visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.banner1).getVisibility());
    }

    /**
     * Leaves the screen and comes back to it, which shows a loaded interstitial or loads one.
     */
    static void reopen(ActivityController<?> screen) {
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    static long shown() {
        // Counts across the whole test, not just the current screen.
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.equals("The ad was shown.")).count();
    }
}
