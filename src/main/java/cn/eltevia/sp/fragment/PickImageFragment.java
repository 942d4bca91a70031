/*
 * Lets the user rotate, mirror and crop a picture before handing it back to PickImageActivity.
 * initUI finds the views, sizes the image view and its rectangle overlay to a window of screen
 * width and width divided by the edit scale, and stores the host activity; initData then loads the
 * bitmap from the activity's URI, turns wide pictures upright and displays it. Rotate and mirror
 * replace mBitmap in place, and "completed" maps the visible window back to bitmap pixels to crop
 * it. Both cancel and save end by calling completeCrop on the activity, with a null bitmap on
 * cancel.
 */
package cn.eltevia.sp.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.eltevia.common.fragment.BaseFragment;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.PickImageActivity;
import cn.eltevia.sp.util.DisplayUtils;
import cn.eltevia.sp.view.ImageViewTouch;
import cn.eltevia.sp.view.ImageViewTouchBase;
import cn.eltevia.sp.view.RectangleView;

/**
 * 裁剪图片的页面.
 */

public class PickImageFragment extends BaseFragment implements View.OnClickListener {

    ImageViewTouch mImageViewTouch;

    RectangleView mRectangleView;

    ImageView mIVCancel;

    ImageView mIVCompleted;

    ImageView mIVMirror;

    ImageView mIVRotate;

    private Bitmap mBitmap;
    private PickImageActivity mActivity;
    /**
     * Width-to-height ratio of the crop window; the window height is the screen width divided by
     * this, so the default 1 gives a square.
     */
    private float mImageViewTouchEditScale = 1f;
    private float mEditWidth;
    private float mEditHeight;

    /**
     * Non-positive ratios are ignored to avoid dividing by zero or a negative height; the value
     * only takes effect if set before initUI sizes the views.
     */
    public void setmImageViewTouchEditScale(float mImageViewTouchEditScale) {
        if (mImageViewTouchEditScale <= 0) {
            return;
        }
        this.mImageViewTouchEditScale = mImageViewTouchEditScale;
    }

