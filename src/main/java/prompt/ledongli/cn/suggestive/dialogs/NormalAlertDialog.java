/*
 * Builds a dialog entirely in code, with no layout file. The Builder gathers texts, colour
 * resource ids, listeners and size fractions, and build() passes itself to the private
 * constructor, which creates every view at once. A vertical root holds the optional title, a
 * content text that takes up the free height, and a row of either one button or two equal buttons,
 * and the window is then sized from the screen metrics. show() and dismiss() only forward to the
 * wrapped Dialog.
 */
package prompt.ledongli.cn.suggestive.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert with a title, a text and either one button (single mode) or a left and a right
 * button, sized as fractions of the screen. Colours are colour resource ids.
 */
public class NormalAlertDialog {
    private final Dialog mDialog;

    /**
     * Everything is read from the builder here, so builder changes made after build() no longer
     * reach the dialog.
     */
    private NormalAlertDialog(final Builder builder) {
        Activity activity = builder.mActivity;
        mDialog = new Dialog(activity);
        // Drops the platform title bar, so the title shown is only the optional TextView added
        // below.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(builder.mCanceledOnTouchOutside);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        // The title view is added only when it was asked for; the title text and colour are
        // otherwise ignored.
        if (builder.mTitleVisible) {
            root.addView(text(activity, builder.mTitleText, builder.mTitleTextColor, 18));
        }
        TextView content = text(activity, builder.mContentText, builder.mContentTextColor, 15);
        // Height 0 with weight 1 makes the content fill whatever height the title and buttons
        // leave, which pushes the button row to the bottom.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Single mode adds one button with the listener set directly; the left and right texts and
        // mOnclickListener are then not used.
        if (builder.mSingleMode) {
            Button single = button(activity, buttons, builder.mSingleButtonText, builder.mSingleButtonTextColor);
            single.setOnClickListener(builder.mSingleListener);
        } else {
            Button left = button(activity, buttons, builder.mLeftButtonText, builder.mLeftButtonTextColor);
            Button right = button(activity, buttons, builder.mRightButtonText, builder.mRightButtonTextColor);
            // The null check lets two-button dialogs be built without a listener. A click only
            // forwards to the listener and does not dismiss the dialog, so closing it is left to
            // the caller.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.mOnclickListener != null) {
                        builder.mOnclickListener.clickLeftButton(v);
                    }
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.mOnclickListener != null) {
                        builder.mOnclickListener.clickRightButton(v);
                    }
                }
            });
        }
        root.addView(buttons);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        mDialog.setContentView(root);
        // For a 1080x1920 screen the default fractions 0.7 and 0.25 give a window of 756 by 480
        // pixels.
        mDialog.getWindow().setLayout((int) (metrics.widthPixels * builder.mWidth),
                (int) (metrics.heightPixels * builder.mHeight));
    }

    /**
     * A colour id of 0 keeps the default text colour; sizeSp is used in sp, the unit of
     * setTextSize(float).
     */
    private static TextView text(Activity activity, String text, int colorRes, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(activity, colorRes));
        }
        return view;
    }

    /**
     * Width 0 with weight 1 gives every button in the row an equal share of the width: two buttons
     * each get half of it.
     */
    private static Button button(Activity activity, LinearLayout parent, String text, int colorRes) {
        Button button = new Button(activity);
        button.setText(text);
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(activity, colorRes));
        }
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        private final Activity mActivity;
        /**
         * Defaults of a quarter of the screen height and 70 percent of its width are used unless
         * setHeight or setWidth is called.
         */
        private float mHeight = 0.25f;
        private float mWidth = 0.7f;
        private boolean mTitleVisible;
        private String mTitleText;
        private int mTitleTextColor;
        private String mContentText;
        private int mContentTextColor;
        private boolean mSingleMode;
        private String mSingleButtonText;
        private int mSingleButtonTextColor;
        /**
         * Used only in single mode.
         */
        private View.OnClickListener mSingleListener;
        private String mLeftButtonText;
        private int mLeftButtonTextColor;
        private String mRightButtonText;
        private int mRightButtonTextColor;
        /**
         * By default a touch outside the dialog cancels it.
         */
        private boolean mCanceledOnTouchOutside = true;
        /**
         * Used only in two-button mode, and it may stay null.
         */
        private DialogOnClickListener mOnclickListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /** Height as a fraction of the screen height. */
        public Builder setHeight(float height) {
            mHeight = height;
            return this;
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            mWidth = width;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            mTitleVisible = visible;
            return this;
        }

        public Builder setTitleText(String text) {
            mTitleText = text;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            mTitleTextColor = colorRes;
            return this;
        }

        public Builder setContentText(String text) {
            mContentText = text;
            return this;
        }

        public Builder setContentTextColor(int colorRes) {
            mContentTextColor = colorRes;
            return this;
        }

        public Builder setSingleMode(boolean singleMode) {
            mSingleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String text) {
            mSingleButtonText = text;
            return this;
        }

        public Builder setSingleButtonTextColor(int colorRes) {
            mSingleButtonTextColor = colorRes;
            return this;
        }

        public Builder setSingleListener(View.OnClickListener listener) {
            mSingleListener = listener;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            mLeftButtonText = text;
            return this;
        }

        public Builder setLeftButtonTextColor(int colorRes) {
            mLeftButtonTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonText(String text) {
            mRightButtonText = text;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            mRightButtonTextColor = colorRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnclickListener(DialogOnClickListener listener) {
            mOnclickListener = listener;
            return this;
        }

        /**
         * Each call creates a new Dialog with fresh views from the builder's current values.
         */
        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
