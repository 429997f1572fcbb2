/*
 * Replaces the fragment from with a new one built from FragmentInfo's class name and arguments,
 * adding it to the back stack so that back returns to from.
 */
package com.wellario.seattleclouds;

import android.support.v4.app.Fragment;

public class App {

    public static void showPage(FragmentInfo fi, Fragment from) {
        from.getFragmentManager().beginTransaction()
                .replace(from.getId(), Fragment.instantiate(from.getActivity(), fi.mClassName, fi.mParams))
                .addToBackStack(null)
                .commit();
    }
}
