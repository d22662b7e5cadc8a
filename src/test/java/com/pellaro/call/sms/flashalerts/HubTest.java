/*
 * Robolectric tests of the hub activity. Its menu button and back key drive the navigation drawer.
 * Its calls and notifications entries open MainActivity with a STRING_I_NEED extra that shows only
 * the matching settings row. Share sends a text and rate opens the store page.
 */
package com.pellaro.call.sms.flashalerts;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pellaro.call.sms.flashalerts.Support.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    @Test
    public void menuButtonOpensTheDrawerAndBackClosesIt() {
        tdStartActivityMain hub = Robolectric.buildActivity(tdStartActivityMain.class).setup().get();
        assertNotNull(hub.getSupportActionBar());
        DrawerLayout drawer = hub.findViewById(R.id.drawer_layout);
        hub.findViewById(R.id.menuebutton).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press closes the open drawer and keeps the hub open. Only the second
        // press finishes it.
        hub.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(hub.isFinishing());
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
    }

    /** Lets the drawer slide to its end, as the frames drawn on a screen would. */
    private static void settle(DrawerLayout drawer) {
        idle(1000);
        // Lets the drawer's scroll move to where the elapsed time puts it, and the final idle runs
        // whatever that step posted.
        drawer.computeScroll();
        idle(0);
    }

    @Test
    public void callsAndNotificationsOpenSettingsWithOnlyTheirRow() {
        tdStartActivityMain hub = Robolectric.buildActivity(tdStartActivityMain.class).setup().get();
        hub.findViewById(R.id.calls).performClick();
        Intent calls = nextActivity();
        // The value "1" shows only the call row and "0" shows only the app-notification row.
        assertEquals("1", calls.getStringExtra("STRING_I_NEED"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, calls).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlCallOnOff).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_AppNotif).getVisibility());

        hub.findViewById(R.id.notify).performClick();
        Intent notify = nextActivity();
        assertEquals("0", notify.getStringExtra("STRING_I_NEED"));
        main = Robolectric.buildActivity(MainActivity.class, notify).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.rlCallOnOff).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_AppNotif).getVisibility());
    }

    @Test
    public void shareSendsTheTextAndRateOpensTheStoreLink() {
        tdStartActivityMain hub = Robolectric.buildActivity(tdStartActivityMain.class).setup().get();
        hub.findViewById(R.id.share).performClick();
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text ends with the app's store id, and rate opens that same store page with
        // ACTION_VIEW.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.pellaro.call.sms.flashalerts"));

        hub.findViewById(R.id.rateus).performClick();
        Intent rate = nextActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pellaro.call.sms.flashalerts",
                rate.getDataString());
    }
}
