/*
 * Lets the user fill two image slots, left and right, each from the gallery or the camera, and
 * upload both together as a record. A tap on a slot stores which slot it was, then opens the
 * source dialog; the picker base class later calls onImagePicked, which puts the cropped bitmap
 * into that slot and marks it filled. The save menu item appears after the first pick, and
 * pressing it uploads only once both slots are filled. After a successful upload the screen either
 * just finishes or opens the user's record list, depending on an intent flag.
 */
package cn.eltevia.sp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.MyRecordProvider;
import cn.eltevia.sp.util.UserSUtil;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.umeng.analytics.MobclickAgent;

public class SubmitRecordPhotoActivity extends PickImageActivity {
    public static String TAG = SubmitRecordPhotoActivity.class.getSimpleName();
    /**
     * This is the intent extra key. When it is true, a successful upload simply finishes this
     * screen instead of opening MyRecordsPhotoActivity.
     */
    public static String SUBMIT_PHOTO_NEED_BACK = "need_back";
    private boolean mNeedBack = false;
    private static int PHOTO_TYPE_LEFT = 1;
    private static int PHOTO_TYPE_RIGHT = 2;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    /**
     * This holds the slot that the next picked image goes to. It is 0 until a slot is tapped, and
     * onImagePicked ignores the image while it is still 0.
     */
    private int mCurrentPicType = 0;
    /**
     * These two flags are set only in onImagePicked. submitRecord refuses to upload until both are
     * true.
     */
    private boolean mLeftImage = false;
    private boolean mRightImage = false;
    private Button mPhotoTip;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit_record, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.action_save);
        // mSaveTagShowTag becomes true in onImagePicked, and invalidateOptionsMenu there makes
        // this method run again, so the save item shows after the first pick.
        if (mSaveTagShowTag) {
            save.setVisible(true);
        } else {
            save.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                submitRecord();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate, so it is already set for anything that the super
        // call starts.
        mNeedBack = getIntent().getBooleanExtra(SUBMIT_PHOTO_NEED_BACK, false);
        super.onCreate(savedInstanceState);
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
    public int getId() {
        return R.layout.activity_submitrecord;
    }

    @Override
    public void initUI() {
        setActionBarShowHome(true);
        initProgressBar(getString(R.string.photo_upload));
        mImageViewLeft = (ImageView) findViewById(R.id.iv_left);
        mImageViewRight = (ImageView) findViewById(R.id.iv_right);
        mPhotoTip = (Button) findViewById(R.id.btn_photo_tip);
    }

    @Override
    public void initData() {
        setTitle(getString(R.string.photo_add));
        setScale(0.75f);
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentPicType = PHOTO_TYPE_LEFT;
                chooseDialogForPic();
            }
        });
        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentPicType = PHOTO_TYPE_RIGHT;
                chooseDialogForPic();
            }
        });
        mPhotoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SubmitRecordPhotoActivity.this, SPSWebViewActivity.class);
                intent.putExtra("URL", "http://mp.weixin.qq.com/s?__biz=MzAwNzg0NjQ0NQ==&mid=2649868830&idx=1&sn=df33396bdb4c04d36ba34ddebcdb34ad&scene=1&srcid=0630QQRN9lKV61t0ml2rOGpV");
                startActivity(intent);
            }
        });
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    private void submitRecord() {
        // If either slot is still empty, the method shows a message and returns before the
        // progress bar is shown or anything is uploaded.
        if (!mLeftImage || !mRightImage) {
            showMsg(getString(R.string.photo_not_null));
            return;
        }
        Bitmap firstImage;
        Bitmap backImage;
        progressBarShow();
        // A slot's drawable is either a Glide drawable or the BitmapDrawable that setImageBitmap
        // in onImagePicked produces. Both branches take out the plain bitmap that gets uploaded.
        if (mImageViewLeft.getDrawable() instanceof GlideBitmapDrawable) {
            firstImage = ((GlideBitmapDrawable) mImageViewLeft.getDrawable()).getBitmap();
        } else {
            firstImage = ((BitmapDrawable) mImageViewLeft.getDrawable()).getBitmap();
        }
        if (mImageViewRight.getDrawable() instanceof GlideBitmapDrawable) {
            backImage = ((GlideBitmapDrawable) mImageViewRight.getDrawable()).getBitmap();
        } else {
            backImage = ((BitmapDrawable) mImageViewRight.getDrawable()).getBitmap();
        }

        // Both images are compressed to byte arrays here, on the calling thread, before the upload
        // starts.
        byte[] firstCompress = ImageUtil.compressImage(firstImage, 100);
        byte[] backCompress = ImageUtil.compressImage(backImage, 100);

        MyRecordProvider.submitRecordPhoto(firstCompress, backCompress, new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                progressBarHide();
                showMsg(getString(R.string.photo_upload_success));
                // On success the screen always finishes. Without the flag, it first opens the
                // current user's record list with deletion enabled, passing the user id as a
                // string.
                if (mNeedBack) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(SubmitRecordPhotoActivity.this, MyRecordsPhotoActivity.class);
                    intent.putExtra("show_del", true);
                    intent.putExtra("target_id", String.valueOf(UserSUtil.userId()));
                    startActivity(intent);
                    SubmitRecordPhotoActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int error) {
                // On failure the screen stays open with both images kept, so the user can press
                // save again.
                progressBarHide();
                showMsg(getResources().getString(R.string.records_load_fail));
            }
        });

    }

    @Override
    public void onImagePicked() {
        // The save item is turned on even when no slot is selected yet; the guard below only
        // decides whether a slot gets the bitmap.
        mSaveTagShowTag = true;
        invalidateOptionsMenu();
        if (mCroppedBitmap != null && mCurrentPicType != 0) {
            if (mCurrentPicType == PHOTO_TYPE_LEFT) {
                mImageViewLeft.setImageBitmap(mCroppedBitmap);
                mLeftImage = true;
            }
            if (mCurrentPicType == PHOTO_TYPE_RIGHT) {
                mImageViewRight.setImageBitmap(mCroppedBitmap);
                mRightImage = true;
            }
        }
    }

    private void chooseDialogForPic() {
        // Item 0 opens the gallery and item 1 opens the camera, matching the whichButton checks
        // below. The negative button only closes the dialog.
        final String[] items = new String[]{"相册", "拍照"};
        // 自定义dialog选择图片来源
        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitRecordPhotoActivity.this);
        builder.setTitle("");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (whichButton == 0) {
                    tapGallery();
                }
                if (whichButton == 1) {
                    tapCamera();
                }
            }
        })
                .setNegativeButton("取消", null).show();
    }

}