    @Override
    public void initData() {
        // The bitmap is loaded only once; this relies on initUI having already stored mActivity.
        if (null == mBitmap) {
            mBitmap = getBitmapFromUri(mActivity.getUri());
        }

        //横向图片旋转为竖向
        if (null != mBitmap && mBitmap.getHeight() * 16 <= mBitmap.getWidth() * 10) {
            // Pictures at least 1.6 times as wide as tall are turned 90 degrees, e.g. 1600x1000
            // rotates (16000 <= 16000) while 1500x1000 does not (16000 > 15000).
            mBitmap = ImageUtil.rotate(mBitmap, 90);
        }

        if (null != mBitmap) {
            mImageViewTouch.setImageBitmap(mBitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getResId() {
        return R.layout.pre_edit_layout;
    }

    /**
     * Gives the image view and the rectangle overlay the same size, screen width by width divided
     * by the scale, e.g. 1080 wide at scale 0.75 gives 1440 high, so the overlay marks exactly the
     * crop window.
     */
    private void setmImageViewTouchEditScale() {
        mImageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        ViewGroup.LayoutParams lp = mImageViewTouch.getLayoutParams();
        mEditWidth = DisplayUtils.getScreenWidth(getActivity());
        mEditHeight = mEditWidth / mImageViewTouchEditScale;
        lp.width = (int) mEditWidth;
        lp.height = (int) mEditHeight;
        mImageViewTouch.setLayoutParams(lp);

        lp = mRectangleView.getLayoutParams();
        lp.width = (int) mEditWidth;
        lp.height = (int) mEditHeight;
        mRectangleView.setLayoutParams(lp);
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mImageViewTouch = (ImageViewTouch) view.findViewById(R.id.edit_image);
        mRectangleView = (RectangleView) view.findViewById(R.id.rectangle_view);
        mIVCancel = (ImageView) view.findViewById(R.id.cancel);
        mIVCompleted = (ImageView) view.findViewById(R.id.completed);
        mIVMirror = (ImageView) view.findViewById(R.id.mirror);
        mIVRotate = (ImageView) view.findViewById(R.id.rotate);
        setmImageViewTouchEditScale();
        mIVCancel.setOnClickListener(this);
        mIVCompleted.setOnClickListener(this);
        mIVMirror.setOnClickListener(this);
        mIVRotate.setOnClickListener(this);
        mActivity = (PickImageActivity) getActivity();
        mImageViewTouch.setMinScale(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                tapCancel();
                break;
            case R.id.rotate:
                // Rotating or mirroring swaps in a new bitmap, so later crops and the saved result
                // use the transformed picture.
                mBitmap = ImageUtil.rotate(mBitmap, -90);
                mImageViewTouch.setImageBitmap(mBitmap);
                break;
            case R.id.mirror:
                mBitmap = ImageUtil.mirrorBitmap(mBitmap);
                mImageViewTouch.setImageBitmap(mBitmap);
                break;
            case R.id.completed:
                tapSave();
                break;
        }
    }

    /**
     * Cancelling reports a null bitmap before completing, so the activity receives no image.
     */
    private void tapCancel() {
        if (null != mActivity) {
            mActivity.setCroppedBitmap(null);
        }
        finish();
    }

    private void tapSave() {
        // The bitmap is handed back only when a host and a loaded bitmap exist and the crop step
        // returns true; completion runs in every case.
        if (null != mActivity && null != mBitmap) {
            if (completeCropImage() && null != mBitmap) {
                mActivity.setCroppedBitmap(mBitmap);
            }
        }
        finish();
    }

    private void finish() {
        if (null != mActivity) {
            mActivity.completeCrop();
        }
    }

    /**
     * Maps the on-screen window back into bitmap pixels. Example: a 1000x800 bitmap drawn at rect
     * left -200, top -100, size 2000x1600 with a 1080x1080 window gives origin (100, 50) and crop
     * size 540x540; the end points 640 and 590 stay inside 1000 and 800, so it crops (100, 50,
     * 540, 540).
     */
    private boolean completeCropImage() {
        boolean result = true;
        RectF bitmapRect = mImageViewTouch.getBitmapRect();
        float scaleCanvasW = bitmapRect.width();
        float scaleCanvasH = bitmapRect.height();

        float originalX = Math.abs(bitmapRect.left) / scaleCanvasW * mBitmap.getWidth();
        float originalY = Math.abs(bitmapRect.top) / scaleCanvasH * mBitmap.getHeight();
        float cropW = mEditWidth / bitmapRect.width() * mBitmap.getWidth();
        float cropH = mEditHeight / bitmapRect.height() * mBitmap.getHeight();
        int cropX = (int) (originalX + cropW) - mBitmap.getWidth();
        int cropY = (int) (originalY + cropH) - mBitmap.getHeight();
        // If the window runs past the right edge the crop takes the full width from x 0, past the
        // bottom edge the full height from y 0; when it runs past both no crop is applied.
        if (cropX <= 0 && cropY <= 0) {
            mBitmap = ImageUtil.cropImage(mBitmap, (int) originalX, (int) originalY, (int) cropW, (int) cropH);
        } else if (cropX > 0 && cropY <= 0) {
            mBitmap = ImageUtil.cropImage(mBitmap, 0, (int) originalY, mBitmap.getWidth(), (int) cropH);
        } else if (cropX <= 0 && cropY > 0) {
            mBitmap = ImageUtil.cropImage(mBitmap, (int) originalX, 0, (int) cropW, mBitmap.getHeight());
        } else if (cropX <= 0 || cropY <= 0) {
            result = false;
        }
        return result;
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        // Decodes at half the screen size in each dimension to keep the bitmap's memory use down.
        int h = DisplayUtil.getScreenHeight(mActivity) / 2;
        int w = DisplayUtil.getScreenWidth(mActivity) / 2;
        return ImageUtil.getBitmapFromUriBySize(mActivity, uri, w, h);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bitmap reference when the fragment is destroyed.
        mBitmap = null;
    }
}
