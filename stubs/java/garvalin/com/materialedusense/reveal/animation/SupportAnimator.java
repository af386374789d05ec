package garvalin.com.materialedusense.reveal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import java.util.ArrayList;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;

/**
 * Stand-in for garvalin.com.materialedusense.reveal.animation.SupportAnimator from the maker's
 * widget library (not served): animates the radius of a circular reveal from start to end; when
 * the view's parent is a RevealFrameLayout, the view is drawn clipped to that circle meanwhile.
 */
public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final View view;
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;
    private Interpolator interpolator;
    private long duration = 300;
    private final ArrayList<AnimatorListener> listeners = new ArrayList<>();

    SupportAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    /**
     * The same reveal run backwards (end radius to start radius), with this one's centre,
     * duration and interpolator.
     */
    public SupportAnimator reverse_2() {
        SupportAnimator reverse = new SupportAnimator(view, centerX, centerY, endRadius, startRadius);
        reverse.interpolator = interpolator;
        reverse.duration = duration;
        return reverse;
    }

    public void start() {
        ViewParent parent = view.getParent();
        final RevealFrameLayout frame = parent instanceof RevealFrameLayout ? (RevealFrameLayout) parent : null;

        ValueAnimator animator = ValueAnimator.ofFloat(startRadius, endRadius);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (frame != null) {
                    frame.setRevealRadius((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (frame != null) {
                    frame.startReveal(view, centerX, centerY, startRadius);
                }
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (frame != null) {
                    frame.endReveal();
                }
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (AnimatorListener l : new ArrayList<>(listeners)) {
                    l.onAnimationRepeat();
                }
            }
        });
        animator.start();
    }
}
