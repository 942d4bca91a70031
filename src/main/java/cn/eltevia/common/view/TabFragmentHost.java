/*
 * setup must be called before addTab, since addTab asks the fragment manager for existing
 * fragments and the content factory uses the stored context. Each tab's real content is a fragment
 * kept in its TabInfo, while the TabHost only gets an empty View per tab. The host listens to its
 * own tab changes, switches fragments first, and then passes each change on to the listener set
 * through setOnTabChangedListener.
 */
package cn.eltevia.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are fragments in one container. Changing tabs hides the fragment of the
 * tab left and shows the chosen one (adding it the first time), so the tab fragments stay alive
 * and learn of it through onHiddenChanged.
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Tabs in the order they were added; showTab walks all of them on each change.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The outside listener; the host itself stays the TabHost's real listener.
     */
    private OnTabChangeListener mOnTabChangeListener;

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * This is null until the tab is first shown, unless addTab finds the fragment in the
         * fragment manager by its tag.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // The plain TabHost setup finds the tab widget and the content frame by their ids in this
        // layout.
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // This goes to the base class directly, because the override below only stores the
        // listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Stores the caller's listener rather than replacing this host as the TabHost listener.
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // An empty placeholder, since the tab's fragment is shown in mContainerId instead.
                return new View(mContext);
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // after a restart the fragment manager already holds the tab's fragment
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        mTabs.add(info);
        // The first tab added becomes current here, which can reach onTabChanged and showTab
        // before later tabs are in mTabs.
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Fragments are switched before the outside listener hears of the change.
        showTab(tabId);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private void showTab(String tabId) {
        // One transaction holds all the hides, adds and shows, so the switch is applied together.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (TabInfo tab : mTabs) {
            if (!tab.tag.equals(tabId)) {
                // Only shown fragments are hidden, so onHiddenChanged fires once for each change.
                if (tab.fragment != null && !tab.fragment.isHidden()) {
                    ft.hide(tab.fragment);
                }
            } else if (tab.fragment == null) {
                // The fragment is created on the first visit to the tab and tagged with the tab's
                // tag, so addTab can find it again after a restart.
                tab.fragment = Fragment.instantiate(mContext, tab.clss.getName(), tab.args);
                ft.add(mContainerId, tab.fragment, tab.tag);
            } else if (tab.fragment.isHidden()) {
                ft.show(tab.fragment);
            }
        }
        // This allows a commit after the state is saved; such a change can be lost if the activity
        // is recreated.
        ft.commitAllowingStateLoss();
    }
}
