/*
 * Base of the Robolectric tests: before each test it starts a group server on port 8089 and
 * registers Picasso's content provider, and afterwards it stops the server. The helpers walk the
 * app from MainActivity through Home to the group screens, add groups to the server through
 * ApiService, and poll the main looper, where Retrofit posts its answers, for a bounded time.
 */
package com.lorlavia.joinactivegroupsunlimit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import groupserver.GroupServer;
import network.ApiClient;
import network.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does, against the stand-in group server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Tests may stop it and assign a new one mid-test; stopServer stops whichever instance is
     * current.
     */
    HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = GroupServer.start(8089);
        // Picasso's provider is set up under the app's authority, so Picasso has a context when
        // screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lorlavia.joinactivegroupsunlimit.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Runs the main looper, where Retrofit's answers arrive, with its clock keeping pace, until the
     * condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s, before the final assert fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The real sleep lets server replies arrive from other threads, while the looper clock
            // advances by the same 20 ms, so a 3 s retry comes due after about 150 rounds.
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Answers how many failed calls are logged under the tag.
     */
    static long failed(String tag) {
        // Matches "fail" in any case anywhere in the message, such as Failed or onFailure.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.matches("(?i).*fail.*")).count();
    }

    /**
     * Answers how many failed calls are logged under the tag, once 300 ms more have passed.
     */
    static long failures(String tag) throws InterruptedException {
        Thread.sleep(300);
        // idle runs only tasks already due and does not move the clock, so a retry scheduled 3 s
        // later is not triggered here.
        shadowOf(Looper.getMainLooper()).idle();
        return failed(tag);
    }

    /**
     * Starts the app from its launcher activity and opens the screen it starts after the splash.
     */
    static Home home() throws ClassNotFoundException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the clock 3 s so the splash has started Home; open then builds it from that
        // intent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return open(main);
    }

    /**
     * Opens the group screens from Home's join tile.
     */
    static BaseJoinGroups groups() throws ClassNotFoundException {
        Home home = home();
        // Tile 0 is the join tile.
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(home);
    }

    /**
     * Adds groups to the server through the app's own ApiService, named "GROUP n CHAT".
     */
    static void addGroups(int count, String category, String key) throws IOException {
        ApiService api = ApiClient.getClient().create(ApiService.class);
        for (int i = 0; i < count; i++) {
            // Category, key and index make each link unique, so the server accepts every one; with
            // Gaming, k and 0 the link ends in Gamingk0. The reply is ignored.
            api.addGroup("GROUP " + i + " CHAT", "https://chat.whatsapp.com/" + category + key + i, category, key).execute();
        }
    }

    /**
     * Scrolls the list to its last row until no new rows come, and answers how many it holds.
     */
    static int scrollToTheEnd(RecyclerView list) throws InterruptedException {
        // -1 never equals a count, so the loop runs at least once.
        int rows = -1;
        while (rows != list.getAdapter().getItemCount()) {
            rows = list.getAdapter().getItemCount();
            // Showing the last row triggers the next page, and the loop stops after a pass adds no
            // rows; with 25 groups the counts go 10, 20, 25, 25.
            list.scrollToPosition(rows - 1);
            // Ten idles with 20 ms sleeps, about 200 ms, for a page reply to arrive.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        return rows;
    }

    /**
     * Creates and shows the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, and a null here makes the next
        // line throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Loading the class named in the intent gives the caller the exact activity type without
        // naming it.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
