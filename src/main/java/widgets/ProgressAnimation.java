package widgets;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.natasa.progressviews.CircleSegmentBar;

/**
 * Moves the bar's progress from one value to another over the animation's duration.
 */
public class ProgressAnimation extends Animation {
    public final CircleSegmentBar bar;
    public final float from;
    public final float to;

    public ProgressAnimation(CircleSegmentBar bar, float from, float to) {
        this.bar = bar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime runs from 0 to 1. For example, from 20 to 80 at 0.5 gives 50.
        bar.setProgress(from + (to - from) * interpolatedTime);
    }
}
