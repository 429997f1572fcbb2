/*
 * Shows a single check-in button. A click sends the check-in id from the fragment arguments
 * through CaptiraApi in the background; on success it toasts and pops back to the previous page.
 */
package com.wellario.modules.bailbonds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SCFragment;

public class DefendantCheckinFragment extends SCFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Button checkInButton = new Button(getActivity());
        checkInButton.setText(R.string.bail_bonds_check_in);
        checkInButton.setOnClickListener(this);
        return checkInButton;
    }

    @Override
    public void onClick(View v) {
        // Needs arguments on the fragment; a missing ARG_CHECK_IN_ID gives null, which checkIn
        // sends as an empty body.
        new ApiRequestAsyncTask<String, Void, String>(this) {
            @Override
            protected String performRequest(String... params) throws Exception {
                CaptiraApi.getInstance(getActivity()).checkIn(params[0]);
                return "ok";
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs first so that failures are toasted; a failed request yields null, which
                // skips the success branch.
                super.onPostExecute(result);

                // isAdded guards against the fragment having been removed while the request ran.
                if ("ok".equals(result) && isAdded()) {
                    Toast.makeText(getActivity(), R.string.bail_bonds_checked_in, Toast.LENGTH_LONG).show();
                    getFragmentManager().popBackStack();
                }
            }
        }.execute(getArguments().getString("ARG_CHECK_IN_ID"));
    }
}
