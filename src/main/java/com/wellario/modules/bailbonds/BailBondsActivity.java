/*
 * Hosts MainFragment as the whole content view and closes itself when that fragment reports that
 * the device was unregistered.
 */
package com.wellario.modules.bailbonds;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BailBondsActivity extends SherlockFragmentActivity implements MainFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment(this))
                    .commit();
        }
    }

    @Override
    public void onDeviceUnregistered() {
        finish();
    }
}
