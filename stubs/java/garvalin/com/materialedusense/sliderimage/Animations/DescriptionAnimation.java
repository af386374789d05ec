package garvalin.com.materialedusense.sliderimage.Animations;

import android.view.View;

import garvalin.com.materialedusense.sliderimage.SliderTypes.BaseSliderView;

/**
 * Stand-in for garvalin.com.materialedusense.sliderimage.Animations.DescriptionAnimation from the
 * maker's widget library (not served): when a slider page comes into view, its description
 * strip slides up from the bottom edge and fades in.
 */
public class DescriptionAnimation {
    private static final long DURATION = 400;

    /** Called by SliderLayout with the page view that has just become the current one. */
    public void onNextItemAppear(View page) {
        final View strip = page.findViewWithTag(BaseSliderView.DESCRIPTION_TAG);
        if (strip == null) {
            return;
        }
        strip.animate().cancel();
        strip.setVisibility(View.VISIBLE);
        strip.setTranslationY(strip.getHeight());
        strip.setAlpha(0f);
        strip.animate().translationY(0f).alpha(1f).setDuration(DURATION).start();
    }
}
