/*
 * Reads the player progress view's foreground and background drawables from a view's XML
 * attributes through the playerProgressView styleable; each getter obtains its own TypedArray and
 * recycles it before returning.
 */
package cn.eltevia.vplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.eltevia.vplayer.R;

public class StyleManager {

    public static Drawable getProgressForeground(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.playerProgressView);
        // TypedArray.getDrawable returns null when attrs does not set this attribute, so callers
        // must allow a null drawable.
        Drawable drawable = ta.getDrawable(R.styleable.playerProgressView_vplayerProgressForeground);
        ta.recycle();
        return drawable;
    }

    public static Drawable getProgressBackground(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.playerProgressView);
        Drawable drawable = ta.getDrawable(R.styleable.playerProgressView_vplayerProgressBackground);
        ta.recycle();
        return drawable;
    }
}
