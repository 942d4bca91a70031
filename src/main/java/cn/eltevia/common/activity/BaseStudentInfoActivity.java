/*
 * Activity shell for a student profile. It reads the student_id extra and, when the extra is
 * present, places the subclass's profile fragment in the window content area; with no id the
 * activity closes.
 */
package cn.eltevia.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.eltevia.common.fragment.BasePersonInfoFragment;
import cn.eltevia.common.utils.StringUtil;

public abstract class BaseStudentInfoActivity extends CommonBaseActivity {
    public String mStudentId = "";

    @Override
    public void moveToMainActivity() {

    }

    @Override
    public int getId() {
        // Returning 0 makes the base onCreate skip setContentView; the fragment fills
        // android.R.id.content instead.
        return 0;
    }

    @Override
    public void initUI() {
        mStudentId = getIntent().getStringExtra("student_id");

        // finish() only schedules closing, so the fragment transaction below is skipped here.
        if (StringUtil.isEmpty(mStudentId)) {
            finish();
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so only this one fragment occupies the content area.
        ft.replace(android.R.id.content,
                getStudentProfileFragment()).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    public abstract BasePersonInfoFragment getStudentProfileFragment();
}
