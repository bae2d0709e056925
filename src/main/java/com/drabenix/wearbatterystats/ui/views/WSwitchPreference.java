/*
 * A switch preference with fixed "ON" and "OFF" labels; each constructor passes its arguments to
 * SwitchPreference and then calls init.
 */
package com.drabenix.wearbatterystats.ui.views;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class WSwitchPreference extends SwitchPreference {

    public WSwitchPreference(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
        init();
    }

    public WSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WSwitchPreference(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the superclass constructor, so these labels replace any switch text given in XML
     * attributes.
     */
    private void init() {
        setSwitchTextOff("OFF");
        setSwitchTextOn("ON");
    }
}
