/*
 * Builds view-pager pages from a list of dates: with no dates, one welcome page; otherwise each
 * date starts a content page running to the next date, or to now for the last one. Without a
 * purchase, only two pages exist: the purchase page, then the most recent period. Calling
 * setHasPurchased rebuilds the pages.
 */
package com.drabenix.wearbatterystats.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabenix.wearbatterystats.ui.fragment.ContentFragment;
import com.drabenix.wearbatterystats.ui.fragment.IAPFragment;
import com.drabenix.wearbatterystats.ui.fragment.WelcomeFragment;

import java.util.Date;
import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Date> dates;
    private boolean hasPurchased = true;

    public MainViewPagerAdapter(FragmentManager fm, List<Date> dates, boolean hasPurchased) {
        super(fm);

        this.dates = dates;
        this.hasPurchased = hasPurchased;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (dates.size() == 0) {
            fragment = WelcomeFragment.newInstance();
        } else {
            boolean isLast = false;
            if (!hasPurchased) {
                if (position == 0) {
                    return IAPFragment.newInstance();
                } else {
                    // Without a purchase, page 1 shows the newest period; with 5 dates it uses
                    // index 4, running from dates[4] to now.
                    position = dates.size() - 1;
                    isLast = true;
                }
            }
            Date startDate = dates.get(position);
            Date endDate;
            // The newest date has no successor, so its period ends at the current time.
            if (position == dates.size() - 1) {
                endDate = new Date();
            } else {
                endDate = dates.get(position + 1);
            }
            if (position == getCount() - 1) {
                isLast = true;
            }
            fragment = ContentFragment.newInstance(startDate, endDate, isLast);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page after notifyDataSetChanged,
        // so purchase changes take effect.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        int size;

        // Example: with 0 dates there is 1 page, without a purchase 2 pages, and with a purchase
        // and 5 dates 5 pages.
        size = dates.size() == 0 ? 1 : !hasPurchased ? 2 : dates.size();
        return size;
    }

    public void setHasPurchased(boolean hasPurchased) {
        this.hasPurchased = hasPurchased;
        notifyDataSetChanged();
    }
}
