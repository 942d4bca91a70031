/*
 * Shows a preview image read from a local path and shares a rendered picture to WeChat chat or
 * Moments. A tap on either button disables both buttons, records the target, and, when no image
 * file exists yet, goes to createImage. createImage renders the share layout to a bitmap and saves
 * it. tapShareType then re-enters the same tap method, which now finds mImagePath set and calls
 * WechatShareTool. mImagePath and mCurrentShareType carry the state across that round trip, and
 * initData can start a share at once from the FORCE_SHARE_TYPE extra.
 */
package cn.eltevia.common.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Date;
import cn.eltevia.common.R;
import cn.eltevia.common.oauth.ThirdShareParams;
import cn.eltevia.common.oauth.WechatShareTool;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.utils.RxUtil;

import rx.functions.Action1;
import rx.functions.Func1;

public class ShareActivity extends CommonBaseActivity {

    private ImageView mHeader;
    private ImageButton mShareWechat;
    private ImageButton mShareWechatmoments;
    /**
     * Stays null until createImage saves a file. Later taps reuse that file without rendering
     * again.
     */
    protected String mImagePath = null;
    /**
     * Set by each tap before createImage runs, and read by tapShareType after saving so the share
     * goes to the button that was tapped.
     */
    private ShareType mCurrentShareType = null;

    @Override
    public int getId() {
        return R.layout.activity_share;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);
        setTitle(getString(R.string.share));

        // Path of the header image shown at the top of the preview.
        String shareHeader = getIntent().getStringExtra("SHARE_PATH");

        mHeader = (ImageView) findViewById(R.id.iv_share_header);
        Bitmap bitmap = ImageUtil.getLoacalBitmap(shareHeader);
        mHeader.setImageBitmap(bitmap);

        mShareWechat = (ImageButton) findViewById(R.id.share_wechat);
        mShareWechatmoments = (ImageButton) findViewById(R.id.share_wechatmoments);

        mShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapShareWechat();
            }
        });

        mShareWechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapShareWechatmoments();
            }
        });
    }

    @Override
    public void initData() {
        // A value of 0 means no forced share. A value equal to BaseConstants.FORCE_SHARE_WECHAT
        // clicks the chat button, and any other non-zero value clicks Moments.
        int shareType = getIntent().getIntExtra("FORCE_SHARE_TYPE", 0);
        if (shareType != 0) {
            if (shareType == BaseConstants.FORCE_SHARE_WECHAT) {
                mShareWechat.performClick();
            } else {
                mShareWechatmoments.performClick();
            }
            // performClick has already run the tap, which scheduled its own re-enable. This call
            // marks both buttons unclickable again without scheduling another one.
            disableShareBtn(false);
        }
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {
        return;
    }

    /**
     * On the first tap with no file, this goes to createImage. After the save, tapShareType calls
     * this method again and the else branch shares the file. Each pass calls disableShareBtn, so
     * each pass schedules another re-enable.
     */
    public void tapShareWechatmoments() {
        disableShareBtn();
        mCurrentShareType = ShareType.shareWechatMoments;
        if (mImagePath == null) {
            createImage();
        } else {
            ThirdShareParams sp = new ThirdShareParams(); // add photo to parameters class
            sp.setImagePath(mImagePath);

            // add share to wechat call
            WechatShareTool.shareToWechatCircle(sp, false);

        }
    }

    public void tapShareWechat() {
        disableShareBtn();
        mCurrentShareType = ShareType.shareWechat;
        if (mImagePath == null) {
            createImage();
        } else {
            // add photo to parameters class
            ThirdShareParams sp = new ThirdShareParams();
            sp.setImagePath(mImagePath);

            // add share to wechat call
            WechatShareTool.shareToWechat(sp, false);

        }
    }

    private void disableShareBtn() {
        disableShareBtn(true);
    }

    /**
     * With needAutoEnable true, both buttons become clickable again 3000 ms later on the main
     * thread. A tap at time 0 is re-enabled at 3 s. With false, they stay unclickable.
     */
    private void disableShareBtn(boolean needAutoEnable) {
        mShareWechat.setClickable(false);
        mShareWechatmoments.setClickable(false);
        if (needAutoEnable) {
            RxUtil.delayRunMainThread(3000L, new Func1() {
                @Override
                public Object call(Object o) {

                    mShareWechat.setClickable(true);
                    mShareWechatmoments.setClickable(true);
                    return null;
                }
            });
        }
    }

    protected void createImage() {
        // Rendering happens inside a main-thread callback 200 ms later, because shareCreateImage
        // changes view visibility.
        RxUtil.delayRunMainThread(200L, new Func1() {
            @Override
            public Object call(Object o) {
                final Bitmap bitmap = shareCreateImage();
                showMsg(getString(R.string.shareing));
                RxUtil.ioToUIThreadWithDelay(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long aLong) {
                        try {
                            // The file is named from the current time. If the save throws, the
                            // error is only printed and mImagePath stays null, so tapShareType
                            // shows the failure message.
                            String fileString = ImageUtil.getSharedPath(Date.now());
                            ImageUtil.saveBitmap(fileString, bitmap);
                            mImagePath = fileString;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        tapShareType();
                    }
                });
                return null;
            }
        });
    }

    /**
     * The footer is shown and the button row hidden only while rl_share_info_final is captured, so
     * the picture has the footer and not the buttons. Both are then put back. The result is passed
     * through compressBitmap with 800.
     */
    public Bitmap shareCreateImage() {
        View view = findViewById(R.id.rl_share_content);
        View shareView = view.findViewById(R.id.rl_share_info_final);
        view.findViewById(R.id.iv_share_footer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rl_share_bt).setVisibility(View.GONE);
        Bitmap shareBitmap = ImageUtil.loadBitmapFromView(shareView);
        view.findViewById(R.id.iv_share_footer).setVisibility(View.GONE);
        view.findViewById(R.id.rl_share_bt).setVisibility(View.VISIBLE);

        return ImageUtil.compressBitmap(shareBitmap, 800);
    }

    @Override
    public void moveToMainActivity() {

    }

    /**
     * A null path means the save failed. Otherwise the tap method for the recorded target runs
     * again, and mCurrentShareType was set by that tap before createImage was reached.
     */
    protected void tapShareType() {
        if (mImagePath == null) {
            showMsg(getString(R.string.share_paint_screen_failure));
        } else {
            switch (mCurrentShareType) {
                case shareWechat:
                    tapShareWechat();
                    break;
                case shareWechatMoments:
                    tapShareWechatmoments();
                    break;
            }
        }
    }

    public enum ShareType {
        shareWechat,
        shareWechatMoments,
    }
}
