/*
 * Holds a fragment class name and its arguments for App.showPage, which reads the package-private
 * fields.
 */
package com.wellario.seattleclouds;

import android.os.Bundle;

public class FragmentInfo {

    String mClassName;
    Bundle mParams;

    public FragmentInfo(String className, Bundle params) {
        mClassName = className;
        mParams = params;
    }
}
