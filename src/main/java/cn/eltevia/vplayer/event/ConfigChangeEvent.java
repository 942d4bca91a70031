package cn.eltevia.vplayer.event;

import android.view.ViewGroup;

/**
 * The screen turned; rootView is the layout the views rebuild themselves in.
 */
public class ConfigChangeEvent {

    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    private int screenState;
    private ViewGroup rootView;

    public ConfigChangeEvent(int screenState, ViewGroup rootView) {
        this.screenState = screenState;
        this.rootView = rootView;
    }

    public int getScreenState() {
        return screenState;
    }

    public ViewGroup getRootView() {
        return rootView;
    }
}
