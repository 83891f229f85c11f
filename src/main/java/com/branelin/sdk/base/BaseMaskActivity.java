/*
 * Base activity whose subclasses only supply a layout resource id, which onCreate inflates after
 * the superclass setup.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * An SDK screen shown over the game (a translucent theme in the manifest) with the layout its
 * subclass names.
 */
public abstract class BaseMaskActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the activity is created before its layout is set.
        setContentView(getLayoutId());
    }
}
