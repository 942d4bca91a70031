/*
 * Abstract base for screens that let the user pick a gallery image or take a camera photo, then
 * crop it. tapGallery and tapCamera launch the picker, and onActivityResult stores the source URI
 * and capture flag before performCrop puts a PickImageFragment over the whole content view.
 * completeCrop removes that fragment and hands control to the subclass through onImagePicked.
 * mSaveTagShowTag is false only while cropping, and the menu is invalidated at each change. The
 * cropped bitmap set by setCroppedBitmap is recycled in onDestroy.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;

import cn.eltevia.common.utils.DeviceInfoUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.fragment.PickImageFragment;

import java.io.File;

public abstract class PickImageActivity extends BaseActivity {

    private PickImageFragment mCropImageFragment;
    protected Uri mOriginalUri;
    protected boolean mIsCapture;
    protected File mFile;
    protected Bitmap mCroppedBitmap;
    /**
     * Edit scale applied to the crop fragment in initUI and again in performCrop. A setScale call
     * takes effect at the next crop.
     */
    private float mScale = 1.0f;

    /**
     * False while the crop fragment is shown and true otherwise. invalidateOptionsMenu follows
     * each change so menu code can react to it.
     */
    public boolean mSaveTagShowTag = true;

    @Override
    public int getId() {
        return -1;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void initUI() {
        mCropImageFragment = new PickImageFragment();
        mCropImageFragment.setmImageViewTouchEditScale(mScale);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCroppedBitmap != null) {
            mCroppedBitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving the previous URI and capture flag in
        // place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.IMAGE_REQUEST_CODE:
                    mIsCapture = false;
                    mOriginalUri = data.getData();
                    performCrop();
                    break;
                case Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    mIsCapture = true;
                    if (!DeviceInfoUtil.hasSdcard()) {
                        showMsg(getResources().getString(R.string.make_sure_has_sdcard));
                        break;
                    }
                    // The URI is rebuilt from the same fixed path that tapCamera passed as
                    // EXTRA_OUTPUT rather than read from the result intent.
                    mFile = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/SProgram/img/tmp.jpg");
                    mOriginalUri = Uri.fromFile(mFile);
                    performCrop();
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onImagePicked();

    /**
     * The crop fragment is removed before onImagePicked runs, and the save flag is restored
     * afterwards.
     */
    public void completeCrop() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(mCropImageFragment).commitAllowingStateLoss();
        onImagePicked();
        mSaveTagShowTag = true;
        invalidateOptionsMenu();
    }

    private void performCrop() {
        // Reuses the fragment created in initUI and creates one only if it is absent. replace on
        // android.R.id.content covers the activity's whole layout.
        if (mCropImageFragment == null) {
            mCropImageFragment = new PickImageFragment();
        }
        mCropImageFragment.setmImageViewTouchEditScale(mScale);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(android.R.id.content, mCropImageFragment).commitAllowingStateLoss();
        mSaveTagShowTag = false;
        invalidateOptionsMenu();
    }

    protected void tapCamera() {
        handleKeyBoard();
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Without external storage, or when the image directory cannot be created, no capture
        // intent is started and no result will arrive.
        if (!DeviceInfoUtil.hasSdcard()) {
            showMsg(getResources().getString(R.string.make_sure_has_sdcard));
            return;
        }
        String avatarPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SProgram/img";
        File out = new File(avatarPath);
        if (!out.exists()) {
            if (!out.mkdirs()) {
                return;
            }
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(avatarPath + "/tmp.jpg")));
        startActivityForResult(intentFromCapture,
                Constants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    protected void tapGallery() {
        handleKeyBoard();
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery
                .setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery,
                Constants.IMAGE_REQUEST_CODE);
    }

    public Uri getUri() {
        return mOriginalUri;
    }

    public boolean getCapture() {
        return mIsCapture;
    }

    public File getFile() {
        return mFile;
    }

    public void setCroppedBitmap(Bitmap bitmap) {
        mCroppedBitmap = bitmap;
    }
}
