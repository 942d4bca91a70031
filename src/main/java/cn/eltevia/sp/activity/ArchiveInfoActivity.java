/*
 * Shows the dated history of one body-measurement type, chosen by the RecordsBodyInfo passed in
 * the intent. Entries are fetched from MyRecordProvider in pages keyed by a time. A time of 0 asks
 * for the first page and replaces the list, and a later time, taken from the last loaded entry,
 * appends the rows that follow. Swiping at the top reloads, swiping at the bottom loads the next
 * page, and every resume reloads from the start. On leaving, the first entry's value is written
 * into the passed-in record and returned to the caller as the result.
 */
package cn.eltevia.sp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.ArchiveInfo;
import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.common.view.SwipyRefreshLayout;
import cn.eltevia.common.view.SwipyRefreshLayoutDirection;
import cn.eltevia.sp.R;
import cn.eltevia.sp.adapter.ArchiveInfoAdapter;
import cn.eltevia.sp.dataprovider.MyRecordProvider;

import java.util.ArrayList;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public class ArchiveInfoActivity extends BaseActivity implements ArchiveInfoAdapter.IArchiveInfoListener {
    private static final String TAG = ArchiveInfoActivity.class.getSimpleName();
    /**
     * Intent key used both for the record received at start and for the updated record sent back.
     */
    public static final String ARCHIVE_BODY_INFO = "archive_body_info";
    /**
     * Used as the result code in backPre and as the request code in AddBodyInfoActivity.
     */
    public static final int ARCHIVE_INFO_RESULT_OK = 100;
    private SwipyRefreshLayout mRefreshLayout;
    /**
     * Record type sent with each fetch to choose which history to load.
     */
    private int mArchiveInfoType;
    private RecyclerView mArchiveInfoRecyclerView;
    private ArchiveInfoAdapter mArchiveInfoAdapter;
    private ArrayList<ArchiveInfo> mArchiveInfoList;
    private String mTitle;
    private RecordsBodyInfo mBodyInfo;

    private FrameLayout rootView;
    /**
     * The hint view currently added to rootView, if any. It is kept so the old hint can be removed
     * before a new one is added.
     */
    private ViewGroup tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is required, because its name and type are read at once. It is read before
        // super.onCreate so the title and type are set for what that call triggers.
        mBodyInfo = getIntent().getParcelableExtra(ARCHIVE_BODY_INFO);
        mTitle = mBodyInfo.getName();
        mArchiveInfoType = mBodyInfo.getType();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getId() {
        return R.layout.activity_archive_info;
    }

    @Override
    public void initUI() {
        initRefreshLayout();
        mArchiveInfoRecyclerView = (RecyclerView) findViewById(R.id.recycler_archive_info);
        mArchiveInfoRecyclerView.addItemDecoration(new ArchiveInfoDividerItemDecoration(this));
        rootView = (FrameLayout) findViewById(R.id.fl_root);
    }

    @Override
    public void initData() {
        setTitle(mTitle);
        setActionBarShowHome(true);
        // Sets up the progress bar that progressBarShow and progressBarHide toggle around each
        // fetch.
        initProgressBar(getResources().getString(R.string.records_data_loading));

        mArchiveInfoList = new ArrayList<>();
        mArchiveInfoAdapter = new ArchiveInfoAdapter(mArchiveInfoList);
        mArchiveInfoAdapter.setArchiveInfoListener(this);
        mArchiveInfoRecyclerView.setHasFixedSize(true);
        mArchiveInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mArchiveInfoRecyclerView.setAdapter(mArchiveInfoAdapter);
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, which discards any pages loaded by
        // scrolling.
        requestArchiveInfos(0);
    }

    private void initRefreshLayout() {
        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.sl_archive_info_container);
        mRefreshLayout.setColorSchemeResources(R.color.loading_color);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    requestArchiveInfos(0);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // The last row's time is the page cursor. With an empty list there is no
                    // cursor, so the first page is requested instead.
                    if (mArchiveInfoList.size() > 0) {
                        ArchiveInfo archiveInfo = mArchiveInfoList.get(mArchiveInfoList.size() - 1);
                        requestArchiveInfos(archiveInfo.getTime());
                    } else {
                        requestArchiveInfos(0);
                    }
                }
            }
        });

    }

    @Override
    public void onDelArchive(final int position) {
        Log.i(TAG, "onDelArchive" + position);
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.records_alert_del_title)).setMessage(
                getResources().getString(R.string.records_alert_del_desc)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs only after the user confirms, and it uses the position the row had
                // when it was tapped.
                delArchiveInfo(position);
            }
        }).setNegativeButton(android.R.string.no, null).show();
    }

    private void requestArchiveInfos(final long time) {
        // Stops the swipe spinner at once, and the progress bar shows loading until a callback
        // arrives.
        mRefreshLayout.setRefreshing(false);
        progressBarShow();
        MyRecordProvider.fetchArchive(mArchiveInfoType, time, new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object responseObject) {
                progressBarHide();
                // A reply that is not an ArrayList leaves the list and the hint untouched, though
                // the progress bar is already hidden.
                if (responseObject instanceof ArrayList) {
                    ArrayList<ArchiveInfo> res = (ArrayList<ArchiveInfo>) responseObject;
                    // A first-page reply replaces the list, and a later page is appended. Example:
                    // with 20 rows loaded, a bottom swipe with the 20th row's time that returns 20
                    // more gives 40 rows.
                    if (time==0){
                        mArchiveInfoList.clear();
                    }
                    mArchiveInfoList.addAll(res);
                    mArchiveInfoAdapter.notifyDataSetChanged();
                    // The old hint is removed after every successful reply and added back only if
                    // the list is still empty.
                    if (tipView != null) {
                        AddTipView.removeView(tipView, rootView);
                    }

                    if (mArchiveInfoList.size() == 0) {
                        tipView = AddTipView.addTip(ArchiveInfoActivity.this, rootView, null
                                , getString(R.string.no_data), R.mipmap.card_flow_hint_image);
                    }
                }
            }

            @Override
            public void onFailure(int errorType) {
                progressBarHide();
                showMsg("刷新失败");
                // A failed first page clears the list and shows the error hint; a failed later
                // page keeps the rows loaded so far.
                if (time == 0) {
                    mArchiveInfoList.clear();
                    mArchiveInfoAdapter.notifyDataSetChanged();
                    if (tipView != null) {
                        AddTipView.removeView(tipView, rootView);
                    }
                    tipView = AddTipView.addTip(ArchiveInfoActivity.this, rootView, null
                            , getString(R.string.sign_get_data_failure), R.mipmap.card_flow_hint_image);
                }
            }
        });
    }

    @Override
    protected void tapActionBarHome() {
        backPre();
    }

    @Override
    public void onBackPressed() {
        backPre();
    }

    private void backPre() {
        // The value is taken from index 0, so the first row counts as the current value. An empty
        // or never-loaded history reports 0.
        if (mArchiveInfoList != null && mArchiveInfoList.size() > 0) {
            mBodyInfo.setValue(mArchiveInfoList.get(0).getValue());
        } else {
            mBodyInfo.setValue(0f);
        }
        Intent intent = new Intent();
        intent.putExtra(ARCHIVE_BODY_INFO, mBodyInfo);
        // Both the action bar home button and the back key end here, so leaving by either route
        // returns the updated record.
        setResult(ARCHIVE_INFO_RESULT_OK, intent);
        finish();
    }

    private void delArchiveInfo(final int position) {
        // The record is looked up when the user confirms, before the request is sent.
        ArchiveInfo archiveInfo = mArchiveInfoList.get(position);
        MyRecordProvider.delArchiveInfo(archiveInfo.getId(), new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object responseObject) {
                // Removes the record that was deleted, not whatever sits at its position now: a
                // refresh may have replaced the list while the request was pending.
                mArchiveInfoList.remove(archiveInfo);
                mArchiveInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorType) {
                // On failure the list is left exactly as it was.
                showMsg("删除失败");
            }
        });
    }

    /**
     * Draws a divider just below each visible row, including the last one.
     */
    public class ArchiveInfoDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public ArchiveInfoDividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.archive_info_line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the row and its margin: a row ending at 200 px, with no margin and
                // a 2 px divider, gets bounds from 200 to 202.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
