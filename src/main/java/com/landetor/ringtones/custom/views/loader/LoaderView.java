/*
 * Drives the start screen with one Runnable posted on the main looper every PROGRESS_STEP_MS,
 * counting elapsedMs and mapping it onto the progress bar until it hands over to
 * InitializeFirstScreen. ShowLoader calls the interface without a null check, so
 * setLoaderInterface must come first. CloseLoader and onDetachedFromWindow cancel pending ticks,
 * so no later tick reaches InitializeFirstScreen.
 */
package com.landetor.ringtones.custom.views.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.helper.utils.Utils;
import com.landetor.template.R;

/**
 * The start screen. ShowLoader asks for the interstitials at once and fills the progress bar while
 * the ads and the categories load: once there are categories (at the earliest after
 * MIN_LOADING_TIME_MS) or after MAX_LOADING_TIME_MS without them, it builds the first screen and
 * only after that enables Continue. CloseLoader hides the screen and reports LoaderClosed.
 */
public class LoaderView extends LinearLayout {

    public interface loaderInterface {
        void InitializeFirstScreen();
        void LoadInterstitials();
        void ContinueButtonClicked();
        void LoaderClosed();
    }

    static final int MIN_LOADING_TIME_MS = 2000;
    static final int MAX_LOADING_TIME_MS = 8000;
    static final int PROGRESS_STEP_MS = 100;
    static final int CLOSE_ANIMATION_MS = 300;

    loaderInterface loaderInterface;
    ProgressBar progressBar;
    Button continueBtn;
    Handler handler = new Handler(Looper.getMainLooper());
    int elapsedMs = 0;

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.officialColor);
        // Clickable so taps on the start screen do not reach the views beneath it.
        setClickable(true);
        inflate(context, R.layout.loader_view, this);
        progressBar = findViewById(R.id.loader_progress);
        continueBtn = findViewById(R.id.loader_continue_btn);
        continueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaderInterface != null) loaderInterface.ContinueButtonClicked();
            }
        });
    }

    public void setLoaderInterface(loaderInterface loaderInterface) {
        this.loaderInterface = loaderInterface;
    }

    public void ShowLoader() {
        setVisibility(View.VISIBLE);
        continueBtn.setEnabled(false);
        continueBtn.setText(R.string.loader_loading);
        // Resetting the counter and the bar makes each ShowLoader start a fresh cycle from 0.
        elapsedMs = 0;
        progressBar.setProgress(0);
        loaderInterface.LoadInterstitials();
        handler.postDelayed(progressTick, PROGRESS_STEP_MS);
    }

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            elapsedMs += PROGRESS_STEP_MS;
            // Example: after 2000 ms the bar is at 2000 * 100 / 8000 = 25. Each 100 ms tick adds
            // 1.25, truncated by the integer division.
            progressBar.setProgress(elapsedMs * 100 / MAX_LOADING_TIME_MS);
            // The && skips the category lookup before MIN_LOADING_TIME_MS, so even categories that
            // are ready at once keep the screen up for 2000 ms. At 8000 ms the loop ends whether
            // or not categories exist.
            boolean categoriesLoaded = elapsedMs >= MIN_LOADING_TIME_MS && Utils.ReturnFinalHashMapCategories(getContext()) != null;
            if (!categoriesLoaded && elapsedMs < MAX_LOADING_TIME_MS) {
                handler.postDelayed(this, PROGRESS_STEP_MS);
                return;
            }
            // The bar jumps to 100 when categories end the wait early. The first screen is built
            // before Continue is enabled, so in this cycle a Continue tap comes only after
            // InitializeFirstScreen has returned.
            progressBar.setProgress(100);
            loaderInterface.InitializeFirstScreen();
            continueBtn.setText(R.string.loader_continue);
            continueBtn.setEnabled(true);
        }
    };

    public void CloseLoader(boolean animate) {
        handler.removeCallbacks(progressTick);
        if (!animate) {
            Closed();
            return;
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(CLOSE_ANIMATION_MS);
        startAnimation(fadeOut);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once the fade's 300 ms have passed; clearing the animation first keeps the
                // finished fade from staying attached to the view.
                clearAnimation();
                Closed();
            }
        }, CLOSE_ANIMATION_MS);
    }

    private void Closed() {
        // The view is GONE before LoaderClosed runs, so the callback sees isVisible() as false.
        setVisibility(View.GONE);
        if (loaderInterface != null) loaderInterface.LoaderClosed();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending post from this handler, both the progress tick and
        // any close step. A close step removed here never reaches LoaderClosed.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }
}
