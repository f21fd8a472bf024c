// Stand-in for the privacy-policy dialog library: the settings of one dialog; the main screen builds the dialog from them.
package policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;

public class PolicyDialog {
    public final Activity activity;
    public final String termsOfServiceUrl;
    public final String privacyPolicyUrl;
    public final SharedPreferences preferences;
    public final ArrayList<String> policies = new ArrayList<>();
    public PolicyConsent.Listener listener;
    public PoliciesAdapter adapter;
    public AlertDialog dialog;
    public String title;
    public String subtitle;
    public String acceptText;
    public String cancelText;
    public int backgroundColor = Color.WHITE;
    public int titleTextColor = Color.BLACK;
    public int subtitleTextColor = Color.DKGRAY;
    public int linkTextColor = Color.BLUE;
    public int itemTextColor = Color.DKGRAY;
    public int acceptButtonColor = Color.BLUE;
    public int acceptTextColor = Color.WHITE;
    public int cancelTextColor = Color.DKGRAY;

    public PolicyDialog(Activity activity, String termsOfServiceUrl, String privacyPolicyUrl) {
        this.activity = activity;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.preferences = activity.getSharedPreferences("net_khirr_policies", Context.MODE_PRIVATE);
    }

    public void addPolicyLine(String line) {
        policies.add(line);
    }
}
