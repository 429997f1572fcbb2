package com.wellario.seattleclouds;

import android.support.v4.app.Fragment;

public class App {

    public static void showPage(FragmentInfo fi, Fragment from) {
        Fragment page = Fragment.instantiate(from.getActivity(), fi.mClassName, fi.mParams);
        from.getFragmentManager().beginTransaction()
                .replace(from.getId(), page)
                .addToBackStack(null)
                .commit();
    }
}
