/*
 * Shows the body-measurement records passed in through the intent as a list and lets the user
 * update them. Tapping a row either opens AddBodyInfoDialogFragment or opens ArchiveInfoActivity
 * for that record's history. A value entered in the dialog is uploaded through MyRecordProvider,
 * and the server's answer is written into the same list object. When the history screen returns,
 * its value is copied into the list entry of the same type. The adapter, the dialog callback and
 * the result handler all share mList and change it in place, then call notifyDataSetChanged.
 */
package cn.eltevia.sp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.eltevia.common.Log;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.sp.R;
import cn.eltevia.sp.adapter.BodyInfoAdapter;
import cn.eltevia.sp.dataprovider.MyRecordProvider;
import cn.eltevia.sp.fragment.AddBodyInfoDialogFragment;

import java.util.List;

public class AddBodyInfoActivity extends BaseActivity implements BodyInfoAdapter.IBodyInfoListener, AddBodyInfoDialogFragment.OnAddBodyInfoListener, View.OnClickListener {

    public static final String TAG = AddBodyInfoActivity.class.getSimpleName();
    /**
     * Intent key for the ArrayList of RecordsBodyInfo this screen edits. The list is null if the
     * caller left the extra out.
     */
    public static final String KEY_BODY_INFO_LIST = "KEY_BODY_INFO_LIST";

    private RecyclerView mBodyInfoRecyclerView;
    private BodyInfoAdapter mBodyInfoAdapter;
    private List<RecordsBodyInfo> mList;
    private Button mBodyInfoTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before calling super.onCreate, so mList is already in place for anything that call
        // sets up.
        mList = getIntent().getParcelableArrayListExtra(KEY_BODY_INFO_LIST);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getId() {
        return R.layout.activity_add_body_info;
    }

    @Override
    public void initUI() {
        mBodyInfoRecyclerView = (RecyclerView) findViewById(R.id.rv_body_info);
        // The divider decoration is added once here, not in initData, so it is not stacked again.
        mBodyInfoRecyclerView.addItemDecoration(new BodyInfoDividerItemDecoration(this));
        mBodyInfoTip = (Button) findViewById(R.id.btn_bodyinfo_tip);
    }

    @Override
    public void initData() {
        setTitle(getResources().getString(R.string.records_body_title));
        setActionBarShowHome(true);

        mBodyInfoAdapter = new BodyInfoAdapter(mList);
        mBodyInfoAdapter.setBodyInfoListener(AddBodyInfoActivity.this);
        mBodyInfoRecyclerView.setHasFixedSize(true);
        mBodyInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBodyInfoRecyclerView.setAdapter(mBodyInfoAdapter);
        mBodyInfoTip.setOnClickListener(this);
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    public void onAddBodyInfo(int position) {
        Log.i(TAG, "onAddBodyInfo:" + position);
        // The dialog gets the list entry itself, and that same object comes back as oldBodyInfo in
        // addBodyInfo.
        AddBodyInfoDialogFragment.newInstance(mList.get(position)).show(getSupportFragmentManager(), "AddBodyInfoDialogFragment");
    }

    @Override
    public void onShowBodyInfo(int position) {
        Log.i(TAG, "onShowBodyInfo:" + position);
        RecordsBodyInfo bodyInfo = mList.get(position);
        Intent intent = new Intent();
        intent.setClass(this, ArchiveInfoActivity.class);
        intent.putExtra(ArchiveInfoActivity.ARCHIVE_BODY_INFO, bodyInfo);
        // The constant 100 is the request code here and the result code in ArchiveInfoActivity,
        // which is why onActivityResult switches on it.
        startActivityForResult(intent, ArchiveInfoActivity.ARCHIVE_INFO_RESULT_OK);
    }

    @Override
    public void addBodyInfo(AddBodyInfoDialogFragment fragment, final RecordsBodyInfo oldBodyInfo, RecordsBodyInfo newBodyInfo) {
        // Dismissed with state loss allowed, so closing the dialog does not throw if the
        // activity's state has already been saved.
        fragment.dismissAllowingStateLoss();
        Log.i(TAG, "addBodyInfo:" + newBodyInfo.getValue());

        MyRecordProvider.uploadArchiveToServer(newBodyInfo, new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object responseObject) {
                // Only a RecordsBodyInfo reply updates the row, and the value stored is the
                // server's, not the one typed in. Any other reply type is ignored without a
                // message.
                if (responseObject instanceof RecordsBodyInfo) {
                    RecordsBodyInfo bodyInfo = (RecordsBodyInfo) responseObject;
                    oldBodyInfo.setValue(bodyInfo.getValue());
                    mBodyInfoAdapter.notifyDataSetChanged();
                    showMsg(oldBodyInfo.getName() + getString(R.string.user_info_upload_success));

                }
            }

            @Override
            public void onFailure(int errorType) {
                showMsg(getString(R.string.user_info_upload_failure));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ArchiveInfoActivity.ARCHIVE_INFO_RESULT_OK:
                // The record sent back by ArchiveInfoActivity. Its value is the newest history
                // entry, or 0 if that history was empty.
                RecordsBodyInfo bodyInfo = data.getParcelableExtra(ArchiveInfoActivity.ARCHIVE_BODY_INFO);
                if (mList != null) {
                    // Matches by type, not by identity, because the returned record is a parcelled
                    // copy. Only the first entry of that type is updated.
                    for (RecordsBodyInfo info : mList) {
                        if (info.getType() == bodyInfo.getType()) {
                            info.setValue(bodyInfo.getValue());
                            break;
                        }
                    }
                    mBodyInfoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bodyinfo_tip:
                Intent intent = new Intent();
                intent.setClass(this, SPSWebViewActivity.class);
                // Opens a fixed article page in the in-app web view, passing the address under the
                // "URL" extra.
                intent.putExtra("URL", "http://mp.weixin.qq.com/s?__biz=MzAwNzg0NjQ0NQ==&mid=2649868830&idx=1&sn=df33396bdb4c04d36ba34ddebcdb34ad&scene=1&srcid=0630QQRN9lKV61t0ml2rOGpV");
                startActivity(intent);
                break;
        }
    }

    /**
     * Draws a divider line inside the bottom edge of each visible row except the last one.
     */
    public class BodyInfoDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public BodyInfoDividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.add_bodyinfo_line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // onDrawOver paints after the rows, so the line sits on top of the row content rather
            // than in added space.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            // Stops one short of childCount, so no line is drawn under the last visible row.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider overlaps the bottom of the row: a row ending at 200 px, with no
                // margin and a 2 px divider, gets bounds from 198 to 200.
                final int top = child.getBottom() + params.bottomMargin - mDivider.getIntrinsicHeight();
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
