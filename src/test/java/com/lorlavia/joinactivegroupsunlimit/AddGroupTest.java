/*
 * Drives the Add Group tab and the ManageGroups screen against the group server on port 8089,
 * checking form validation, the add call, the list filtered by device key and deletion. Each test
 * reaches the form through addTab and ManageGroups through manage, then reads results back through
 * the same ApiService the app uses. deviceKey reads the key the app saved in shared preferences,
 * so it can only be called after the app has run.
 */
package com.lorlavia.joinactivegroupsunlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.ManageGroups;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModel;

import groupserver.GroupServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import network.ApiClient;
import network.ApiService;

public class AddGroupTest extends AppTest {
    /**
     * execute on this service returns on the test thread and bypasses the main-looper callback
     * executor.
     */
    ApiService api = ApiClient.getClient().create(ApiService.class);

    @Test
    public void addGroupRefusesABadFormAndSendsAGoodOneWithTheDeviceKey() throws Exception {
        BaseJoinGroups screens = addTab();
        EditText name = screens.findViewById(R.id.name), link = screens.findViewById(R.id.link);
        View add = screens.findViewById(R.id.addgroup);
        // Empty form: the name is checked first, so only its error is expected.
        add.performClick();
        assertEquals("Please Enter Correct Name", name.getError());
        name.setText("my CHAT");
        add.performClick();
        // With a name set, an empty link fails next.
        assertEquals("Please Enter Correct Link", link.getError());
        link.setText("http://chat.whatsapp.com/abc");
        add.performClick();
        // An http link passes the first link check, but the category is checked before the link's
        // scheme, so the category toast comes first.
        assertEquals("Please Choose Group Category", ShadowToast.getTextOfLatestToast());
        ((Spinner) screens.findViewById(R.id.spinner)).setSelection(2);
        // Spinner position 2 is Funny, as the stored group confirms below; idling lets the
        // selection listener run before the next click.
        ShadowLooper.idleMainLooper();
        // Cleared so the next assertion only passes if the click sets the error again.
        link.setError(null);
        add.performClick();
        // Now that a category is chosen, the http link itself is refused.
        assertEquals("Please Enter Correct Link", link.getError());
        // None of the refused clicks reached the server.
        assertEquals(0, api.getGroups(0).execute().body().getValue().size());

        link.setText("https://chat.whatsapp.com/abc");
        add.performClick();
        // While the call runs, the button is gone and spin_kit shows, so the form can't be clicked
        // again.
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, screens.findViewById(R.id.spin_kit).getVisibility());
        // The success toast comes from the Retrofit callback, which runs on the main looper that
        // waitFor keeps idling.
        waitFor(() -> "Group Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // On success both fields are emptied and the button and spinner swap back.
        assertEquals("", name.getText().toString());
        assertEquals("", link.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, screens.findViewById(R.id.spin_kit).getVisibility());
        List<GroupListModel> stored = api.getGroups(0).execute().body().getValue();
        // The server keeps the name as typed; only the list screens change its case.
        assertEquals("my CHAT", stored.get(0).getGroupName());
        assertEquals("Funny", stored.get(0).getGroupCategory());
        assertEquals(deviceKey(), stored.get(0).getKey());

        name.setText("Again");
        link.setText("https://chat.whatsapp.com/abc");
        add.performClick();
        // The category resets after a successful add, so the same form is refused until it is
        // chosen again.
        assertEquals("Please Choose Group Category", ShadowToast.getTextOfLatestToast());
        ((Spinner) screens.findViewById(R.id.spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        add.performClick();
        // The link matches the one already added, so the server refuses it, and the form keeps its
        // text for correction.
        waitFor(() -> "This Group Is Already Listed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Again", name.getText().toString());

        // With the server down the call fails, the failure toast shows and the button comes back.
        server.stop(0);
        add.performClick();
        waitFor(() -> "Please Check Your Group Name & Link".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, add.getVisibility());

        // Restarted on the same port, so the cached Retrofit client reaches it without being
        // rebuilt.
        server = GroupServer.start(8089);
        add.performClick();
        // The activity is rebuilt while the add call is in flight, so its callback lands after the
        // old form's views are gone.
        screens.recreate(); // turned while the group is sent
        // Gives the server time to answer before the looper runs the waiting callback.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(); // the answer comes after the form has gone
        // The group is stored even though the screen that sent it no longer exists.
        assertEquals("Again", api.getGroups(0).execute().body().getValue().get(0).getGroupName());
    }

    @Test
    public void manageListsOnlyThisDevicesGroupsOrSaysThereAreNone() throws Exception {
        // Three groups under another key, which this device's list must not show.
        addGroups(3, "Gaming", "another device");
        ManageGroups none = manage(addTab());
        assertEquals("Manage Your Groups", none.getSupportActionBar().getTitle());
        assertTrue((none.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // An empty reply shows noGroupsLayout instead of rows.
        waitFor(() -> none.findViewById(R.id.noGroupsLayout).getVisibility() == View.VISIBLE);

        // deviceKey is read only after addTab has opened the app, since it fails while no key is
        // saved.
        addGroups(13, "Gaming", deviceKey());
        ManageGroups mine = manage(addTab());
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // The first page holds 10 rows; scrolling loads the remaining 3.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(13, scrollToTheEnd(list));
        assertEquals(View.GONE, mine.findViewById(R.id.noGroupsLayout).getVisibility());

        server.stop(0);
        ActivityController<ManageGroups> offline = Robolectric.buildActivity(ManageGroups.class).setup();
        waitFor(() -> failed("ManageGroups") > 0);
        // A failed load is retried only after 3 s, so 300 ms later exactly one failure is logged.
        assertEquals(1, failures("ManageGroups")); // asks again only after 3 s
        offline.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Once the screen is destroyed, moving the clock past 3 s adds no retry.
        assertEquals(1, failures("ManageGroups"));
    }

    @Test
    public void deleteAsksThenRemovesTheGroupOnTheServerAndFromTheList() throws Exception {
        BaseJoinGroups screens = addTab();
        addGroups(2, "Funny", deviceKey());
        ManageGroups mine = manage(screens);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Two groups with this device's key give two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog title is the group name with each word capitalised: GROUP 0 CHAT becomes
        // Group 0 Chat.
        assertEquals("Group 0 Chat", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling leaves both groups on the server.
        assertEquals(2, api.getUserGroups(deviceKey(), 0).execute().body().getValue().size());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Group Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A confirmed delete removes the row from the adapter as well as from the server.
        assertEquals(1, list.getAdapter().getItemCount());
        List<GroupListModel> left = api.getUserGroups(deviceKey(), 0).execute().body().getValue();
        // Row 0 was GROUP 0 CHAT, so GROUP 1 CHAT remains, still stored in upper case.
        assertEquals("GROUP 1 CHAT", left.get(0).getGroupName());

        server.stop(0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the server down the delete fails with an error toast, and the row stays.
        waitFor(() -> "Error, Please Try Again Later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Returns the group screens with the Add Group tab selected and the looper idled, so its
     * fragment's views can be found.
     */
    static BaseJoinGroups addTab() throws ClassNotFoundException {
        BaseJoinGroups screens = groups();
        ((BottomNavigationView) screens.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.Add_Group);
        ShadowLooper.idleMainLooper();
        return screens;
    }

    static ManageGroups manage(BaseJoinGroups screens) throws ClassNotFoundException {
        // The manage button starts ManageGroups; open builds that activity from the recorded
        // intent.
        screens.findViewById(R.id.manage).performClick();
        return open(screens);
    }

    String deviceKey() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file is named after the package; assertTrue fails the test when no key
        // has been saved.
        String key = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("key", null);
        assertTrue(key != null);
        return key;
    }
}
