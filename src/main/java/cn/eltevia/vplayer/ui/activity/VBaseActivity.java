/*
 * Hosts a single fragment: onCreate inflates the container layout, asks the subclass for the
 * fragment through createSingleFragment and swaps it into R.id.container. Back presses are routed
 * to that fragment when it extends VBaseFragment, and resume and pause are reported to VPlayer's
 * analytics.
 */
package cn.eltevia.vplayer.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.eltevia.vplayer.R;
import cn.eltevia.vplayer.VPlayer;
import cn.eltevia.vplayer.ui.fragment.VBaseFragment;

abstract class VBaseActivity extends FragmentActivity {

    Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        mFragment = createSingleFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, mFragment).commit();
    }

    public abstract Fragment createSingleFragment();

    @Override
    public void onBackPressed() {
        // The activity performs its default back handling only when there is no fragment or when a
        // VBaseFragment returns true; any other fragment type leaves the press unhandled.
        if (mFragment == null) {
            super.onBackPressed();
        }
        if (mFragment instanceof VBaseFragment) {
            if (((VBaseFragment) mFragment).onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VPlayer.getAnalytics().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VPlayer.getAnalytics().onPause(this);
    }
}
