/*
 * Lists RecordsBodyInfo entries in a RecyclerView, each row showing the entry's name as a title
 * and its value joined with its unit. Each row has two tap targets: the add button is reported as
 * onAddBodyInfo and the row layout as onShowBodyInfo, both with the row's adapter position. The
 * listener is passed into every holder when it is created, so setBodyInfoListener must run before
 * rows are built for them to receive it.
 */
package cn.eltevia.sp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.sp.R;

import java.util.List;

public class BodyInfoAdapter extends RecyclerView.Adapter<BodyInfoAdapter.BodyInfoViewHolder> {

    private static final String TAG = BodyInfoAdapter.class.getSimpleName();

    /**
     * Held by reference and read directly on every bind and count, so a null list shows no rows.
     */
    private List<RecordsBodyInfo> mList;
    private IBodyInfoListener mListener;

    public BodyInfoAdapter(List<RecordsBodyInfo> list) {
        this.mList = list;
        this.mListener = null;
    }

    /**
     * Changes the listener only for holders created afterwards; holders that already exist keep
     * the one they were built with.
     */
    public void setBodyInfoListener(IBodyInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public BodyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.body_info_item, parent, false);
        return new BodyInfoViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(BodyInfoViewHolder holder, int position) {
        RecordsBodyInfo bodyInfo = mList.get(position);
        holder.mTitleTextView.setText(bodyInfo.getName());
        // Value and unit are concatenated with no space, so 170 and "cm" give "170cm".
        holder.mValueTextView.setText(String.format("%s%s", bodyInfo.getValue(), bodyInfo.getUnit()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class BodyInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IBodyInfoListener mListener;

        private Button mAddButton;
        private RelativeLayout mBodyInfoRelativeLayout;
        private TextView mTitleTextView;
        private TextView mValueTextView;

        public BodyInfoViewHolder(View itemView, IBodyInfoListener listener) {
            super(itemView);
            this.mListener = listener;
            mAddButton = (Button) itemView.findViewById(R.id.btn_add_bodyinfo);
            mBodyInfoRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bodyinfo);
            mTitleTextView = (TextView) itemView.findViewById(R.id.tv_bodyinfo_title);
            mValueTextView = (TextView) itemView.findViewById(R.id.tv_bodyinfo_value);

            mAddButton.setOnClickListener(this);
            mBodyInfoRelativeLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id. With a null listener taps do nothing, and
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if a row is tapped while a
            // data change is pending layout.
            switch (v.getId()) {
                case R.id.btn_add_bodyinfo:
                    if (mListener != null) {
                        mListener.onAddBodyInfo(getAdapterPosition());
                    }
                    break;
                case R.id.rl_bodyinfo:
                    if (mListener != null) {
                        mListener.onShowBodyInfo(getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both callbacks receive the adapter position, which indexes into the list given to the
     * constructor.
     */
    public interface IBodyInfoListener {
        void onAddBodyInfo(int position);
        void onShowBodyInfo(int position);
    }
}
