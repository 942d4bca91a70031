/*
 * Lists a student's archived record photos in a RecyclerView, loading them page by page through
 * RecordPhotoProvider and letting the user delete an entry after confirming. The intent extras
 * read at creation fix which student's photos load and whether the adapter shows delete buttons.
 * Every load goes through requestArchiveImage, where a time of 0 replaces the list and the last
 * item's time fetches the next page and appends it. onResume and a top swipe reload from 0, a
 * bottom swipe pages, and the adapter reports delete taps back through onDelPhoto. A failed load
 * empties the list and overlays one failure tip on the root frame.
 */
package cn.eltevia.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.eltevia.common.Log;
import cn.eltevia.common.R;
import cn.eltevia.common.adapter.RecordsPhotoInfoAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.RecordPhotoProvider;
import cn.eltevia.common.model.RecordsPhotoInfo;
import cn.eltevia.common.view.SwipyRefreshLayout;
import cn.eltevia.common.view.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public class RecordsPhotoActivity extends CommonBaseActivity implements RecordsPhotoInfoAdapter.IRecordsPhotoInfoListener {

    /**
     * Intent extra keys: callers put the student id under the first key and a boolean for showing
     * delete buttons under the second.
     */
    public static final String RECORD_PHOTO_TARGET_ID = "target_id";
    public static final String RECORD_PHOTO_SHOW_DEL = "show_del";
    private static final String TAG = RecordsPhotoActivity.class.getSimpleName();
    private RecyclerView mRecordsPhotoRecyclerView;
    /**
     * Handed to the adapter in initData; afterwards it is only mutated in place, always followed
     * by notifyDataSetChanged, and never reassigned.
     */
    private ArrayList<RecordsPhotoInfo> mRecordsPhotoList;
    private RecordsPhotoInfoAdapter mRecordsPhotoAdapter;
    private SwipyRefreshLayout mRefreshLayout;
    private String mStudentId;
    /**
     * The failure tip currently added to rootView, kept so the next load can remove it before
     * another one is added.
     */
    private ViewGroup tipView;
    private FrameLayout rootView;
    private Boolean showDelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so both values are already set if the base class's creation
        // leads to initData, which hands showDelBtn to the adapter. A missing delete flag defaults
        // to true, and a missing id leaves mStudentId null.
        mStudentId = getIntent().getStringExtra(RECORD_PHOTO_TARGET_ID);
        showDelBtn = getIntent().getBooleanExtra(RECORD_PHOTO_SHOW_DEL,true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getId() {
        return R.layout.activity_records_photo;
    }

    @Override
    public void initUI() {
        // Runs first so mRefreshLayout exists before any load, since requestArchiveImage uses it.
        initRefreshLayout();
        mRecordsPhotoRecyclerView = (RecyclerView) findViewById(R.id.recycler_records_photo);
        mRecordsPhotoRecyclerView.addItemDecoration(new RecordsPhotoDividerItemDecoration(this));
        rootView = (FrameLayout) findViewById(R.id.fl_root);
    }

    @Override
    public void initData() {
        setTitle(getString(R.string.record_photo_title));
        setActionBarShowHome(true);
        initProgressBar(getResources().getString(R.string.records_data_loading));
        mRecordsPhotoList = new ArrayList<>();
        mRecordsPhotoAdapter = new RecordsPhotoInfoAdapter(mRecordsPhotoList);
        mRecordsPhotoAdapter.setRecordsPhotoInfoListener(this);
        mRecordsPhotoAdapter.setShowDelBtn(showDelBtn);
        // setHasFixedSize tells RecyclerView that adapter content changes don't alter its own
        // size, so it can skip relaying itself out on updates.
        mRecordsPhotoRecyclerView.setHasFixedSize(true);
        mRecordsPhotoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecordsPhotoRecyclerView.setAdapter(mRecordsPhotoAdapter);
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the start on every resume, including a return from another screen, so a
        // successful response replaces any pages already loaded.
        requestArchiveImage(0);
    }

    @Override
    public void moveToMainActivity() {

    }

    private void initRefreshLayout() {
        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.sl_records_photo_container);
        mRefreshLayout.setColorSchemeResources(R.color.loading_color);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    requestArchiveImage(0);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Paging uses the last item's time as the cursor: if the final item's getTime
                    // is 1500, the request passes 1500 and the response is appended. With no items
                    // there is no cursor, so it falls back to a full reload.
                    if (mRecordsPhotoList.size() > 0) {
                        RecordsPhotoInfo photoInfo = mRecordsPhotoList.get(mRecordsPhotoList.size() - 1);
                        requestArchiveImage(photoInfo.getTime());
                    } else {
                        requestArchiveImage(0);
                    }
                }
            }
        });
    }

    @Override
    public void onDelPhoto(final int position) {
        Log.i(TAG, "onDelPhoto:" + position);
        // Deletion waits for the user to confirm; the negative button's null listener only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.records_alert_del_title))
                .setMessage(getResources().getString(R.string.records_alert_del_desc))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delPhotoInfo(position);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void requestArchiveImage(final long time) {
        // The swipe indicator is dismissed at once, and the activity's own progress bar shows the
        // wait instead.
        mRefreshLayout.setRefreshing(false);
        progressBarShow();
        RecordPhotoProvider.fetchArchiveImage(mStudentId, time, new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                progressBarHide();
                // A successful response that isn't an ArrayList only hides the progress bar and
                // leaves the list and any tip untouched.
                if (obj instanceof ArrayList<?>) {
                    @SuppressWarnings("unchecked")
                    ArrayList<RecordsPhotoInfo> list = (ArrayList<RecordsPhotoInfo>) obj;
                    // Time 0 means a fresh load, so old items are dropped before adding; any other
                    // time appends the next page after the existing items.
                    if (time == 0) {
                        mRecordsPhotoList.clear();
                    }
                    mRecordsPhotoList.addAll(list);
                    mRecordsPhotoAdapter.notifyDataSetChanged();
                    if (tipView != null) {
                        AddTipView.removeView(tipView, rootView);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                progressBarHide();
                showMsg(getString(R.string.record_reflash_failure));
                // The list is cleared on failure whatever time was requested, so a failed page
                // load also empties the items already shown.
                mRecordsPhotoList.clear();
                mRecordsPhotoAdapter.notifyDataSetChanged();
                // The previous tip is removed before the new one is added, so repeated failures
                // leave a single tip on rootView.
                if (tipView != null) {
                    AddTipView.removeView(tipView, rootView);
                }
                tipView = AddTipView.addTip(RecordsPhotoActivity.this, rootView, null,
                        RecordsPhotoActivity.this.getString(R.string.sign_get_data_failure), R.mipmap.card_flow_hint_image);
            }
        });
    }

    private void delPhotoInfo(final int position) {
        // Guards the index: with 3 items, position 2 is fetched and deleted, while position 3
        // returns without any request.
        if (mRecordsPhotoList.size() >= position + 1) {
            RecordsPhotoInfo photoInfo = mRecordsPhotoList.get(position);
            RecordPhotoProvider.delArchiveImage(photoInfo.getId(), new SucceedAndFailedHandler() {
                @Override
                public void onSuccess(Object obj) {
                    // The list can change while the delete request is pending, for example when a
                    // reload replaces it, so the size is checked again before removing by
                    // position.
                    if (mRecordsPhotoList.size() > position) {
                        mRecordsPhotoList.remove(position);
                    }
                    mRecordsPhotoAdapter.notifyDataSetChanged();
                    showMsg(getString(R.string.record_delete_success));
                }

                @Override
                public void onFailure(int errorCode) {
                    showMsg(getString(R.string.record_delete_failure));
                }
            });
        }
    }

    public class RecordsPhotoDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public RecordsPhotoDividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.add_bodyinfo_line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
