package com.wellario.seattleclouds;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public class SCFragment extends SherlockFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        onActiveChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        onActiveChanged(false);
    }

    public void onActiveChanged(boolean active) {
    }
}
