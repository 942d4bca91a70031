/*
 * Shows a single bind-WeChat button and sends each tap to the abstract bindWechat, which
 * subclasses implement.
 */
package cn.eltevia.common.activity;

import android.view.View;
import android.widget.Button;

import cn.eltevia.common.R;

public abstract class WechatLoginActivity extends CommonBaseActivity {

    /**
     * Package-private, and assigned only in initUI.
     */
    Button mBindWechat;

    @Override
    public int getId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    public void initUI() {
        mBindWechat = (Button) findViewById(R.id.bt_bind_wechat);
        mBindWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindWechat();
            }
        });
    }

    public abstract void bindWechat();
}
