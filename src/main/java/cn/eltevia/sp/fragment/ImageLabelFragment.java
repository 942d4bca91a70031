/*
 * Lets the user place draggable text labels over an image in a container sized to the screen width
 * by three quarters of it, then exports the labelled image as a bitmap and the labels as
 * fractional positions. initUI binds and sizes the views and wires the listeners; initData then
 * starts keyboard tracking, which needs the root view that initUI stored, and calls the host's
 * init hook. Touching the image while the keyboard is down records a point and opens the keyboard.
 * The add button builds a label through generateLabelView, and addLabel places it at that point
 * 100 ms later. mLabelViews mirrors the labels in the container and is what getLabelModes and the
 * icon-visibility methods walk.
 */
package cn.eltevia.sp.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.eltevia.common.SProgramTextWatcher;
import cn.eltevia.common.fragment.BaseFragment;
import cn.eltevia.common.model.LabelModel;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.BaseActivity;
import cn.eltevia.sp.view.DragTouchListener;
import cn.eltevia.sp.view.LabelFragmentInitData;
import cn.eltevia.sp.view.LabelView;
import cn.eltevia.sp.view.OnRemoveIconClickListener;

import java.util.ArrayList;

import prompt.ledongli.cn.suggestive.toasts.CustomToast;

public class ImageLabelFragment extends BaseFragment {
    /**
     * Resource id of the placeholder image; 0 means none was set, and initUI then picks the meal
     * default. It is shown at startup and again when the remove icon is tapped, so setDefaultImage
     * must run before initUI to affect the first display.
     */
    private int mDefaultImage;

    private RelativeLayout mContainerView;
    private RelativeLayout mRelatvieLayoutRoot, mButtonAdd;

    private LinearLayout mLinearLayoutProcessSelec;
    private EditText mEditText;
    private ImageView mImageView, mImageViewRemove;
    /**
     * Written only by the global layout listener in controlKeyboardLayout. The image touch handler
     * reads it to choose between recording a point and opening the keyboard, or calling
     * handleKeyBoard.
     */
    private boolean mKeyBoardUp;

    private OnRemoveIconClickListener mListener;

    /**
     * Every label made by generateLabelView, in creation order. An entry leaves only when its
     * fade-out ends, so a label still fading counts toward the limit of 20.
     */
    private ArrayList<LabelView> mLabelViews;
    private LabelFragmentInitData mInitDataListener;
    private BaseActivity mActivity;
    /**
     * Point in the image view's own coordinates where the next label goes; -1 in either field
     * means no point, and addLabel then uses the image centre.
     */
    private float mTouchX;
    private float mTouchY;


    @Override
    public int getResId() {
        return R.layout.layout_image_process;
    }

    @Override
    public void initData() {
        mTouchX = -1;
        mTouchY = -1;
        mLabelViews = new ArrayList<>();
        // Uses mRelatvieLayoutRoot, so initUI must have run first or this throws a
        // NullPointerException.
        controlKeyboardLayout(mRelatvieLayoutRoot);

        // Runs after mLabelViews exists, so a host callback that adds labels through
        // addLabelByLabelView finds the list ready.
        if (mInitDataListener != null) {
            mInitDataListener.initFragmentData();
        }

    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        if (mDefaultImage == 0) {
            mDefaultImage = R.mipmap.default_sign_image_meal;
        }
        mActivity = (BaseActivity) getActivity();
        mRelatvieLayoutRoot = (RelativeLayout) view.findViewById(R.id.rl_image_process_root);
        mContainerView = (RelativeLayout) view.findViewById(R.id.marker_content);
        mLinearLayoutProcessSelec = (LinearLayout) view.findViewById(R.id.ll_image_process);
        mEditText = (EditText) view.findViewById(R.id.edt_label_input);
        mButtonAdd = (RelativeLayout) view.findViewById(R.id.btn_add_label);
        mImageView = (ImageView) view.findViewById(R.id.iv_drag);
        mImageViewRemove = (ImageView) view.findViewById(R.id.iv_sign_image_back_icon);


        ViewGroup.LayoutParams layoutParams = mContainerView.getLayoutParams();
        layoutParams.width = DisplayUtil.getScreenWidth(getActivity());
        // Divides before multiplying, in integer arithmetic: a width of 1082 gives 1082 / 4 = 270,
        // times 3 = 810. addLabelByLabelView repeats this expression, so stored y fractions map
        // back onto the same height.
        layoutParams.height = DisplayUtil.getScreenWidth(getActivity()) / 4 * 3;
        mContainerView.setLayoutParams(layoutParams);
        mImageView.setImageResource(mDefaultImage);
        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(new SProgramTextWatcher(mEditText, null, 18));  //这是添加标签

        setListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

    }

