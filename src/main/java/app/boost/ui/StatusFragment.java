/*
 * Shows a status screen with used RAM as a percentage, the network ping time and the battery
 * temperature, plus buttons that open the game list or the settings screen. RAM use is computed
 * once while the view is built, from the total in /proc/meminfo and ActivityManager's available
 * memory, and is handed to UiUpdateRunnable. Ping results arrive from a worker thread and are
 * posted to the UI thread the same way. Temperature updates come through a battery broadcast
 * receiver that is registered with each new view and unregistered when that view is destroyed.
 */
package app.boost.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavio.xboost.R;
import com.fentavio.xboost.XBoostMainActivity;
import com.fentavio.xboost.XBoostSettingActivity;
import com.natasa.progressviews.CircleSegmentBar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

import ping.PingConfig;
import ping.PingTask;
import prefs.Prefs;

public class StatusFragment extends BaseFragment implements View.OnClickListener {
    public CircleSegmentBar performanceBar;
    public TextView networkText;
    public TextView temperatureText;
    public TextView gameButton;
    public TextView toolButton;
    public TextView ramPercentText;
    public RelativeLayout rgbLayout;

    /**
     * Initial bar value shown until the RAM animation, which restarts from 0.
     */
    public int progressPercent = 70;
    public boolean temperatureWarned = false;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; 0 is used when it is missing.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

            Bundle b = intent.getExtras();
            // requireNonNull throws if the intent carries no extras.
            Log.i("BatteryLevel", Objects.requireNonNull(b).toString());

            if (present) {
                // Integer division drops the tenths: 415 becomes 41.
                temperature /= 10;

                temperatureText.setText(String.valueOf(temperature));

                // 40 to 60 shows yellow, above 60 red, and below 40 green; exactly 60 matches this
                // first test and stays yellow.
                if (temperature >= 40 && temperature <= 60) {
                    temperatureText.setTextColor(Color.YELLOW);
                    if (!temperatureWarned) {
                        temperatureWarned = true;

                    }
                } else if (temperature >= 60) {
                    temperatureText.setTextColor(Color.RED);
                } else {
                    temperatureText.setTextColor(Color.GREEN);
                    if (!temperatureWarned) {
                        temperatureWarned = true;


                    }
                }

            }

        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.game_tv:
                ((XBoostMainActivity) Objects.requireNonNull(getHostActivity())).showFragment(GameListFragment.class);
                break;
            case R.id.tool_tv:
                startActivity(new Intent(getHostActivity(), XBoostSettingActivity.class));
                ((MainActivityHost)getHostActivity()).maybeShowInterstitial();
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.x_boost_status_layout, container, false);
        // Prefs is set up with the host before anything here reads it.
        Prefs.init(getHostActivity());
        performanceBar = view.findViewById(R.id.performance_bar);
        gameButton = view.findViewById(R.id.game_tv);
        toolButton = view.findViewById(R.id.tool_tv);
        ramPercentText = view.findViewById(R.id.ram_persentage_tv);
        networkText = view.findViewById(R.id.network_tv);
        temperatureText = view.findViewById(R.id.temperature_tv);
        rgbLayout = view.findViewById(R.id.rl_rgb);
        rgbLayout.setBackgroundResource(R.drawable.animating_light_gradient_list);
        // The background is read back as an AnimationDrawable so its frames cross-fade, 2000 ms in
        // and 4000 ms out.
        AnimationDrawable animationDrawable = (AnimationDrawable) rgbLayout.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(4000);
        animationDrawable.start();
        gameButton.setOnClickListener(this);
        toolButton.setOnClickListener(this);

        performanceBar.setVisibility(View.VISIBLE);
        performanceBar.setProgress(progressPercent);
        // Any failure while starting the ping is logged, and the view still loads.
        try {
            startPingTest();
        }catch (Exception e){
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        (getHostActivity()).registerReceiver(batteryReceiver, filter);


        int usedRamPercent = 0;
        long totalRam = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String load = "tag";
            // Two lines are read and joined after a "tag" prefix. With "MemTotal: 4000000 kB" and
            // "MemFree: 1000000 kB", the split gives tag, MemTotal:, 4000000, kB, MemFree:,
            // 1000000, so index 2 is the total and index 5 the free amount, both in kB.
            for (int i = 0; i < 2; i++)
                load += " " + reader.readLine();

            String[] tokens = load.split("\\s+");
            int len = tokens.length;
            for (int i = 0; i < len; i++) {

                Log.i(load, tokens[i] + "\t");
            }
            totalRam = Integer.valueOf(tokens[2]);
            int freeRam = Integer.valueOf(tokens[5]);

            Log.d("MEM", "FREE " + freeRam / 1024 + " MB");
            Log.d("MEM", "INIT " + totalRam * 1024 + " MB");

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Converts kB to bytes to match availMem. For 4000000 kB total and 1024000000 bytes
        // available, total is 4096000000 and the percentage comes out as 75.
        long total = totalRam * 1024;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        ActivityManager activityManager = (ActivityManager) getHostActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        long available = memoryInfo.availMem;
        // The used share is what is not available. If reading meminfo failed, total is 0 and the
        // division gives an infinite value.
        float percentage = (float) (total - available) / total * 100;
        usedRamPercent = (int) percentage;

        // A result of 0 posts nothing, so the bar keeps its initial value.
        if (usedRamPercent != 0) {
            getHostActivity().runOnUiThread(new UiUpdateRunnable(StatusFragment.this, usedRamPercent, 0));
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered with each new view in onCreateContentView.
        getHostActivity().unregisterReceiver(batteryReceiver);
    }

    /**
     * Pings the host named by the ping.host system property, falling back to a fixed default, with
     * a 1000 ms timeout and a count of 10. Each result is posted to the UI thread through the
     * activity captured here, since the callback may fire on the ping thread.
     */
    public final void startPingTest() throws Exception {
        PingConfig pingConfig = new PingConfig();
        pingConfig.host = System.getProperty("ping.host", "8.8.8.8");
        pingConfig.options.timeoutMillis = 1000;
        pingConfig.count = 10;
        final Activity host = getHostActivity();
        PingTask pingTask = new PingTask(pingConfig, new PingConfig.PingCallback() {
            @Override
            public void onResult(int timeMillis) {
                host.runOnUiThread(new UiUpdateRunnable(StatusFragment.this, timeMillis, 1));
            }
        });
        // The ping runs on its own thread, so waiting on the network does not block the UI.
        new Thread(pingTask).start();
    }
}
