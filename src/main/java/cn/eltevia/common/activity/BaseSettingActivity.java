/*
 * Settings screen built on the base activity's startup order. initUI binds the layout's views,
 * shows the app version and wires the logout button to a confirmation dialog. initData then fills
 * the camp text with the current user's camp names. Confirming the dialog calls the logout hook,
 * which does nothing here and is left for subclasses to override.
 */
package cn.eltevia.common.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.DeviceInfoUtil;
import cn.eltevia.common.utils.StringUtil;

import java.util.List;

public class BaseSettingActivity extends CommonBaseActivity {
    protected TextView mTextViewCampId;
    protected RelativeLayout mRelativeLayout1;
    protected LinearLayout mLinearLayout2;
    protected RelativeLayout mRelativeLayoutCheckUpdata;
    protected TextView mTextViewCheckUpdata;
    protected ImageView mImageViewCheckoutUpdata;

    @Override
    public void moveToMainActivity() {

    }

    @Override
    public int getId() {
        // A positive layout id makes the base onCreate call setContentView before initUI, so every
        // findViewById below resolves against this layout.
        return R.layout.activity_setting;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);

        mTextViewCampId = (TextView) findViewById(R.id.tv_setting_id);
        mRelativeLayout1 = (RelativeLayout) findViewById(R.id.rl_setting_1);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.ll_setting_2);
        mRelativeLayoutCheckUpdata = (RelativeLayout) findViewById(R.id.rl_check_updata);
        mTextViewCheckUpdata = (TextView) findViewById(R.id.tv_check_updata);
        mImageViewCheckoutUpdata = (ImageView) findViewById(R.id.iv_checkout_updata);

        TextView textView = (TextView) findViewById(R.id.textview_version);
        textView.setText(getString(R.string.le_version) + " " + DeviceInfoUtil.getVersionName());

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(BaseSettingActivity.this)
                        .setMessage(getString(R.string.setting_sure_logout))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout hook runs before the dialog is dismissed; in this
                                // class the hook is empty.
                                logout();
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }
        });
    }

    @Override
    public void initData() {
        List<UserChangedInfoModel.CampInfo> campInfos = BaseUserUtil.getCampInfoModels();
        String campNames = "";
        for (UserChangedInfoModel.CampInfo campInfo : campInfos) {
            // Every name is followed by " , ", so the string always ends with a separator that
            // must be trimmed.
            campNames += campInfo.camp_name + " , ";
        }

        if (!StringUtil.isEmpty(campNames)) {
            // lastIndexOf finds the trailing separator. For example, camps "A" and "B" build "A ,
            // B , ", which is cut to "A , B ". With no camps the string stays empty and the text
            // view keeps its layout text.
            campNames = campNames.substring(0, campNames.lastIndexOf(","));
            mTextViewCampId.setText(campNames);
        }
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    /**
     * Called only from the confirmed logout dialog; subclasses put the real sign-out work here.
     */
    protected void logout(){

    }
}
