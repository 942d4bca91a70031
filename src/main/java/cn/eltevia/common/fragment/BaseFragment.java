package cn.eltevia.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用Fragment基类
 * Inflates getResId() (0: no layout of its own), then calls initUI and initData once the view is
 * set, so that initUI may read getView().
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getResId();

    public abstract void initUI(View view, Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getResId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(getResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view, savedInstanceState);
        initData();
    }
}
