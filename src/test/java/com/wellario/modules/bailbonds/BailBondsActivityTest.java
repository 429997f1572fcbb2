/*
 * Drives BailBondsActivity under Robolectric against a local HTTP server on port 8089, seeded from
 * a data file. The tests check the status screen, refresh, check-in, directions and both
 * unregister paths. AsyncTask work runs inline, and each click or resume idles the main looper, so
 * request results reach the views before the assertions run. setUp gives each test a fresh server
 * and activity, and tearDown stops the server.
 */
package com.wellario.modules.bailbonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellario.seattleclouds.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BailBondsActivityTest {

    private BailBondsServer mServer;
    private ActivityController<BailBondsActivity> mController;
    private BailBondsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new BailBondsServer(8089, "stubs/defendant.xml");
        // Running background work on the calling thread makes each request finish before the
        // looper idle that delivers onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mController = Robolectric.buildActivity(BailBondsActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View court(int index) {
        return ((ViewGroup) view(R.id.courts_container)).getChildAt(index);
    }

    /**
     * Back-dates the stored update time, then pauses and resumes so the resume logic sees data
     * that old. The long literal keeps the product in long; in int, 597 hours gives 2,149,200,000
     * and overflows.
     */
    private void resumeAfter(int hours) {
        BBUtils.getPreferences(mActivity).edit()
                .putLong("captira_updated", System.currentTimeMillis() - hours * 3600000L).commit();
        mController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the unregister menu item, confirms the dialog and returns the dialog's message for
     * assertions.
     */
    private String unregister() {
        shadowOf(mActivity).clickMenuItem(R.id.unregister);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void statusScreenShowsCheckInAndCourts() {
        assertEquals("Friday, January 15, 2027", text(R.id.check_in_due_date));
        assertFalse(court(1).findViewById(R.id.separator).isShown());
    }

    @Test
    public void refreshFetchesByMenuAndAfterSevenHours() {
        // An empty info leaves no check-in and no courts, so the placeholder text shows and the
        // courts card hides. The eight-hour resume then refetches with no refresh click.
        mServer.mInfo = "<info/>";
        click(view(R.id.refresh));
        assertEquals("No check-in due", text(R.id.check_in_due_date));
        assertFalse(view(R.id.courts_card).isShown());
        mServer.mInfo = "<info><court name=\"A\" date=\"0\"/></info>";
        resumeAfter(8);
        assertEquals("A", text(R.id.name));
    }

    @Test
    public void offlineRefreshShowsNoInternetCard() {
        mServer.stop();
        // With no active network the app counts as offline, and the card reports the two-hour age
        // written by resumeAfter.
        shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        resumeAfter(2);
        click(view(R.id.refresh));
        assertEquals("No internet. Updated 2 hours ago.", text(R.id.no_internet_text));
    }

    @Test
    public void checkInDueTodayChecksInAndShowsTheNextOne() {
        // CaptiraInfo keeps only the first check-in, which is due now; checking it in removes it
        // on the server, so the status then shows check-in 7.
        mServer.mInfo = "<info><checkin id=\"6\" date=\"" + System.currentTimeMillis() + "\"/><checkin id=\"7\" date=\"1800014400000\"/></info>";
        resumeAfter(8);
        click(view(R.id.check_in));
        // The check-in page's only touchable view is its button.
        click(view(android.R.id.content).getTouchables().get(0));
        assertEquals("Friday, January 15, 2027", text(R.id.check_in_due_date));
    }

    @Test
    public void courtOpensDirectionsOnlyWithFullAddress() {
        // The first court has a full address, so a click opens directions; the second lacks part
        // of its address, so it isn't clickable.
        click(court(0));
        assertEquals("http://maps.google.com/maps?daddr=516 3rd Ave, Seattle, WA", shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertFalse(court(1).isClickable());
    }

    @Test
    public void unregisterWithCaptiraCloses() {
        // Recreating the activity exercises the restore path in onCreate, where no new fragment is
        // added.
        mActivity = mController.recreate().get();
        unregister();
        assertFalse(mServer.mCaptiraRegistered);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void osaModeShowsStatusOnlyAndUnregistersWithOsa() {
        // The flag is written before a new activity is built, so that activity starts in OSA mode.
        BBUtils.getPreferences(mActivity).edit().putBoolean("osa_mode", true).commit();
        mActivity = Robolectric.setupActivity(BailBondsActivity.class);
        assertEquals("Registered with OSA", text(R.id.empty));
        assertEquals("Unregister from OSA?", unregister());
        assertFalse(mServer.mOsaRegistered);
    }
}
