/*
 * Checks whether the paired watch answers a ping and animates the outcome on the welcome screen.
 * onCreateView sends the first ping through pingWatch, which also posts a 5 s timeout; the retry
 * icon resends after fading out. The state field is shared by the send callbacks, the timeout
 * runnable and onEvent(PongReceivedEvent): a pong sets CONNECTED and requests data, no reachable
 * node sets NO_NODE, and only an attempt still CONNECTING when the timeout fires becomes TIMEOUT
 * with the not-installed layout. EventBus registration spans onCreate to onDestroy.
 */
package com.drabenix.wearbatterystats.ui.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.common.MessagingPathes;
import com.drabenix.wearbatterystats.common.ViewUtils;
import com.drabenix.wearbatterystats.common.WearApiHelper;
import com.drabenix.wearbatterystats.core.WearApiHelperDevice;
import com.drabenix.wearbatterystats.events.PongReceivedEvent;

import de.greenrobot.event.EventBus;

public class WelcomeFragment extends Fragment {
    private static final String TAG = WelcomeFragment.class.getSimpleName();

    private View rootView;
    private ProgressBar checkConnectionProgress;
    private ImageView checkConnectionRetry;
    private TextView checkConnectionText;
    private View checkConnectionContainer;
    private View connectionErrorReason;
    private TextView connectionReasonText;
    private View welcomeText;
    /**
     * Null before the first pingWatch. TIMEOUT is the only value that makes pingWatch restore the
     * layout, and CONNECTING the only one the timeout acts on.
     */
    private State state;
    /**
     * Last posted timeout check, kept so the next pingWatch can remove it before posting its own.
     */
    private Runnable timeoutCheck;

