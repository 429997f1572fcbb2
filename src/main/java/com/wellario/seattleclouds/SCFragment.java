/*
 * Base fragment that turns on its options menu and calls onActiveChanged(true) on every resume;
 * subclasses override that hook.
 */
package com.wellario.seattleclouds;

import com.actionbarsherlock.app.SherlockFragment;

public class SCFragment extends SherlockFragment {

    public SCFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        onActiveChanged(true);
    }

    public void onActiveChanged(boolean active) {
    }
}
