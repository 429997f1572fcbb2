/*
 * Shows a bail-bonds status screen with the next check-in date and the list of court appointments,
 * all read from the stored CaptiraInfo. onCreateView either shows the OSA status message or starts
 * RefreshCaptiraInfoAsyncTask. That task updates the stored info through BBUtils, then refreshUi
 * rebuilds the views from it. The shared mRefreshInProgress flag blocks overlapping refreshes and,
 * through setRefreshInProgress, switches between the progress, empty and content views.
 * Unregistering runs DeviceUnregisterAsyncTask, which calls the OSA or Captira API, cancels alarms
 * and then tells a Listener.
 */
package com.wellario.modules.bailbonds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.wellario.modules.bailbonds.background.BBAlarmReceiver;
import com.wellario.modules.bailbonds.model.CaptiraCheckIn;
import com.wellario.modules.bailbonds.model.CaptiraCourtAppointment;
import com.wellario.modules.bailbonds.model.CaptiraInfo;
import com.wellario.scapi.HttpResponseException;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SCFragment;
import com.wellario.util.DateUtil;
import com.wellario.util.DeviceUtil;
import com.wellario.util.StringUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.json.JSONException;

/**
 * Must be attached to an activity for most methods, since nearly every step reads stored state
 * through getActivity().
 */
public class MainFragment extends SCFragment {

    /**
     * Receives onDeviceUnregistered. It is left null by the no-argument constructor, and in that
     * case the hosting activity is cast to Listener instead, so that activity must implement it.
     */
    private Listener mListener;

    private MenuItem mRefreshItem;
    /**
     * Set true when either task starts. It goes back to false after a refresh finishes or an
     * unregister does not return "ok".
     */
    private boolean mRefreshInProgress = false;
    private TextView mCheckinDueDateText;
    private View mProgressView;
    private TextView mEmptyView;
    private View mContentView;
    private View mCourtsCard;
    private LinearLayout mCourtsContainer;
    private View mNoInternetCard;
    private TextView mNoInternetTextView;
    /**
     * True when the last refresh threw IOException while the device had no connection. It drives
     * the no-internet card and its text, and it is reset at the start of each refresh.
     */
    private boolean mRefreshFailedOffline = false;

    public MainFragment() {
        super();
    }

    /**
     * Rejects a null listener so the unregister callback always has a target on this path.
     */
    public MainFragment(Listener listener) {
        super();

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bail_bonds, container, false);

        mNoInternetCard = v.findViewById(R.id.no_internet_card);
        mNoInternetTextView = v.findViewById(R.id.no_internet_text);

