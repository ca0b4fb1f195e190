// Stand-in for the AppIntro onboarding library's activity: the library isn't available to this
// build. A small working replacement built in code (the app's resources are compiled elsewhere):
// the added slides are shown one at a time in a container, with an indicator ("1 / 3") and
// Skip/Back, Next and Done buttons. Done calls onDonePressed(currentFragment) and Skip calls
// onSkipPressed(currentFragment). Settings without a visible effect here are only recorded.
package com.github.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    /** Fixed id of the slide container: outside the ranges of aapt ids and generated view ids. */
    private static final int CONTAINER_ID = 0x0A1E0001;
    private static final String STATE_INDEX = "appintro.index";

    private final List<Fragment> slides = new ArrayList<>();
    private int index;

    private TextView indicator;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;
    private LinearLayout bottomBar;

    private boolean wizardMode;
    private boolean skipButtonEnabled = true;
    private boolean indicatorEnabled = true;
    private boolean buttonsEnabled = true;
    private boolean colorTransitionsEnabled;
    private int scrollDurationFactor = 1;
    private AppIntroPageTransformerType transformer;

    private final OnBackPressedCallback backLock = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // System back is locked: the slides are left only through the on-screen buttons.
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(STATE_INDEX);
        }
        getOnBackPressedDispatcher().addCallback(this, backLock);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(Color.BLACK);

        skipButton = barButton("SKIP");
        skipButton.setOnClickListener(v -> {
            if (wizardMode && index > 0) {
                showSlide(index - 1);
            } else {
                onSkipPressed(currentFragment());
            }
        });
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setGravity(Gravity.CENTER);
        nextButton = barButton("NEXT");
        nextButton.setOnClickListener(v -> showSlide(index + 1));
        doneButton = barButton("DONE");
        doneButton.setOnClickListener(v -> onDonePressed(currentFragment()));

        bottomBar.addView(skipButton);
        bottomBar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(nextButton);
        bottomBar.addView(doneButton);
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** Slides are added by the subclass's onCreate; the current one is put on screen here. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) {
            showSlide(Math.min(index, slides.size() - 1));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_INDEX, index);
    }

    protected void addSlide(Fragment fragment) {
        slides.add(fragment);
        updateControls();
    }

    /** Called when Done is pressed on the last slide. */
    protected void onDonePressed(Fragment currentFragment) {
    }

    /** Called when Skip is pressed. */
    protected void onSkipPressed(Fragment currentFragment) {
    }

    protected void setTransformer(AppIntroPageTransformerType transformer) {
        this.transformer = transformer;
    }

    @SuppressWarnings("deprecation")
    protected void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void setScrollDurationFactor(int factor) {
        this.scrollDurationFactor = factor;
    }

    protected void setColorTransitionsEnabled(boolean enabled) {
        this.colorTransitionsEnabled = enabled;
    }

    /** When locked, the system back key does nothing. */
    protected void setSystemBackButtonLocked(boolean locked) {
        backLock.setEnabled(locked);
    }

    /** In wizard mode the left button goes back one slide on every slide but the first. */
    protected void setWizardMode(boolean wizardMode) {
        this.wizardMode = wizardMode;
        updateControls();
    }

    protected void setSkipButtonEnabled(boolean enabled) {
        this.skipButtonEnabled = enabled;
        updateControls();
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    @SuppressWarnings("deprecation")
    protected void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void setIndicatorEnabled(boolean enabled) {
        this.indicatorEnabled = enabled;
        updateControls();
    }

    protected void setButtonsEnabled(boolean enabled) {
        this.buttonsEnabled = enabled;
        updateControls();
    }

    private Fragment currentFragment() {
        return slides.isEmpty() ? null : slides.get(index);
    }

    private void showSlide(int newIndex) {
        if (newIndex < 0 || newIndex >= slides.size()) {
            return;
        }
        index = newIndex;
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, slides.get(index))
                .commit();
        updateControls();
    }

    private void updateControls() {
        if (bottomBar == null) {
            return;
        }
        boolean last = index >= slides.size() - 1;
        boolean back = wizardMode && index > 0;
        indicator.setText(slides.isEmpty() ? "" : (index + 1) + " / " + slides.size());
        indicator.setVisibility(indicatorEnabled ? View.VISIBLE : View.INVISIBLE);
        skipButton.setText(back ? "BACK" : "SKIP");
        skipButton.setVisibility(buttonsEnabled && (back || skipButtonEnabled) ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(buttonsEnabled && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(buttonsEnabled && last ? View.VISIBLE : View.GONE);
    }

    private Button barButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }
}
