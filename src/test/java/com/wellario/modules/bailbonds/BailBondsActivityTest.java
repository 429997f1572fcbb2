package com.wellario.modules.bailbonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellario.modules.bailbonds.background.BBAlarmReceiver;
import com.wellario.seattleclouds.R;

import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BailBondsActivityTest {

    private BailBondsServer mServer;
    private ActivityController<BailBondsActivity> mController;
    private BailBondsActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new BailBondsServer(8089, "stubs/defendant.xml");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void start() {
        mController = Robolectric.buildActivity(BailBondsActivity.class).setup();
        mActivity = mController.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    private ViewGroup courts() {
        return (ViewGroup) mActivity.findViewById(R.id.courts_container);
    }

    private String fullDate(long time) {
        String date = DateFormat.getDateInstance(DateFormat.FULL).format(new Date(time));
        return date.substring(0, 1).toUpperCase() + date.substring(1);
    }

    private void backdate(long millis) {
        mActivity.getSharedPreferences("bail_bonds", Context.MODE_PRIVATE).edit()
                .putLong("captira_last_update", System.currentTimeMillis() - millis).commit();
    }

    private AlertDialog unregister() {
        shadowOf(mActivity).clickMenuItem(R.id.unregister);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void statusScreenShowsCheckInAndCourts() {
        start();

        assertEquals(View.GONE, visibility(R.id.progress));
        assertEquals(fullDate(1800036000000L), text(R.id.check_in_due_date));
        assertEquals(2, courts().getChildCount());
        TextView name = courts().getChildAt(0).findViewById(R.id.name);
        assertEquals("King County Courthouse", name.getText().toString());
        TextView date = courts().getChildAt(0).findViewById(R.id.date);
        assertTrue(date.getText().toString().startsWith(fullDate(1801674000000L) + "\n"));
        assertEquals(View.VISIBLE, courts().getChildAt(0).findViewById(R.id.separator).getVisibility());
        assertEquals(View.GONE, courts().getChildAt(1).findViewById(R.id.separator).getVisibility());
    }

    @Test
    public void refreshFetchesAgainByMenuAndAfterSevenHours() {
        start();
        mServer.mInfo = "<info/>";
        mActivity.findViewById(R.id.refresh).performClick();
        idle();

        assertEquals(mActivity.getString(R.string.bail_bonds_checkin_due_date_unknown), text(R.id.check_in_due_date));
        assertEquals(View.GONE, visibility(R.id.courts_card));

        mServer.mInfo = "<info><court name=\"Court\" date=\"1801674000000\" address=\"a\" city=\"b\" state=\"c\"/></info>";
        mController.pause().resume();
        idle();
        assertEquals(View.GONE, visibility(R.id.courts_card));

        backdate(7 * 3600000L + 60000L);
        mController.pause().resume();
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.courts_card));
    }

    @Test
    public void failedRefreshShowsNoInternetCardOfflineAndErrorOnline() {
        start();
        String dueDate = text(R.id.check_in_due_date);
        mServer.stop();
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(mActivity).clickMenuItem(R.id.refresh);
        idle();

        assertEquals(View.VISIBLE, visibility(R.id.no_internet_card));
        assertEquals(mActivity.getString(R.string.bail_bonds_no_internet_card), text(R.id.no_internet_text));
        assertEquals(dueDate, text(R.id.check_in_due_date));

        backdate(2 * 3600000L);
        shadowOf(mActivity).clickMenuItem(R.id.refresh);
        idle();
        assertEquals(mActivity.getString(R.string.bail_bonds_no_internet_card_with_date, "2 hours ago"), text(R.id.no_internet_text));
        assertNull(ShadowToast.getLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(mActivity).clickMenuItem(R.id.refresh);
        idle();
        assertEquals(View.GONE, visibility(R.id.no_internet_card));
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInDueTodayChecksInAndShowsTheNextOne() {
        long now = System.currentTimeMillis();
        long tomorrow = now + 86400000L;
        mServer.mInfo = "<info><checkin id=\"7\" date=\"" + now + "\"/><checkin id=\"8\" date=\"" + tomorrow + "\"/></info>";
        start();
        mActivity.findViewById(R.id.check_in).performClick();
        idle();
        Fragment page = mActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("7", page.getArguments().getString(DefendantCheckinFragment.ARG_CHECK_IN_ID));

        page.getView().getTouchables().get(0).performClick();
        idle();
        assertEquals(mActivity.getString(R.string.bail_bonds_checked_in), ShadowToast.getTextOfLatestToast());
        assertEquals(fullDate(tomorrow), text(R.id.check_in_due_date));
    }

    @Test
    public void checkInNotDueTodayHasNoIdAndStaysOnError() {
        start();
        mActivity.findViewById(R.id.check_in).performClick();
        idle();
        Fragment page = mActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNull(page.getArguments().getString(DefendantCheckinFragment.ARG_CHECK_IN_ID));

        mServer.mCaptiraRegistered = false;
        page.getView().getTouchables().get(0).performClick();
        idle();
        assertEquals("device not registered", ShadowToast.getTextOfLatestToast());
        assertEquals(page, mActivity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void courtOpensDirectionsOnlyWithFullAddress() {
        start();
        courts().getChildAt(0).performClick();

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maps.google.com/maps?daddr=516 3rd Ave, Seattle, WA", intent.getData().toString());
        assertFalse(courts().getChildAt(1).isClickable());
        assertEquals(View.GONE, courts().getChildAt(1).findViewById(R.id.directions).getVisibility());
    }

    @Test
    public void unregisterConfirmsThenUnregistersWithCaptira() {
        start();
        mServer.mCaptiraRegistered = false;
        AlertDialog dialog = unregister();
        assertEquals(mActivity.getString(R.string.bail_bonds_unregister_confirmation), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("device not registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.content));
        assertFalse(mActivity.isFinishing());

        mServer.mCaptiraRegistered = true;
        unregister().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(mServer.mCaptiraRegistered);

        AlarmManager alarms = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC, 0, PendingIntent.getBroadcast(mActivity, 0, new Intent(mActivity, BBAlarmReceiver.class), 0));
        unregister().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(mServer.mCaptiraRegistered);
        assertEquals(0, BBUtils.getCaptiraInfo(mActivity).getLastUpdateDate().getTime());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void osaModeShowsStatusAndUnregistersWithOsa() {
        RuntimeEnvironment.getApplication().getSharedPreferences("bail_bonds", Context.MODE_PRIVATE).edit()
                .putBoolean("osa_mode", true).commit();
        start();
        assertEquals(mActivity.getString(R.string.bail_bonds_osa_status_message), text(R.id.empty));
        assertEquals(View.GONE, visibility(R.id.content));
        assertNull(mActivity.findViewById(R.id.refresh));
        assertEquals(0, BBUtils.getCaptiraInfo(mActivity).getLastUpdateDate().getTime());

        mServer.mOsaRegistered = false;
        AlertDialog dialog = unregister();
        assertEquals(mActivity.getString(R.string.bail_bonds_unregister_confirmation_osa), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("device not registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.empty));
        assertFalse(mActivity.isFinishing());

        mServer.mOsaRegistered = true;
        unregister().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(mServer.mOsaRegistered);
        assertTrue(mActivity.isFinishing());
    }
}
