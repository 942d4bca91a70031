/*
 * Chooses the hosted fragment from the launching intent: preview mode, which is the default when
 * "extra_is_previewmode" is missing, yields PreviewFragment, and any other value yields
 * VPlayerFragment.
 */
package cn.eltevia.vplayer.ui.activity;

import android.support.v4.app.Fragment;

import cn.eltevia.vplayer.ui.fragment.PreviewFragment;
import cn.eltevia.vplayer.ui.fragment.VPlayerFragment;

public class VPlayerActivity extends VBaseActivity {

    @Override
    public Fragment createSingleFragment(){

        boolean isPreview = getIntent().getBooleanExtra("extra_is_previewmode",true);
        Fragment fragment = isPreview ? new PreviewFragment() : new VPlayerFragment();

        return fragment;
    }
}
