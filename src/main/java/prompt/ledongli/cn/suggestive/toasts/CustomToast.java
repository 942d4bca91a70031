/*
 * Two static helpers that show a Toast for LENGTH_SHORT at once: one from a string resource id,
 * one from literal text.
 */
package prompt.ledongli.cn.suggestive.toasts;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class CustomToast {

    public static void shortShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
