/*
 * Tests the group screens reached from Home: bottom tabs swapping fragments and titles, the paged
 * groups list and its retry, joining through WhatsApp or a chooser, the 16-tile category grid and
 * the per-category screen. Groups are added with addGroups, pages are walked with scrollToTheEnd,
 * and outages come from stopping the server and restarting it on the same port.
 */
package com.lorlavia.joinactivegroupsunlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.ClickOnCategory;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.GroupsListFragment;

import groupserver.GroupServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.groups.ui.AddGroupFragment;
import app.groups.ui.GroupCategoriesFragment;

public class GroupsTest extends AppTest {
    @Test
    public void tabsSwapInANewFragmentWithItsTitleAndBackGoesHome() throws Exception {
        BaseJoinGroups screens = groups();
        Fragment first = shown(screens);
        // The Groups list is the tab shown first.
        assertTrue(first instanceof GroupsListFragment);
        assertEquals("Groups", screens.getSupportActionBar().getTitle());
        BottomNavigationView tabs = screens.findViewById(R.id.bottom_navigation);
        // Each row holds a tab id, the fragment class it must show, and the action bar title.
        Object[][] expected = {{R.id.Categories, GroupCategoriesFragment.class, "Categories"},
                {R.id.Add_Group, AddGroupFragment.class, "Add Group"}, {R.id.Groups, GroupsListFragment.class, "Groups"}};
        for (Object[] tab : expected) {
            tabs.setSelectedItemId((int) tab[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(tab[1], shown(screens).getClass());
            assertEquals(tab[2], screens.getSupportActionBar().getTitle());
        }
        // Returning to Groups creates a new fragment rather than reusing the first one.
        assertNotSame(first, shown(screens));
        screens.onBackPressed();
        Intent home = shadowOf(screens).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Back starts Home with CLEAR_TOP, so the activities above an existing Home are removed
        // instead of stacking a new Home.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void groupsListRetriesAFailedCallThenLoadsPageAfterPageWithCapitalisedNames() throws Exception {
        // The server is down before the screen opens, so the first page load fails.
        server.stop(0);
        BaseJoinGroups screens = groups();
        RecyclerView list = screens.findViewById(R.id.recyclerView);
        waitFor(() -> failed("GroupsList") > 0);
        assertEquals(1, failures("GroupsList")); // asks again only after 3 s
        server = GroupServer.start(8089);
        addGroups(25, "Gaming", "k");
        // The 3 s step fires the retry against the restarted server, which now holds 25 groups.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Pages of 10 load in turn: 10, 20, then 25.
        assertEquals(25, scrollToTheEnd(list));
        assertEquals(View.GONE, screens.findViewById(R.id.spin_kit).getVisibility());
        // Both the top and the bottom loading indicators are hidden when loading ends.
        assertEquals(View.GONE, screens.findViewById(R.id.spin_kit_bottom).getVisibility());
        View row = list.findViewHolderForAdapterPosition(24).itemView;
        // GROUP 24 CHAT is shown as Group 24 Chat.
        assertEquals("Group 24 Chat", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        assertEquals("Gaming", ((TextView) row.findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void joiningOpensTheLinkInWhatsAppOrElseAChooser() throws Exception {
        addGroups(1, "Funny", "k");
        BaseJoinGroups screens = groups();
        RecyclerView list = screens.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The button, the name and the category each join the group.
        for (int id : new int[]{R.id.button, R.id.textView, R.id.category}) {
            row.findViewById(id).performClick();
            Intent join = shadowOf(screens).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, join.getAction());
            // The intent is limited to the com.whatsapp package, so only that app can handle it.
            assertEquals("com.whatsapp", join.getPackage());
            assertEquals("https://chat.whatsapp.com/Funnyk0", join.getDataString());
        }
        // With checkActivities on, starting an intent nothing resolves throws, so with only a
        // chooser handler installed the WhatsApp intent fails and the app falls back to a chooser.
        shadowOf(screens.getApplication()).checkActivities(true);
        HomeTest.handle(new Intent(Intent.ACTION_CHOOSER));
        // The row itself also joins.
        row.performClick();
        Intent chooser = shadowOf(screens).getNextStartedActivity();
        assertEquals("Join Group Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("https://chat.whatsapp.com/Funnyk0", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        list.getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged the holder's position is unknown until the list lays out
        // again, and the click starts nothing.
        row.performClick(); // before the list is laid out again
        assertNull(shadowOf(screens).getNextStartedActivity());
    }

    @Test
    public void categoriesGridOpensTheChosenCategory() throws Exception {
        BaseJoinGroups screens = groups();
        ((BottomNavigationView) screens.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Categories);
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screens.findViewById(R.id.recyclerView);
        // Two columns holding the 16 labels of R.array.items.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(16, grid.getAdapter().getItemCount());
        String[] labels = screens.getResources().getStringArray(R.array.items);
        for (int tile : new int[]{0, 15}) {
            // Scrolling first gives the last tile a view holder.
            grid.scrollToPosition(tile);
            ShadowLooper.idleMainLooper();
            View view = grid.findViewHolderForAdapterPosition(tile).itemView;
            assertEquals(labels[tile], ((TextView) view.findViewById(R.id.text)).getText().toString());
            view.performClick();
            Intent open = shadowOf(screens).getNextStartedActivity();
            assertEquals(ClickOnCategory.class.getName(), open.getComponent().getClassName());
            // The category extra is the tile's label.
            assertEquals(labels[tile], open.getStringExtra("category"));
        }
        assertEquals("Other", labels[15]);
        // Choosing categories shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void categoryScreenListsOnlyItsGroupsPageAfterPage() throws Exception {
        addGroups(12, "Gaming", "k");
        // 12 Gaming and 3 Funny groups; the Gaming screen must list only the 12.
        addGroups(3, "Funny", "k");
        BaseJoinGroups screens = groups();
        ((BottomNavigationView) screens.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Categories);
        ShadowLooper.idleMainLooper();
        ((RecyclerView) screens.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ClickOnCategory gaming = open(screens);
        assertEquals("Gaming", gaming.getSupportActionBar().getTitle());
        assertTrue((gaming.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView list = gaming.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The pages load as 10, then 12.
        assertEquals(12, scrollToTheEnd(list));
        assertEquals("Gaming", ((TextView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.category)).getText().toString());
        gaming.onSupportNavigateUp();
        // Up finishes the screen.
        assertTrue(gaming.isFinishing());

        ClickOnCategory none = Robolectric.buildActivity(ClickOnCategory.class).setup().get();
        // Without the category extra the screen finishes at once.
        assertTrue(none.isFinishing());

        server.stop(0);
        // The Gaming intent is reused with the server down.
        ActivityController<ClickOnCategory> offline = Robolectric.buildActivity(ClickOnCategory.class, gaming.getIntent()).setup();
        waitFor(() -> failed("GroupsList") > 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // One failure from the first load plus one from the retry 3 s later.
        assertEquals(2, failures("GroupsList"));
        offline.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After destroy, no further retry runs.
        assertEquals(2, failures("GroupsList"));
    }

    static Fragment shown(BaseJoinGroups screens) {
        // The tabs swap their fragments into the R.id.relative container.
        return screens.getSupportFragmentManager().findFragmentById(R.id.relative);
    }
}
