/*
 * Tests Home: its two-tile grid and banner, the join tile opening the group screens, the rate tile
 * opening the store or its web page, and the rating dialog shown on back. handle registers a
 * resolving activity for an intent; with checkActivities on, that decides which rate intent can
 * start.
 */
package com.lorlavia.joinactivegroupsunlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class HomeTest extends AppTest {
    /**
     * The rate paths try STORE first and fall back to PAGE when nothing handles it.
     */
    static final String STORE = "market://details?id=com.lorlavia.joinactivegroupsunlimit";
    static final String PAGE = "http://play.google.com/store/apps/details?id=com.lorlavia.joinactivegroupsunlimit";

    @Test
    public void homeShowsTwoTilesInTwoColumnsAndABannerOnceLoaded() throws Exception {
        Home home = home();
        assertEquals("What are you looking for?", home.getSupportActionBar().getTitle());
        assertEquals(2, ((GridLayoutManager) home.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, home.recyclerView.getAdapter().getItemCount());
        String[] labels = {"Join Group", "Rate Us"};
        int[] icons = {R.drawable.join_group, R.drawable.rating};
        for (int i = 0; i < 2; i++) {
            View tile = home.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], ((TextView) tile.findViewById(R.id.text)).getText().toString());
            // getCreatedFromResId shows which drawable resource each tile's image came from.
            assertEquals(icons[i], shadowOf(((ImageView) tile.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        waitFor(() -> home.findViewById(R.id.banner1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void joinTileOpensTheGroupScreens() throws Exception {
        Home home = home();
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(BaseJoinGroups.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateTileOpensTheStoreOrElseItsWebPage() throws Exception {
        Home home = home();
        shadowOf(home.getApplication()).checkActivities(true);
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Only the web page is handled, so the store intent can't start and the tile opens the
        // page.
        assertEquals(PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));
        home.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Once the store intent is handled too, it is the one started.
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksForARatingAndClosesHomeEitherWay() throws Exception {
        Home home = home();
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate Our App", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Positive opens the store listing.
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        // Home finishes after the dialog whichever button is pressed.
        assertTrue(home.isFinishing());

        Home again = home();
        again.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Negative starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /**
     * Installs an app that handles the intent.
     */
    static void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        // Registered with the shadow package manager, so the intent now resolves when the app
        // checks it or starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
