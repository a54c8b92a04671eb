package co.alrarix.amoud_expert.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public class Tools {

    /**
     * Hides the status bar and lets the window use the whole screen. Call it before
     * setContentView.
     */
    public static void forceLayoutFullScreen(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Screen width in pixels, from the display metrics of the context's resources.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Screen height in pixels, from the display metrics of the context's resources.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * True when there is an active network that is connected. Needs the ACCESS_NETWORK_STATE
     * permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks the e-mail syntax only; null and empty strings are not valid.
     */
    public static boolean isValidEmail(String email) {
        return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Size with one decimal and a unit, e.g. "1.5 kB" (si: steps of 1000) or "1.5 KiB" (steps of
     * 1024). Values below one step, negatives included, are shown as "n B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        double value = bytes / Math.pow(unit, exp);
        // 999,999 bytes would round to "1000.0 kB"; show it as "1.0 MB" instead.
        if (value >= unit - 0.05 && exp < 6) {
            exp++;
            value = bytes / Math.pow(unit, exp);
        }
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }

    /**
     * Makes and shows a Snackbar on the view, then returns it so callers can add an action. The
     * duration is one of Snackbar.LENGTH_INDEFINITE (-2), LENGTH_SHORT (-1) or LENGTH_LONG (0).
     * Throws IllegalArgumentException when the view is null or not attached under a parent.
     */
    public static Snackbar showSnackBar(View view, String message, int duration) {
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.show();
        return snackbar;
    }
}
