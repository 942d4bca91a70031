/*
 * Inflates a tip panel into a FrameLayout or RelativeLayout and fills in whichever parts are
 * supplied: a retry button wired to a listener, a message and an image resource. The sentinels
 * NOT_ICON and NOT_MEAASGE mark an absent icon or message. The two shorter overloads pass one of
 * these sentinels. The panel is returned to the caller, who can take it off with removeView.
 * Pressing retry also removes the panel after calling the listener.
 */
package prompt.ledongli.cn.suggestive.tips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prompt.ledongli.cn.suggestive.R;

public class AddTipView {

    private static int NOT_ICON = -1001;
    private static String NOT_MEAASGE = "~@@~";

    public interface OnRetryListener {
        void retry();
    }

    public static ViewGroup addTip(
            final Context context,
            final ViewGroup rootView, final OnRetryListener onRetryListener, String message, int icon) {

        // Only these two parent types are accepted. Anything else, including null, throws before
        // inflation.
        if (!(rootView instanceof FrameLayout || rootView instanceof RelativeLayout)) {
            throw new IllegalArgumentException("rootView only support FrameLayout and RelativeLayout");
        }

        // Inflating with the root but without attaching applies the root's layout params. The
        // panel is then added explicitly.
        final ViewGroup tipView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tip_layout, rootView, false);
        rootView.addView(tipView);

        final ImageView imageView = (ImageView) tipView.findViewById(R.id.iv_tip_image);
        final TextView textView = (TextView) tipView.findViewById(R.id.tv_tip_message);
        Button button = (Button) tipView.findViewById(R.id.bt_tip_retry);

        // With a null listener, the button's visibility and click handling are not changed.
        if (null != onRetryListener) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry callback runs before the tip is removed from rootView.
                    onRetryListener.retry();
                    rootView.removeView(tipView);
                }
            });
        }

        // A null message throws a NullPointerException here, while the sentinel string means no
        // message is shown.
        if (!message.equals(NOT_MEAASGE)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }

        // The icon is treated as a resource id unless it equals the -1001 sentinel.
        if (icon != NOT_ICON) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(icon);
        }

        return tipView;
    }

    public static ViewGroup addTip(
            final Context context,
            final ViewGroup rootView, final OnRetryListener onRetryListener, String message) {

        return addTip(context, rootView, onRetryListener, message, NOT_ICON);
    }

    public static ViewGroup addTip(
            final Context context,
            final ViewGroup rootView, final OnRetryListener onRetryListener, int icon) {

        return addTip(context, rootView, onRetryListener, NOT_MEAASGE, icon);
    }

    /**
     * Returns true unless removeView threw. A null rootView, for instance, is caught and yields
     * false.
     */
    public static boolean removeView(View view, ViewGroup rootView) {
        boolean result = false;
        try {
            rootView.removeView(view);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

}