    public void setListener() {
        // Setting a click listener makes the root clickable, so taps on its empty areas are
        // consumed there.
        mRelatvieLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The cap counts labels that are still fading out, since they leave
                    // mLabelViews only when the fade ends.
                    if (mLabelViews.size() >= 20) {
                        mActivity.showMsg("最多只能添加二十个标签哦");
                        return;
                    }
                    addLabel(content);
                    // addLabel has already taken the text, so clearing the field now does not
                    // affect the label that appears 100 ms later.
                    mEditText.setText("");
                    mActivity.handleKeyBoard();
                } else {
                    CustomToast.shortShow(mActivity, "标签输入不要为空哦!");
                }
            }

        });

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            // Runs for every event of a gesture, not just the press. Until the layout listener
            // sees the keyboard, each event overwrites the point, so the last one decides where
            // the next label goes. Returning false leaves the event unconsumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mKeyBoardUp) {
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    mActivity.showKeyBoard(mEditText);
                } else {
                    mActivity.handleKeyBoard();
                }

                return false;
            }
        });

        // Resets only the image and the cursor; labels already placed stay on the container, and
        // the host is told through mListener.
        mImageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageView.setImageResource(mDefaultImage);
                mEditText.setCursorVisible(false);
                if (mListener != null) {
                    mListener.onRemoveClick(v);
                }
            }
        });
    }

    public void setEditTextCursorVisible(boolean visiable) {
        // Guards against calls made before initUI has bound the field.
        if (mEditText != null) {
            mEditText.setCursorVisible(visiable);
        }
    }

    public void setRemoveListener(OnRemoveIconClickListener listener) {
        mListener = listener;

    }

    /**
     * Unlike setEditTextCursorVisible there is no null check, so this needs initUI to have run.
     */
    public void setBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setLabelFragmentListener(LabelFragmentInitData initData) {
        mInitDataListener = initData;
    }


    public void setDefaultImage(int default_pic) {
        mDefaultImage = default_pic;
    }

    /**
     * Hides the image remove icon and every label's delete icon before drawing the container, so
     * they do not appear in the bitmap. Neither is restored here; a caller that keeps the page on
     * screen must call setRemoveIconVisibility and setAllDeleteIconVisibility to bring them back.
     */
    public Bitmap getBitmapWithLabels() {
        mImageViewRemove.setVisibility(View.GONE);
        setAllDeleteIconVisibility(View.INVISIBLE);
        return ImageUtil.loadBitmapFromView(mContainerView);
    }

    /**
     * 设置所有标签上删除按钮的显示/隐藏
     *
     * @param visibility
     */

    public void setAllDeleteIconVisibility(int visibility) {
        for (LabelView labelView : mLabelViews) {
            labelView.getImageRemove().setVisibility(visibility);
        }
    }

    /**
     * 图片处理页面上"移除图片"按钮的显示/隐藏
     *
     * @param visibility
     */

    public void setRemoveIconVisibility(int visibility) {
        mImageViewRemove.setVisibility(visibility);
    }

    /**
     * Turns each label's getX/getY into fractions of the container size, rounded to two decimals.
     * It writes them back onto the label, then copies direction, text and position into a new
     * model. The container must be laid out, since a width or height of 0 makes the divisions
     * meaningless.
     */
    public ArrayList<LabelModel> getLabelModes() {
        ArrayList<LabelModel> list = new ArrayList<>();
        for (LabelView view : mLabelViews) {
            // Must match the 24dp that addLabelByLabelView subtracts when it restores a label with
            // direction 1.
            int dip = 24;
            LabelModel mode = new LabelModel();

            if (view.getDirection() == 1) {


                // Example: x 500, 24dp = 72 px on a 3x screen, width 1080: (500 + 72) / 1080 =
                // 0.5296, times 100 = 52.96, rounds to 53, divided by 100 gives 0.53. Math.round
                // returns an int here, so the float cast keeps the last division from being
                // integer division.
                view.setPositionX((float) Math.round((view.getX() + DisplayUtil.dip2px(getActivity(), dip)) / mContainerView.getWidth() * 100) / 100);

            } else {
                view.setPositionX((float) Math.round(view.getX() / mContainerView.getWidth() * 100) / 100);
            }

            // Same two-decimal rounding: y 405 in a height of 810 gives 0.5.
            view.setPositionY((float) Math.round(view.getY() / mContainerView.getHeight() * 100) / 100);


            mode.setDirection(view.getDirection());
            mode.setContent(view.getLabelText());
            mode.setLocationX(view.getPositionX());
            mode.setLocationY(view.getPositionY());

            list.add(mode);

        }
        return list;
    }


    /**
     * Rebuilds a saved label from its fractional position. The fraction is scaled by screen width
     * and three quarters of it, the same size initUI gives the container. A label saved with
     * direction 1 is turned again, and the 24dp that getLabelModes added to its x is taken off.
     */
    public void addLabelByLabelView(final LabelView label) {
        // generateLabelView already adds the label to the container and to mLabelViews. The touch
        // listener makes it draggable, and its onCheck flips the direction through
        // changeDirection.
        final LabelView labelView = generateLabelView(label.getLabelText());

        final DragTouchListener dragTouchListener = new DragTouchListener(mActivity, labelView) {

            @Override
            public void onCheck() {
                labelView.changeDirection();
            }

            @Override
            public void onLongCheck() {
            }
        };
        labelView.setOnTouchListener(dragTouchListener);
        // Kept hidden until the delayed run positions it, so it is not seen at the container's
        // top-left first.
        labelView.setVisibility(View.INVISIBLE);
        labelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                labelView.setVisibility(View.VISIBLE);

                // Example: positionX 0.25 on a 1080 px screen gives x 270. With direction 1 and
                // 24dp = 72 px, x becomes 198 once the direction is turned back.
                float x = DisplayUtil.getScreenWidth(getActivity()) * label.getPositionX();
                if (label.getDirection() == 1) {
                    labelView.changeDirection();
                    x -= DisplayUtil.dip2px(getActivity(), 24);
                }

                // positionY 0.5 with width 1080 gives 1080 / 4 * 3 * 0.5 = 405.
                float y = (DisplayUtil.getScreenWidth(getActivity()) / 4) * 3 * label.getPositionY();

                dragTouchListener.moveView(labelView, x, y);

            }
        }, 100);
    }


    /**
     * The listener is never removed and runs on every layout pass, keeping mKeyBoardUp and the
     * bottom bar in step with the keyboard.
     */
    private void controlKeyboardLayout(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        root.getWindowVisibleDisplayFrame(r);
                        int screenHeight = root.getRootView().getHeight();
                        // Example: root height 1920 and visible bottom 1180 give 740, above 100,
                        // so the keyboard counts as up and the process bar is hidden. A difference
                        // of 100 or less counts as down.
                        int heightDifference = screenHeight - r.bottom;
                        //如果当前窗口可见区域与屏幕的高度差大于某个数值，则定义为键盘显示
                        if (heightDifference > 100) {
                            mLinearLayoutProcessSelec.setVisibility(View.GONE);
                            mKeyBoardUp = true;
                        } else {
                            mLinearLayoutProcessSelec.setVisibility(View.VISIBLE);
                            mKeyBoardUp = false;
                        }
                    }
                });
    }


    /**
     * 将标签添加到图片上
     *
     * @param content
     */
    private void addLabel(String content) {
        // Called only from the add button, after the empty-text and count checks.
        final LabelView labelView = generateLabelView(content);
        final DragTouchListener dragTouchListener = new DragTouchListener(mActivity, labelView) {
            @Override
            public void onCheck() {
                labelView.changeDirection();
            }

            @Override
            public void onLongCheck() {

            }
        };
        labelView.setOnTouchListener(dragTouchListener);
        labelView.setVisibility(View.INVISIBLE);
        labelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                labelView.setVisibility(View.VISIBLE);
                // Pulses the label text size from 14 to 18.2 and back over one second.
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.3F, 1.0f);
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float cVal = (Float) animation.getAnimatedValue();
                        labelView.setLabelTextSize(14 * cVal);
                    }
                });
                animator.start();

                // Falls back to the image centre when no point was recorded. The int halves are
                // stored as floats, so an image of 1080 x 810 gives (540, 405).
                if (mTouchX == -1 || mTouchY == -1) {
                    mTouchX = mImageView.getWidth() / 2;
                    mTouchY = mImageView.getHeight() / 2;
                }

                dragTouchListener.moveView(labelView, mTouchX, mTouchY);

                // Resets the point to the centre after each placement, so a later label added
                // without a new touch goes to the centre, not to the previous touch. The -1 marker
                // is therefore seen only before the first label.
                if (mTouchX != mImageView.getWidth() / 2 || mTouchY != mImageView.getHeight() / 2) {
                    mTouchX = mImageView.getWidth() / 2;
                    mTouchY = mImageView.getHeight() / 2;
                }
            }
        }, 100);
    }

    /**
     * Adds the label to both the container and mLabelViews at once, so callers get a view already
     * in the hierarchy. Every label starts with direction 0.
     */
    private LabelView generateLabelView(String content) { //生成自定义的view，view里放置标签文字和关闭按钮
        final LabelView labelView = new LabelView(mActivity);
        labelView.setLabelText(content);
        labelView.setDirection(0);
        labelView.setGravity(Gravity.CENTER);
        //label 添加
        mContainerView.addView(labelView);
        mLabelViews.add(labelView);

        labelView.getImageRemove().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the remove icon fades the label over 800 ms. Attaching the listener
                // right after start is early enough, because the animation cannot end before this
                // click handler returns.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(labelView, "alpha", 1.0f, 0.0f);
                animatorX.setDuration(800);
                animatorX.start();
                // Removal from the container and from mLabelViews waits for the fade to end. Until
                // then the label still counts toward the limit and is still returned by
                // getLabelModes.
                animatorX.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //label 移除
                        mContainerView.removeView(labelView);
                        mLabelViews.remove(labelView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        return labelView;

    }
}
