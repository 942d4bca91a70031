/*
 * Displays a paged, pull-to-refresh list of sign-in cards that subclasses customise. initUI binds
 * the list, installs item clicks and sets up the refresh layout. initData builds the adapter over
 * the list from getSignInfos, attaches it and loads the first page with MAX_INT as the start id.
 * Later pages start from the id of the last loaded card and can be triggered in three ways: a
 * footer tap, a pull from the bottom or a scroll to the end. The adapter's loading flag stops
 * overlapping page loads, and the handler built in requestSignInfos clears that flag, stops the
 * spinner and then calls the subclass's success or failure hook.
 */
package cn.eltevia.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.R;
import cn.eltevia.common.activity.CommonBaseActivity;
import cn.eltevia.common.adapter.SignInAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.common.listener.ItemClickSupport;
import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.common.view.SwipyRefreshLayout;
import cn.eltevia.common.view.SwipyRefreshLayoutDirection;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class SignInDisplayFragment extends BaseFragment{

    public final static String TAG = SignInDisplayFragment.class.getName();
    /**
     * Initial value of mCampId, which requestSignInfos sends to the provider as the camp id.
     */
    public final static String ALL_CAMPID = "ALL_CAMPID";

    /**
     * Start id that marks a full refresh rather than a next-page load: onSuccess scrolls to the
     * top for it, and onFailure shows the refresh-failure message.
     */
    public final int MAX_INT = Integer.MAX_VALUE;

    protected RecyclerView mSignInDisplayList;
    protected SignInAdapter mSignInAdapter;
    protected ViewGroup tipView;
    protected FrameLayout rootView;

    private LinearLayoutManager mLinearLayoutManager;
    private SwipyRefreshLayout mRefreshLayout;

    protected String mCampId = ALL_CAMPID;

    public SignInDisplayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying SIGN_FLOW_UPDATE redraws the list; the request code is not checked.
        if (resultCode == BaseConstants.SIGN_FLOW_UPDATE) {
            mSignInAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getResId() {
        return R.layout.fragment_sign_in_display;
    }

    @Override
    public void initUI(View view, Bundle savedInstanceState) {
        mSignInDisplayList = (RecyclerView) view.findViewById(R.id.recycler_sign_in_display);
        rootView = (FrameLayout) view.findViewById(R.id.fl_root);
        ItemClickSupport.addTo(mSignInDisplayList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {


            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The last position is the footer only while the adapter has one. Setting loading
                // and notifying before the request lets the adapter redraw with the flag set, and
                // the flag blocks a second tap until the handler clears it.
                if (mSignInAdapter.getHasFooter() && position == mSignInAdapter.getItemCount() - 1) {
                    if(!mSignInAdapter.getLoading()) {
                        if (mSignInAdapter.hasMoreData()) {
                            mSignInAdapter.setLoading(true);
                            mSignInAdapter.notifyDataSetChanged();
                            // The list is non-empty here, because onSuccess enables the footer
                            // only when getSignInfoSize is not zero.
                            requestSignInfos(getSignInfos().get(getSignInfoSize() - 1).cardinfo.id);
                        }
                    }
                } else {
                    // Any position other than the footer is a card, handed to the subclass.
                    clickListItem(position);
                    MobclickAgent.onEvent(getActivity(), "CardDetail_Click");
                }
            }
        });
        initRefreshLayout(view);
    }

    @Override
    public void initData() {
        // setSignInfoAdapter clears the list, so it must run before the first request fills it.
        setSignInfoAdapter();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mSignInDisplayList.setLayoutManager(mLinearLayoutManager);
        mSignInDisplayList.setAdapter(mSignInAdapter);
        requestSignInfos(MAX_INT);
    }

    /**
     * A pull from the top reloads from MAX_INT. A pull from the bottom loads the page after the
     * last card, or, if the list is empty or no data remains, stops the spinner and shows the
     * no-more message.
     */
    private void initRefreshLayout(View view) {
        mRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.sl_sign_in_container);
        mRefreshLayout.setColorSchemeResources(R.color.loading_color);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    requestSignInfos(MAX_INT);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {

                    if (mSignInAdapter.hasMoreData()) {
                        int size = getSignInfoSize();
                        if (size != 0) {
                            requestSignInfos(getSignInfos().get(size - 1).cardinfo.id);
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            ((CommonBaseActivity)getActivity()).showMsg(getActivity().getString(R.string.signin_no_more));
                        }
                    } else {
                        mRefreshLayout.setRefreshing(false);
                        ((CommonBaseActivity)getActivity()).showMsg(getActivity().getString(R.string.signin_no_more));
                    }
                }
            }
        });

        // Fires only on downward scrolls. It loads more once the last item is on screen: for
        // example, 5 visible children from position 15 of 20 items gives 5 + 15 >= 20.
        mSignInDisplayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if(!mSignInAdapter.getLoading()) {
                        if (mSignInAdapter.hasMoreData() && (visibleItemCount + pastVisibleItems >= totalItemCount)) {
                            mSignInAdapter.setLoading(true);
                            if (getSignInfoSize() != 0) {
                                requestSignInfos(getSignInfos().get(getSignInfoSize() - 1).cardinfo.id);
                            }
                        }
                    }
                }
            }
        });
        // The spinner starts here to cover the MAX_INT request from initData; both handler paths
        // turn it off.
        mRefreshLayout.setRefreshing(true);
    }

    //获取打卡数据
    protected void requestSignInfos(final int startId) {
        SucceedAndFailedHandler mHandler = new SucceedAndFailedHandler() {

            @Override
            public void onSuccess(Object obj) {
                mSignInAdapter.setHasFooter(getSignInfoSize() != 0);
                // The provider reports how many cards this request added, as an Integer; for
                // example, 10 keeps paging on and 7 turns it off.
                int incrementNum = (Integer) obj;
                // fewer items than a full page means the end of the list was reached
                if (incrementNum < 10) {
                    mSignInAdapter.setHasMoreData(false);
                } else {
                    mSignInAdapter.setHasMoreData(true);
                }
                mSignInAdapter.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                mSignInAdapter.notifyDataSetChanged();
                // After a next-page load, the list moves down 40dp so the new cards come into
                // view; after a refresh, it jumps to the top.
                if (startId != MAX_INT) {
                    // The response can arrive after the fragment is detached, when getActivity()
                    // returns null and the list is not shown any more.
                    if (getActivity() != null) {
                        mSignInDisplayList.scrollBy(0, DisplayUtil.dip2px(getActivity(), 40));
                    }
                } else {
                    if (mSignInAdapter.getItemCount() > 0) {
                        mSignInDisplayList.scrollToPosition(0);
                    }
                }
                // Called last, once the adapter state and the list position are updated.
                OnRequestDataSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                mSignInAdapter.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                // The message depends on which kind of request failed: a full refresh or a
                // next-page load.
                if (startId == MAX_INT) {
                    if (getActivity() != null) {
                        ((CommonBaseActivity)getActivity()).showMsg("刷新失败");
                    }
                } else {
                    mSignInAdapter.setLoading(false);
                    if (getActivity() != null) {
                        ((CommonBaseActivity)getActivity()).showMsg("加载失败");
                    }
                }
                onRequestDataFailuer();
            }
        };
        requestSignInfos(startId, mHandler);
    }

    /**
     * Treats a null list as empty, so callers can test the size before indexing the last card.
     */
    private int getSignInfoSize() {
        List<CardModel.CardFlow> list = getSignInfos();
        return list == null ? 0 : list.size();
    }

    protected void setSignInfoAdapter() {
        // The adapter is built over the list returned here, and onSuccess only notifies the
        // adapter. An override of getSignInfos or requestSignInfos must therefore put its results
        // into this same list.
        getSignInfos().clear();
        mSignInAdapter = new SignInAdapter(getSignInfos(), (CommonBaseActivity) getActivity(), setShareListener(), getAvatarListener());
    }

    protected List<CardModel.CardFlow> getSignInfos() {
        return SignDisplayProvider.getInstance().getSignInfos();
    }

    /**
     * Default route through SignDisplayProvider with mCampId; subclasses may override it to fetch
     * from elsewhere, keeping the handler contract.
     */
    protected void requestSignInfos(int startId, SucceedAndFailedHandler mHandler) {
        SignDisplayProvider.getInstance().requestSignInfos(mHandler, mCampId, startId);
    }

    /**
     * Supplies the share-click listener given to the adapter when it is built.
     */
    public abstract SignInAdapter.OnShareClickListener setShareListener();

    protected abstract SignInAdapter.OnAvatarClickListener getAvatarListener();

    /**
     * Receives the adapter position of a tapped card, never the footer.
     */
    public abstract void clickListItem(int position);

    /**
     * Called after a failed request, once the loading flag and spinner are reset.
     */
    public abstract void onRequestDataFailuer();


    /**
     * Called after a successful request, once the adapter has been notified and the list scrolled.
     */
    public abstract void OnRequestDataSuccess();
}
