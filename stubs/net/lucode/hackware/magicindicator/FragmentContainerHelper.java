// Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator), which
// no registry serves: when a page is selected it tells the MagicIndicator at once (the titles switch
// colour) and slides the indicator from the old page to the new one over the duration, with the
// interpolator given.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class FragmentContainerHelper {
    private final MagicIndicator indicator;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int duration = 150;
    private int selected;
    /** Where the indicator is now, in pages (fractional while sliding). */
    private float position;
    private ValueAnimator animator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(int index) {
        if (index == selected) return;
        selected = index;
        indicator.onPageSelected(index);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(position, index);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                position = (Float) a.getAnimatedValue();
                int page = (int) Math.floor(position);
                indicator.onPageScrolled(page, position - page);
            }
        });
        animator.start();
    }
}
