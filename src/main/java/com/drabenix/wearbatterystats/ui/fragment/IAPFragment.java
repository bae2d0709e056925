/*
 * Shows up to four contribution cards and starts a store purchase when one is tapped. onCreateView
 * inflates the layout, looks up its widgets and registers for sticky events, so an
 * IAPProductsReceived posted before the fragment appeared is still delivered. onEvent fills each
 * card whose product key is in the received map, flattens cards already bought, keeps the event's
 * IabHelper for onDestroy to dispose, and wires every card to launchPurchaseFlow. A successful
 * purchase stores a next_check time three days ahead and posts an IAPPurchasedEvent for other
 * listeners.
 */
package com.drabenix.wearbatterystats.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.events.IAPProductsReceived;
import com.drabenix.wearbatterystats.events.IAPPurchasedEvent;
import com.drabenix.wearbatterystats.iap.ItemPayment;
import com.drabenix.wearbatterystats.util.IabHelper;
import com.drabenix.wearbatterystats.util.IabResult;
import com.drabenix.wearbatterystats.util.Purchase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class IAPFragment extends Fragment {
    private static final String TAG = IAPFragment.class.getSimpleName();

    private View rootView;
    private TextView minimumContributionText;
    private TextView smallContributionText;
    private TextView mediumContributionText;
    private TextView hugeContributionText;
    private TextView minimumContributionTitle;
    private TextView smallContributionTitle;
    private TextView mediumContributionTitle;
    private TextView hugeContributionTitle;
    private TextView minimumContributionPrice;
    private TextView smallContributionPrice;
    private TextView mediumContributionPrice;
    private TextView hugeContributionPrice;
    private CardView minimumContributionContainer;
    private CardView smallContributionContainer;
    private CardView mediumContributionContainer;
    private CardView hugeContributionContainer;

    /**
     * Taken from the event rather than created here; this fragment's only use of it is dispose()
     * in onDestroy.
     */
    private IabHelper iabHelper;
    /**
     * Product map from the last IAPProductsReceived, keyed by names such as minimum_contribution;
     * null until the first event arrives.
     */
    private HashMap<String, ItemPayment> items;
    private View moreContainer;
    private View moreButton;

    public static IAPFragment newInstance() {
        IAPFragment f = new IAPFragment();
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned view is not attached here and the caller
        // adds it to the container.
        rootView = inflater.inflate(R.layout.iap_fragment, null);

        minimumContributionText = (TextView) rootView.findViewById(R.id.minimum_contribution_text);
        smallContributionText = (TextView) rootView.findViewById(R.id.small_contribution_text);
        mediumContributionText = (TextView) rootView.findViewById(R.id.medium_contribution_text);
        hugeContributionText = (TextView) rootView.findViewById(R.id.huge_contribution_text);

        minimumContributionTitle = (TextView) rootView.findViewById(R.id.minimum_contribution_title);
        smallContributionTitle = (TextView) rootView.findViewById(R.id.small_contribution_title);
        mediumContributionTitle = (TextView) rootView.findViewById(R.id.medium_contribution_title);
        hugeContributionTitle = (TextView) rootView.findViewById(R.id.huge_contribution_title);

        minimumContributionPrice = (TextView) rootView.findViewById(R.id.minimum_contribution_price);
        smallContributionPrice = (TextView) rootView.findViewById(R.id.small_contribution_price);
        mediumContributionPrice = (TextView) rootView.findViewById(R.id.medium_contribution_price);
        hugeContributionPrice = (TextView) rootView.findViewById(R.id.huge_contribution_price);

        minimumContributionContainer = (CardView) rootView.findViewById(R.id.minimum_contribution_container);
        smallContributionContainer = (CardView) rootView.findViewById(R.id.small_contribution_container);
        mediumContributionContainer = (CardView) rootView.findViewById(R.id.medium_contribution_container);
        hugeContributionContainer = (CardView) rootView.findViewById(R.id.huge_contribution_container);

        moreContainer = rootView.findViewById(R.id.more_iap);
        moreButton = rootView.findViewById(R.id.more_iap_button);

        // Sticky registration replays the latest IAPProductsReceived, so products loaded before
        // this view existed still fill the cards. It comes after every findViewById because that
        // replay can run onEvent right away, and onEvent writes to these widgets.
        EventBus.getDefault().registerSticky(this);


        // One listener shared by the more row and its button: it only shows an informational
        // dialog with the unlock description and a close button, and starts no purchase.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setIcon(R.drawable.ic_launcher);
                builderSingle.setTitle(getString(R.string.iap_title));
                builderSingle.setNegativeButton(getString(R.string.close),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builderSingle.setMessage(getString(R.string.unlock_description));
                builderSingle.show();
            }
        };

        moreButton.setOnClickListener(onClickListener);
        moreContainer.setOnClickListener(onClickListener);

        return rootView;
    }

    @Override
    public void onStop() {
        // Events posted while stopped are not delivered; registration happens again only in a
        // later onCreateView, where sticky delivery catches up on the latest products.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            iabHelper.dispose();
        } catch (Exception ex) {
            // The helper may not have been received or set up yet
        }
        super.onDestroy();
    }


    /**
     * EventBus calls this on the posting thread, and it updates views. Each of the four blocks
     * runs only when its key is present. A newer event overwrites the texts, the helper and every
     * card's click listener.
     */
    public void onEvent(IAPProductsReceived event) {
        items = event.getiAPItems();
        final ItemPayment itemMinimum = items.get("minimum_contribution");
        if (items.keySet().contains("minimum_contribution")) {
            minimumContributionText.setText(itemMinimum.getDescription());
            minimumContributionPrice.setText(itemMinimum.getPrice());
            // The store title is cut at its first '(' before display; a bought item is only shown
            // flat with elevation 0, and its card keeps its click listener.
            minimumContributionTitle.setText(stripTitle(itemMinimum.getTitle()));

            if (itemMinimum.isPurchased()) {
                minimumContributionContainer.setCardElevation(0);
            }
        }

        final ItemPayment itemSmall = items.get("small_contribution");
        if (items.keySet().contains("small_contribution")) {
            smallContributionText.setText(itemSmall.getDescription());
            smallContributionPrice.setText(itemSmall.getPrice());
            smallContributionTitle.setText(stripTitle(itemSmall.getTitle()));

            if (itemSmall.isPurchased()) {
                smallContributionContainer.setCardElevation(0);
            }
        }

        final ItemPayment itemMedium = items.get("medium_contribution");
        if (items.keySet().contains("medium_contribution")) {
            mediumContributionText.setText(itemMedium.getDescription());
            mediumContributionPrice.setText(itemMedium.getPrice());
            mediumContributionTitle.setText(stripTitle(itemMedium.getTitle()));

            if (itemMedium.isPurchased()) {
                mediumContributionContainer.setCardElevation(0);
            }
        }

        final ItemPayment itemHuge = items.get("huge_contribution");
        if (items.keySet().contains("huge_contribution")) {
            hugeContributionText.setText(itemHuge.getDescription());
            hugeContributionPrice.setText(itemHuge.getPrice());
            hugeContributionTitle.setText(stripTitle(itemHuge.getTitle()));

            if (itemHuge.isPurchased()) {
                hugeContributionContainer.setCardElevation(0);
            }
        }



        // One listener serves all four cards. Failures are only logged. On success next_check
        // becomes now plus TimeUnit.DAYS.toMillis(3) = 259,200,000 ms, so a current time of
        // 1,000,000 stores 259,201,000; apply() writes it asynchronously, and IAPPurchasedEvent is
        // posted afterwards.
        final IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result,
                                              Purchase info) {
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result);
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putLong("next_check", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3))
                            .apply();

                    EventBus.getDefault().post(new IAPPurchasedEvent());
                }

            }
        };

        // Kept only for onDestroy; the click handlers below read the helper from the captured
        // event instead.
        iabHelper = event.getIabHelper();

        minimumContributionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every card passes the same request code 10001; the result arrives through
                // onIabPurchaseFinishedListener, and getActivity() is read at click time.
                event.getIabHelper().launchPurchaseFlow(getActivity(), itemMinimum.getId(), 10001, onIabPurchaseFinishedListener);
            }
        });

        smallContributionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.getIabHelper().launchPurchaseFlow(getActivity(), itemSmall.getId(), 10001, onIabPurchaseFinishedListener);
            }
        });
        mediumContributionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.getIabHelper().launchPurchaseFlow(getActivity(), itemMedium.getId(), 10001, onIabPurchaseFinishedListener);
            }
        });
        hugeContributionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.getIabHelper().launchPurchaseFlow(getActivity(), itemHuge.getId(), 10001, onIabPurchaseFinishedListener);
            }
        });
    }

    // Drops the trailing "(...)" part of a store product title
    private String stripTitle(String title) {
        // Keeps everything before the first '(' including any space, so "Small (App)" becomes
        // "Small ". A title without '(' makes indexOf return -1 and substring throw
        // StringIndexOutOfBoundsException.
        return title.substring(0, title.indexOf("("));
    }
}
