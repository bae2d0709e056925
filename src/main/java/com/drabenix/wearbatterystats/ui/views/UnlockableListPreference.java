/*
 * A list preference whose selection dialog can be turned off: callers set a flag with
 * setShowDialog, and the overridden showDialog checks that flag before handing off to the standard
 * ListPreference dialog.
 */
package com.drabenix.wearbatterystats.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class UnlockableListPreference extends ListPreference{

	/**
	 * Starts true, so the preference acts like a plain ListPreference until setShowDialog(false)
	 * is called.
	 */
	private boolean showDialog = true;
	
	private Context context;
	public UnlockableListPreference(Context context) {
		super(context);
		this.context = context;
	}

	public UnlockableListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setShowDialog(boolean showDialog){
		this.showDialog = showDialog;
	}
	
	// The dialog only opens while the preference is unlocked
	@Override
	protected void showDialog(Bundle state){

		if (showDialog){
			super.showDialog(state);
		}
	}

}
