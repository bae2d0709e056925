package com.drabenix.wearbatterystats.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ViewUtils {

    /**
     * Density-independent pixels to whole pixels of this screen.
     */
    public static int dipToPixel(Context context, int dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    /**
     * Shows the text in a short toast just below the view.
     */
    public static void toastTip(View view, String text) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1] + view.getHeight());
        toast.show();
    }
}
