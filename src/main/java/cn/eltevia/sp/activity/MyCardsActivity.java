/*
 * Hosts MyCardsFragment in the container of activity_mycards, under an action bar titled my_card
 * with home shown, and records analytics sessions on resume and pause.
 */
package cn.eltevia.sp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.eltevia.sp.R;
import cn.eltevia.sp.fragment.MyCardsFragment;

import com.umeng.analytics.MobclickAgent;

public class MyCardsActivity extends BaseActivity {
    @Override
    public int getId() {
        return R.layout.activity_mycards;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);
        getSupportActionBar().setTitle(R.string.my_card);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace puts a new MyCardsFragment in the container, removing any fragment already
        // there, and commits immediately.
        ft.replace(R.id.container, new MyCardsFragment()).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
