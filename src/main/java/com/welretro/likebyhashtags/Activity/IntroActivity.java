/*
 * Shows a three-slide onboarding with fade transitions, an immersive display and the system back
 * button locked. The skip button is enabled and then disabled later in onCreate, so the later call
 * decides that it is off. Both onSkipPressed and onDonePressed write "done" under "app_usr_name",
 * save it, open NewMainActivity and finish this activity, so Back does not return to the slides.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.github.appintro.AppIntroPageTransformerType;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(AppIntroFragment.createInstance("Welcome!",
                "You are at right place to grow your instaGram Account organically.Just go real to experience a gradual but impactful grow.",
                R.drawable.soc_splash, R.color.colorPrimary));
        addSlide(AppIntroFragment.createInstance("Real Likes! that matters",
                "Reach out your awesome post to relevant audience & get likes, views from genuine people, who truly loves your posts and waiting for next one to come!",
                R.drawable.lk_promo, R.color.pink1));
        addSlide(AppIntroFragment.createInstance("More Followers, Fans & Success",
                "Isn't it nice to see real followers in your account? Yes, people are waiting to Follow and make regular interaction with you. Want to join & give it a try?",
                R.drawable.flw_promo, R.color.pink2));
        setTransformer(AppIntroPageTransformerType.Fade.INSTANCE);
        showStatusBar(true);
        setScrollDurationFactor(2);
        setColorTransitionsEnabled(true);
        setSystemBackButtonLocked(true);
        setWizardMode(true);
        setSkipButtonEnabled(true);
        setImmersiveMode();
        setIndicatorEnabled(true);
        setButtonsEnabled(true);
        // This call comes after the earlier setSkipButtonEnabled(true), so the skip button ends up
        // disabled.
        setSkipButtonEnabled(false);
    }

    @Override
    protected void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

        // The value is saved before navigating, so the flag is stored even if this activity is
        // destroyed right after finish().
        StAppData.putValue("app_usr_name","done");
        StAppData.save();
        Intent intent=new Intent(IntroActivity.this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        StAppData.putValue("app_usr_name","done");
        StAppData.save();
        Intent intent=new Intent(IntroActivity.this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

}
