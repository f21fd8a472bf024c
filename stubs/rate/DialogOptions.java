// Stand-in for the app-rating library: the texts and buttons of the rate dialog.
package rate;

public class DialogOptions {
    public boolean showNeutralButton = true;
    public boolean showNeverButton = true;
    public String title;
    public String message;
    public String neutralText;
    public String positiveText;
}
