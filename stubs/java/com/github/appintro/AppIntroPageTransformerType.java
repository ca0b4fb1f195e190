// Stand-in for the AppIntro library's page transformer choice: the library isn't available to
// this build. The stand-in AppIntro only records the transformer; the app uses Fade.INSTANCE.
package com.github.appintro;

public abstract class AppIntroPageTransformerType {

    private AppIntroPageTransformerType() {
    }

    public static final class Fade extends AppIntroPageTransformerType {
        public static final Fade INSTANCE = new Fade();

        private Fade() {
        }
    }
}
