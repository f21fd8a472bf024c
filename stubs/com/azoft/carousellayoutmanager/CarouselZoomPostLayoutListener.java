// Stand-in for the azoft carousel layout manager: a LinearLayoutManager whose listener zooms the items near the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

/**
 * Zoom listener: an item at the centre keeps its size, one a whole width away is shrunk to 70%.
 */
public class CarouselZoomPostLayoutListener {

    public void transformChild(View child, int parentWidth) {
        float offset = Math.abs((child.getLeft() + child.getRight()) / 2f - parentWidth / 2f);
        float scale = 1f - 0.3f * Math.min(1f, offset / Math.max(1, parentWidth));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
