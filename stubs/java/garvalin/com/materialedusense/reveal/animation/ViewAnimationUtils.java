package garvalin.com.materialedusense.reveal.animation;

import android.view.View;

/**
 * Stand-in for garvalin.com.materialedusense.reveal.animation.ViewAnimationUtils from the maker's
 * widget library (not served): builds a circular reveal of a view, which a parent
 * RevealFrameLayout clips while it runs.
 */
public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
