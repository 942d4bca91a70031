/*
 * A screen for preparing a photo: it loads a bitmap at up to half the screen size, lets the user
 * rotate, mirror, pan and zoom it inside a frame, and returns a snapshot of that frame. The host
 * supplies the image with setUri (otherwise a fixed tmp.jpg on external storage is used), the
 * result receiver with setCropImageInterface, and optionally the frame's aspect ratio. initUI
 * sizes the frame and wires the buttons, and initData loads the bitmap and turns wide images
 * upright. On Done, mBitmap is replaced by a capture of the view, so the result is exactly what
 * the frame shows, passed to setCropImageBitmap. Cancel calls tapCropClose.
 */
package cn.eltevia.sp.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.eltevia.common.fragment.BaseFragment;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.DisplayUtils;
import cn.eltevia.sp.view.CropImageInterface;
import cn.eltevia.sp.view.ImageViewTouch;
import cn.eltevia.sp.view.ImageViewTouchBase;

import java.io.File;

public class CropImageFragment extends BaseFragment implements View.OnClickListener{
    private ImageViewTouch mImageViewTouch;
    private Bitmap mBitmap;
    private Uri mUri;
    private CropImageInterface mCropImageInterface;
    /**
     * The frame's width-to-height ratio; the default of 1.0 gives a square frame.
     */
    private float mImageViewTouchEditScale = 1.0f;

    RelativeLayout mRelativeLayoutCropContent;

    /**
     * Has an effect only if called before initUI, the only place the frame size is computed.
     */
    public void setImageViewTouchEditScale(float imageViewTouchEditScale) {
        // Zero or negative values are ignored, so the frame height below is never divided by zero.
        if (imageViewTouchEditScale > 0) {
            mImageViewTouchEditScale = imageViewTouchEditScale;
        }
    }


    @Override
    public void initData() {
        // An already loaded bitmap is reused; otherwise it is loaded from mUri.
        if (mBitmap == null) {
            if (mUri == null) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/SProgram/img/tmp.jpg");
                mUri = Uri.fromFile(file);
            }
            mBitmap = getBitmapFromUri(mUri);
        }

        // rotate images at least 16:10 wide into portrait
        if (mBitmap != null && mBitmap.getHeight() * 16 <= mBitmap.getWidth() * 10) {
            mBitmap = ImageUtil.rotate(mBitmap, 90);
        }

        mImageViewTouch.setImageBitmap(mBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getResId() {
        return R.layout.pre_edit_layout;
    }

    private void setImageViewTouchEditScale() {
        mImageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        ViewGroup.LayoutParams lp = mRelativeLayoutCropContent.getLayoutParams();
        final float mEditWidth = DisplayUtils.getScreenWidth(getActivity());
        // For example, a 1080-wide screen with a scale of 1.5 gives a frame 720 high.
        final float mEditHeight = mEditWidth / mImageViewTouchEditScale;
        lp.width = (int) (mEditWidth);
        lp.height = (int) (mEditHeight);
        mRelativeLayoutCropContent.setLayoutParams(lp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained, so a configuration change creates the fragment again and the bitmap is
        // reloaded.
        setRetainInstance(false);
    }

    @Override
    public void initUI(View mContentView, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) mContentView.findViewById(R.id.pick_image_root);
        mImageViewTouch = (ImageViewTouch) mContentView.findViewById(R.id.edit_image);


        ImageView mIVCancel = (ImageView) mContentView.findViewById(R.id.cancel);
        ImageView mIVCompleted = (ImageView) mContentView.findViewById(R.id.completed);
        ImageView mIVMirror = (ImageView) mContentView.findViewById(R.id.mirror);
        ImageView mIVRotate = (ImageView) mContentView.findViewById(R.id.rotate);

        mRelativeLayoutCropContent = (RelativeLayout) mContentView.findViewById(R.id.crop_container);

        setImageViewTouchEditScale();

        //set listener
        mIVCancel.setOnClickListener(this);
        mIVCompleted.setOnClickListener(this);
        mIVMirror.setOnClickListener(this);
        mIVRotate.setOnClickListener(this);

        mImageViewTouch.setMinScale(1.0f);

        //consume clicks on the root view
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                tapCancel();
                break;
            case R.id.rotate:
                // Each tap turns the image another -90 degrees. mBitmap itself is replaced, so
                // later mirror, rotate and save steps work on the edited image.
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

    public void setCropImageInterface(CropImageInterface cropInterface) {
        this.mCropImageInterface = cropInterface;
    }

    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    protected void tapCancel() {
        // Needs setCropImageInterface to have been called first.
        mCropImageInterface.tapCropClose();
    }

    protected void tapSave() {
        // completeCropImage runs first and replaces mBitmap with the snapshot. Because it always
        // returns true, the callback fires whenever the snapshot and the interface are both
        // non-null.
        if (completeCropImage() && mBitmap != null && mCropImageInterface != null) {
            mCropImageInterface.setCropImageBitmap(mBitmap);
        }
    }

    protected boolean completeCropImage() {
        // Capturing the view bakes the current pan, zoom and frame bounds into the result, which
        // takes the view's size.
        mBitmap = ImageUtil.loadBitmapFromView(mImageViewTouch);
        return true;
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        // Decoding is limited to half the screen in each dimension to keep the bitmap small.
        int maxHeight = DisplayUtil.getScreenHeight(getActivity()) / 2;
        int maxWidth = DisplayUtil.getScreenWidth(getActivity()) / 2;

        return ImageUtil.getBitmapFromUriBySize(getActivity(), uri, maxWidth, maxHeight);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the working bitmap when the fragment is destroyed.
        mBitmap = null;
    }
}
