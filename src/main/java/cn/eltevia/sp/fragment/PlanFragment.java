/*
 * Placeholder tab with an empty layout and no UI or data setup, which only registers itself with a
 * host that implements TabFragmentInterface.
 */
package cn.eltevia.sp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.eltevia.common.fragment.BaseFragment;
import cn.eltevia.sp.R;
import cn.eltevia.sp.interfaces.TabFragmentInterface;

public class PlanFragment extends BaseFragment {

    private TabFragmentInterface mInterface;

    @Override
    public int getResId() {
        return R.layout.fragment_plan;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registers only when the host implements the interface, passing true as the profile tab
        // does on attach.
        if (context instanceof TabFragmentInterface) {
            mInterface = (TabFragmentInterface) context;
            mInterface.setTabFragment(PlanFragment.this, true);
        }
    }
}