        v.findViewById(R.id.check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null unless the stored check-in falls on today's date, so the check-in
                // page gets an id only for today's check-in.
                String checkInId = null;
                CaptiraInfo captiraInfo = BBUtils.getCaptiraInfo(getActivity());
                CaptiraCheckIn checkIn = captiraInfo.getCheckIn();
                if (checkIn != null && DateUtil.isSameDay(new Date(), checkIn.getDate())) {
                    checkInId = checkIn.getId();
                }

                Bundle params = new Bundle();
                params.putString("ARG_CHECK_IN_ID", checkInId);
                FragmentInfo fi = new FragmentInfo(DefendantCheckinFragment.class.getName(), params);
                App.showPage(fi, MainFragment.this);
            }
        });

        mProgressView = v.findViewById(R.id.progress);
        mEmptyView = v.findViewById(R.id.empty);
        mContentView = v.findViewById(R.id.content);
        mCheckinDueDateText = v.findViewById(R.id.check_in_due_date);
        mCourtsCard = v.findViewById(R.id.courts_card);
        mCourtsContainer = v.findViewById(R.id.courts_container);

        // In OSA mode nothing is fetched. setRefreshInProgress(false) then shows the empty view
        // carrying the status message and hides the content.
        if (BBUtils.isOsaMode(getActivity())) {
            mEmptyView.setText(R.string.bail_bonds_osa_status_message);
            setRefreshInProgress(false);
        } else {
            refreshData();
        }

        return v;
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);

        // Skipped while a refresh is running so a second task is not queued on reactivation.
        if (active && !BBUtils.isOsaMode(getActivity()) && !mRefreshInProgress) {
            refreshLastUpdatedDate();
            Date last = BBUtils.getCaptiraInfo(getActivity()).getLastUpdateDate();
            // Refresh when the stored data is older than 7 hours
            if ((System.currentTimeMillis() - last.getTime()) > 25200000L) {
                // 25,200,000 ms is 7 × 3,600,000. With data fetched 8 hours ago the gap of
                // 28,800,000 exceeds it and triggers a refetch.
                refreshData();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.bail_bonds_main, menu);

        mRefreshItem = menu.findItem(R.id.refresh);
        // The menu can be created after a refresh has already started, so the enabled state
        // follows the flag.
        mRefreshItem.setEnabled(!mRefreshInProgress);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Refresh is hidden and disabled in OSA mode, where there is no data to reload.
        mRefreshItem.setVisible(!BBUtils.isOsaMode(getActivity()));
        mRefreshItem.setEnabled(!BBUtils.isOsaMode(getActivity()) && !mRefreshInProgress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.refresh:
                refreshData();
                handled = true;
                break;
            case R.id.unregister:
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.bail_bonds_unregister)
                        .setMessage(BBUtils.isOsaMode(getActivity()) ? R.string.bail_bonds_unregister_confirmation_osa : R.string.bail_bonds_unregister_confirmation)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms. Cancel just dismisses the
                                // dialog.
                                new DeviceUnregisterAsyncTask(MainFragment.this).execute();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void refreshData() {
        // A request made while one is running is dropped rather than queued.
        if (!mRefreshInProgress) {
            new RefreshCaptiraInfoAsyncTask(this).execute();
        }
    }

    private class RefreshCaptiraInfoAsyncTask extends ApiRequestAsyncTask<String, Void, String> {

        public RefreshCaptiraInfoAsyncTask(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Marks the screen busy before the request so refreshData ignores further calls
            // meanwhile.
            setRefreshInProgress(true);
        }

        @Override
        protected String performRequest(String... params) throws XPathExpressionException, IOException, CaptiraApiException {
            // A null activity means the fragment is detached, so no request is made.
            Context ctx = getActivity();
            if (ctx == null) {
                return null;
            }

            mRefreshFailedOffline = false;
            try {
                BBUtils.refreshCaptiraInfo(ctx);
            } catch (IOException e) {
                if (!DeviceUtil.isConnectedToInternet(ctx)) {
                    mRefreshFailedOffline = true;
                } else {
                    throw e;
                }
            }
            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // UI work is skipped once the fragment is detached.
            if (getActivity() != null) {
                setRefreshInProgress(false);
                refreshUi();
            }
        }
    }

    /**
     * Rebuilds the check-in text and the court rows from the stored CaptiraInfo. It does not fetch
     * anything itself.
     */
    private void refreshUi() {
        Context ctx = getActivity();
        if (ctx == null) {
            return;
        }

        refreshLastUpdatedDate();

        CaptiraInfo captiraInfo = BBUtils.getCaptiraInfo(ctx);

        if (captiraInfo.getCheckIn() == null) {
            mCheckinDueDateText.setText(R.string.bail_bonds_checkin_due_date_unknown);
        } else {
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.FULL);
            // The date uses the locale's FULL style, with its first letter capitalized.
            mCheckinDueDateText.setText(StringUtil.capitalizeFirstLetter(sdf.format(captiraInfo.getCheckIn().getDate())));
        }

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        LayoutInflater inflater = LayoutInflater.from(ctx);

        // Cleared first so that repeated refreshes replace rows instead of appending duplicates.
        mCourtsContainer.removeAllViews();
        View v;

        List<CaptiraCourtAppointment> courts = captiraInfo.getCourts();
        for (int i = 0; i < courts.size(); i++) {
            final CaptiraCourtAppointment court = courts.get(i);

            v = inflater.inflate(R.layout.view_bail_bonds_court_appointment, mCourtsContainer, false);
            TextView name = v.findViewById(R.id.name);
            name.setText(court.getName());

            TextView date = v.findViewById(R.id.date);
            // Shows the full date and the short time on two lines.
            date.setText(StringUtil.capitalizeFirstLetter(dateFormat.format(court.getDate())) + "\n" + timeFormat.format(court.getDate()));

            // The last row hides its separator so the list has no trailing divider.
            if (i == courts.size() - 1) {
                View separator = v.findViewById(R.id.separator);
                if (separator != null) {
                    separator.setVisibility(View.GONE);
                }
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the address as "address, city, state" and passes it as the destination
                    // of a map directions URL.
                    String query = court.getAddress() + ", " + court.getCity() + ", " + court.getState();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + query));
                    startActivity(intent);
                }
            });

            // Invalid addresses hide the directions icon and drop the press background.
            // setClickable(false) must follow setOnClickListener, because setting a listener makes
            // the view clickable again.
            if (!court.isAddressValid()) {
                v.findViewById(R.id.directions).setVisibility(View.GONE);
                v.setClickable(false);
                DeviceUtil.setBackground(v, null);
            }

            mCourtsContainer.addView(v);
        }
    }

    private void refreshLastUpdatedDate() {
        // The text changes only after a refresh failed offline, because the card is hidden
        // otherwise.
        if (mRefreshFailedOffline) {
            Date lastUpdated = BBUtils.getCaptiraInfo(getActivity()).getLastUpdateDate();
            // With no usable time, or one from the last minute, the plain message is shown.
            // Otherwise the time is shown relative at minute resolution, for example "5 minutes
            // ago" for an update 300,000 ms old.
            if (lastUpdated == null ||
                    lastUpdated.getTime() == 0 ||
                    (System.currentTimeMillis() - lastUpdated.getTime()) <= DateUtils.MINUTE_IN_MILLIS) {
                mNoInternetTextView.setText(getString(R.string.bail_bonds_no_internet_card));
            } else {
                CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(lastUpdated.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                mNoInternetTextView.setText(getString(R.string.bail_bonds_no_internet_card_with_date, relativeDate));
            }
        }
    }

    private void setRefreshInProgress(boolean inProgress) {
        // The flag is stored before the null check so refreshData stays blocked even while
        // detached.
        mRefreshInProgress = inProgress;
        Context ctx = getActivity();
        if (ctx == null) {
            return;
        }

        if (mRefreshItem != null) {
            // This is null until onCreateOptionsMenu has run.
            mRefreshItem.setEnabled(!inProgress);
        }

        // While busy only the progress view is visible.
        if (inProgress) {
            mProgressView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mContentView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);

            if (BBUtils.isOsaMode(ctx)) {
                mEmptyView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            } else {
                CaptiraInfo captiraInfo = BBUtils.getCaptiraInfo(ctx);
                mEmptyView.setVisibility(View.GONE);
                mContentView.setVisibility(View.VISIBLE);
                // The courts card is hidden when there are no appointments. The no-internet card
                // follows the last refresh outcome.
                mCourtsCard.setVisibility(captiraInfo.getCourts().size() == 0 ? View.GONE : View.VISIBLE);
                mNoInternetCard.setVisibility(mRefreshFailedOffline ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Implemented by whoever must react once the device is unregistered.
     */
    interface Listener {

        void onDeviceUnregistered();
    }

    private class DeviceUnregisterAsyncTask extends ApiRequestAsyncTask<String, Void, String> {

        public DeviceUnregisterAsyncTask(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute() {
            // Shows progress and disables refresh for the length of the unregister call.
            setRefreshInProgress(true);

            super.onPreExecute();
        }

        @Override
        protected String performRequest(String... params) throws IOException, CaptiraApiException, XPathExpressionException, JSONException, HttpResponseException, OsaApiException {
            Context context = getActivity();
            if (context == null) {
                return null;
            }

            // OSA mode calls only the OSA API. Otherwise the Captira API is called and the locally
            // stored info is cleared. Alarms are cancelled in both cases.
            if (BBUtils.isOsaMode(context)) {
                OsaApi.getInstance(context).unregisterDevice();
            } else {
                CaptiraApi.getInstance(context).unregisterDevice();

                BBUtils.clearCaptiraInfo(context);
            }

            BBAlarmReceiver.cancelAllAlarms(context);

            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (getActivity() == null) {
                return;
            }

            // On success the listener takes over and the progress view stays up. On any other
            // result the screen returns to its normal state.
            if ("ok".equals(result)) {
                (mListener != null ? mListener : (Listener) getActivity()).onDeviceUnregistered();
            } else {
                setRefreshInProgress(false);
            }
        }
    }
}
