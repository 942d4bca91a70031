/*
 * Template base for the player fragments. onCreateView inflates getLayoutResId, calls setupUI,
 * forwards onCreate to the lifecycle views and then calls setupAfterRegisters. onResume registers
 * listeners and forwards onResume; onPause unregisters and forwards onPause; onStop and onDestroy
 * forward in the same way. Subclasses supply the views through getLifecycleViews, which is called
 * again for every callback.
 */
package cn.eltevia.vplayer.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.eltevia.vplayer.ui.view.ILifecycleView;

import java.util.List;

public abstract class VBaseFragment extends Fragment {
    protected final static String TAG = VBaseFragment.class.getSimpleName();
    protected static boolean DEBUG_UMENG = true;

    /**
     * 当前Fragment的视图资源
     */
    public abstract int getLayoutResId();

    /**
     * setupUI, 设置界面相关
     */
    public abstract void setupUI(View mediaRoot, Bundle savedInstanceState);

    /**
     * 注册不同的消息
     */
    public abstract void registerListeners();

    /**
     * 反注册消息
     */
    public abstract void unregisterListeners();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not applied against
        // the container. The fragment manager attaches the view afterwards.
        View view = inflater.inflate(getLayoutResId(), null);
        setupUI(view, savedInstanceState);

        // setupUI must have found the views before this point, because subclasses return their
        // view fields from getLifecycleViews.
        onViewCreate();

        setupAfterRegisters();

        return view;
    }

    protected void setupAfterRegisters(){

    }

    public void onVisibleChanged() {

    }

    /**
     * The default null means no view receives forwarded callbacks; every dispatcher below checks
     * for null and for an empty list.
     */
    protected List<ILifecycleView> getLifecycleViews(){
        return null;
    }

    //返回true时由Activity执行默认返回操作
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered only after super.onResume and removed in onPause, so bus events
        // reach the subclass only while it is in the foreground.
        onVisibleChanged();
        registerListeners();
        onViewResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterListeners();
        onViewPaused();
    }

    @Override
    public void onStop() {
        super.onStop();
        onViewStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onViewDesroty();
    }

    protected void onViewCreate() {

        // Views receive onCreate during onCreateView, after the layout is inflated, rather than in
        // Fragment.onCreate.
        List<ILifecycleView> views = getLifecycleViews();
        if (views != null && !views.isEmpty()) {
            for (ILifecycleView view : views) {
                view.onCreate();
            }
        }
    }

    protected void onViewPaused() {

        List<ILifecycleView> views = getLifecycleViews();
        if (views != null && !views.isEmpty()) {
            for (ILifecycleView view : views) {
                view.onPause();
            }
        }
    }

    protected void onViewResume() {
        List<ILifecycleView> views = getLifecycleViews();
        if (views != null && !views.isEmpty()) {
            for (ILifecycleView view : views) {
                view.onResume();
            }
        }
    }

    protected void onViewStop() {
        List<ILifecycleView> views = getLifecycleViews();
        if (views != null && !views.isEmpty()) {
            for (ILifecycleView view : views) {
                view.onStop();
            }
        }
    }

    protected void onViewDesroty() {
        List<ILifecycleView> views = getLifecycleViews();
        if (views != null && !views.isEmpty()) {
            for (ILifecycleView view : views) {
                view.onDestroy();
            }
        }
    }

}
