/*
 * Toasts the application's label briefly.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the outside helper that greets the player with a toast when the activity starts:
 * it shows the application's name.
 */
public class ToastUtil {
	public static void toast(Activity activity) {
		Toast.makeText(activity, activity.getApplicationInfo().loadLabel(activity.getPackageManager()),
				Toast.LENGTH_SHORT).show();
	}
}
