/*
 * Shows a toast and writes the same text to logcat under the tag Toaster, so logs record what the
 * user saw.
 */
package utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Toaster {
    /**
     * Shows text for the Toast length given and logs it at the level of its type: 1 success, 2
     * warning, 3 error.
     */
    public static void show(Context context, String text, int length, int type) {
        // Any type other than 2 or 3, including 1, logs at INFO.
        Log.println(type == 3 ? Log.ERROR : type == 2 ? Log.WARN : Log.INFO, "Toaster", text);
        Toast.makeText(context, text, length).show();
    }
}
