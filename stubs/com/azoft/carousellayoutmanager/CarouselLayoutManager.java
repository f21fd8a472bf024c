// Stand-in for the azoft carousel layout manager: a LinearLayoutManager whose listener zooms the items near the centre.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {
    /**
     * Called for each item after every layout and scroll.
     */
    public CarouselZoomPostLayoutListener postLayoutListener;

    /**
     * A circular layout would repeat the items without end; this stand-in lays them out once.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        zoomChildren();
    }

    /**
     * Only horizontal scrolls re-zoom; a vertical one leaves the scales unchanged.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        zoomChildren();
        return scrolled;
    }

    public void zoomChildren() {
        for (int i = 0; postLayoutListener != null && i < getChildCount(); i++) {
            postLayoutListener.transformChild(getChildAt(i), getWidth());
        }
    }
}
