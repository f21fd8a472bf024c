/*
 * Click handler that closes the given settings activity by calling its finish method whenever the
 * attached view is tapped.
 */
package app.boost.ui;

import android.view.View;

import com.fentavio.xboost.XBoostSettingActivity;

public class CloseActivityClickListener implements View.OnClickListener {
    public final XBoostSettingActivity activity;

    public CloseActivityClickListener(XBoostSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
