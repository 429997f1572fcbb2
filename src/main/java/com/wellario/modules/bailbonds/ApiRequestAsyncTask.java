/*
 * Runs a request off the main thread through AsyncTask: if performRequest throws, the task keeps
 * the exception and returns null. When the task finishes, onPostExecute shows that exception's
 * message as a long toast on the main thread. Subclasses that override onPostExecute call super to
 * keep the toast.
 */
package com.wellario.modules.bailbonds;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class ApiRequestAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Fragment mFragment;
    private Exception mException;

    public ApiRequestAsyncTask(Fragment fragment) {
        mFragment = fragment;
    }

    protected abstract Result performRequest(Params... params) throws Exception;

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return performRequest(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // Skips the toast once the fragment is detached, since getActivity would then have no
        // activity to show it in.
        if (mException != null && mFragment.isAdded()) {
            Toast.makeText(mFragment.getActivity(), mException.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
