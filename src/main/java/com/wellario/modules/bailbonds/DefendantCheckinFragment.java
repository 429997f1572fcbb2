package com.wellario.modules.bailbonds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SCFragment;

import java.io.IOException;

public class DefendantCheckinFragment extends SCFragment {

    public static final String ARG_CHECK_IN_ID = "ARG_CHECK_IN_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Button checkInButton = new Button(getActivity());
        checkInButton.setText(R.string.bail_bonds_check_in);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckInAsyncTask(DefendantCheckinFragment.this).execute(getArguments().getString(ARG_CHECK_IN_ID));
            }
        });
        return checkInButton;
    }

    private class CheckInAsyncTask extends ApiRequestAsyncTask<String, Void, String> {

        public CheckInAsyncTask(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected String performRequest(String... params) throws IOException, CaptiraApiException {
            CaptiraApi.getInstance(getActivity()).checkIn(params[0]);
            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if ("ok".equals(result) && isAdded()) {
                Toast.makeText(getActivity(), R.string.bail_bonds_checked_in, Toast.LENGTH_LONG).show();
                getFragmentManager().popBackStack();
            }
        }
    }
}