    /**
     * CONNECTED and NO_NODE are only written; their effect is that the state is no longer
     * CONNECTING when the timeout fires.
     */
    private enum State {CONNECTING, NO_NODE, TIMEOUT, CONNECTED}

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.welcome_fragment, null);
        checkConnectionProgress = (ProgressBar) rootView.findViewById(R.id.check_connection_progress);
        checkConnectionRetry = (ImageView) rootView.findViewById(R.id.check_connection_retry);
        checkConnectionText = (TextView) rootView.findViewById(R.id.check_connection_text);
        checkConnectionContainer = rootView.findViewById(R.id.check_connection_container);
        connectionErrorReason = rootView.findViewById(R.id.connection_error_reason);
        connectionReasonText = (TextView) rootView.findViewById(R.id.connection_reason_text);
        welcomeText = rootView.findViewById(R.id.welcome);

        // The first ping goes out once the views exist, because pingWatch and its callbacks
        // animate them.
        pingWatch();

        checkConnectionRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateConnectionText(R.string.check_connection);

                checkConnectionProgress.animate()
                        .alpha(1);

                // The new ping starts only in onAnimationEnd, once the icon has faded out. The
                // listener stays on the icon's animator until replaced, so the other paths set it
                // to null before fading the icon back in, otherwise that fade would ping again.
                checkConnectionRetry.animate().alpha(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pingWatch();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });


        return rootView;
    }

    private void pingWatch() {
        // A timeout moved the container and reason panel up 75 dp and hid the welcome text; this
        // returns them to their resting place before the new attempt.
        if (state == State.TIMEOUT) {
            checkConnectionContainer.animate().translationY(0.0f);
            connectionErrorReason.animate().alpha(0.0f).translationY(0.0f);
            welcomeText.animate().alpha(1).translationY(0.0f);
        }

        // Opens the attempt; only a pong or a missing node moves it away from CONNECTING before
        // the timeout runs.
        state = State.CONNECTING;
        // Empty payload, as only the path is used. Success and failure do nothing here: the answer
        // comes as a PongReceivedEvent, and a failed send leaves the timeout to report.
        WearApiHelperDevice.getInstance().sendMessage(MessagingPathes.PING, new byte[0], new WearApiHelper.IWearApiSendMessageListener() {
            @Override
            public void onMessageSucceeded() {
            }

            @Override
            public void onMessageFailed() {
            }

            @Override
            public void onNoNodeAvailable() {
                state = State.NO_NODE;
                // The 1.5 s delay on the text view's handler keeps the checking text briefly
                // visible. Because state is already NO_NODE, the later timeout sees no CONNECTING
                // and changes nothing.
                checkConnectionText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            animateConnectionText(R.string.not_connected);

                            checkConnectionProgress.animate().alpha(0);
                            checkConnectionRetry.animate().alpha(1).setListener(null);
                        } catch (IllegalStateException ex) {
                            // Fragment is no longer attached
                        }

                    }
                }, 1500);
            }
        });

        // Without a pong within the delay, the watch app is considered missing. A retry replaces
        // the earlier ping's check, so each ping waits its own 5 s.
        checkConnectionText.removeCallbacks(timeoutCheck);
        // State is checked when the runnable fires, so a pong or missing node within 5 s turns it
        // into a no-op. The panel is made visible at alpha 0 before animating to 1, so it fades in
        // instead of appearing at once.
        timeoutCheck = new Runnable() {
            @Override
            public void run() {
                if (state == State.CONNECTING) {
                    try {
                        state = State.TIMEOUT;
                        animateConnectionText(R.string.not_installed);
                        checkConnectionContainer.animate().translationY(-ViewUtils.dipToPixel(getActivity(), 75));
                        checkConnectionProgress.animate().alpha(0);
                        welcomeText.animate().alpha(0);
                        checkConnectionRetry.animate().alpha(1).setListener(null);
                        connectionErrorReason.setAlpha(0.0f);
                        connectionErrorReason.setVisibility(View.VISIBLE);
                        connectionErrorReason.animate().translationY(-ViewUtils.dipToPixel(getActivity(), 75)).alpha(1);
                    } catch (IllegalStateException ex) {
                        // Fragment is no longer attached
                    } catch (NullPointerException ex) {
                        // Activity is gone
                    }

                }
            }
        };
        checkConnectionText.postDelayed(timeoutCheck, 5000);
    }

    /**
     * Fades the text out in 150 ms, swaps the string, then fades back in over 150 ms, 300 ms in
     * all. isAdded guards getString, which needs an attached fragment; clearing the listener on
     * the fade-in stops this end handler from running a second time.
     */
    private void animateConnectionText(final int newString) {
        checkConnectionText.animate().alpha(0).setDuration(150).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    checkConnectionText.setText(getString(newString));
                    checkConnectionText.animate().alpha(1).setDuration(150).setListener(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Sets CONNECTED first so the pending timeout ignores this attempt, then sends GET_DATA with
     * the bytes of "1" and no send listener.
     */
    public void onEvent(PongReceivedEvent event) {
        state = State.CONNECTED;
        WearApiHelperDevice.getInstance().sendMessage(MessagingPathes.GET_DATA, "1".getBytes(), null);

        // Uses the same 1.5 s delay as the no-node path; the check icon replaces the retry icon,
        // the panel shows connected_description, and the icon's listener is cleared so its fade-in
        // sends no ping.
        checkConnectionText.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    animateConnectionText(R.string.connected);

                    checkConnectionRetry.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
                    checkConnectionProgress.animate().alpha(0);
                    checkConnectionRetry.animate().alpha(1).setListener(null);
                    checkConnectionContainer.animate().translationY(-ViewUtils.dipToPixel(getActivity(), 75));
                    checkConnectionProgress.animate().alpha(0);
                    welcomeText.animate().alpha(0);
                    checkConnectionRetry.animate().alpha(1).setListener(null);
                    connectionReasonText.setText(getString(R.string.connected_description));
                    connectionErrorReason.setAlpha(0.0f);
                    connectionErrorReason.setVisibility(View.VISIBLE);
                    connectionErrorReason.animate().translationY(-ViewUtils.dipToPixel(getActivity(), 75)).alpha(1);
                } catch (IllegalStateException ex) {
                    // Fragment is no longer attached
                }
            }
        }, 1500);
    }
}
