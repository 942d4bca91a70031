/*
 * Hosts a subclass-supplied sign-in card fragment for one student, named by the "student_id"
 * extra, and finishes at once when that extra is missing or empty. Umeng analytics is told of each
 * resume and pause.
 */
package cn.eltevia.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.eltevia.common.R;
import cn.eltevia.common.fragment.SignInDisplayFragment;
import cn.eltevia.common.utils.StringUtil;

import com.umeng.analytics.MobclickAgent;

public abstract class StudentCardsActivity extends CommonBaseActivity {
    /**
     * Set once in initUI from the intent, and public.
     */
    public String mStudentId;

    @Override
    public int getId() {
        return R.layout.activity_student_cards;
    }

    @Override
    public void initUI() {
        // finish() does not return from this method, so with an empty id the title and fragment
        // transaction are skipped here.
        mStudentId = getIntent().getStringExtra("student_id");
        if (StringUtil.isEmpty(mStudentId)) {
            finish();
            return;
        }
        setActionBarShowHome(true);
        // getSupportActionBar can return null, so the title is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.signin_card);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever sits in the container for a new fragment from
        // getStudentCardsFragment each time initUI runs.
        ft.replace(R.id.container, getStudentCardsFragment()).commit();
    }

    protected abstract SignInDisplayFragment getStudentCardsFragment();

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

    @Override
    public void moveToMainActivity() {

    }
}
