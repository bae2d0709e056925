package com.drabenix.wearbatterystats.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.drabenix.wearbatterystats.R;

/**
 * Static screen that only inflates the donate layout; it does no billing work itself.
 */
public class DonateActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate_activity);
    }
}
