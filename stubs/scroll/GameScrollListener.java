// Stand-in for the carousel library's centre scroll listener: when scrolling stops, the item
// nearest the centre is scrolled to the centre.
package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GameScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0) {
            return;
        }
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int offset = (child.getLeft() + child.getRight()) / 2 - recyclerView.getWidth() / 2;
            if (Math.abs(offset) < Math.abs(nearest)) {
                nearest = offset;
            }
        }
        if (nearest != 0) {
            recyclerView.smoothScrollBy(nearest, 0);
        }
    }
}
