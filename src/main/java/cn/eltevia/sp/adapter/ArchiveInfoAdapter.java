/*
 * Shows a list of ArchiveInfo records in a RecyclerView, one row per record with a "MM.dd" date
 * and the value followed by its unit. The adapter inflates rows, fills them from the list on bind,
 * and gives each new holder whatever listener is set at that moment. A tap on a row's delete icon
 * or its value text is reported to IArchiveInfoListener as the row's adapter position.
 */
package cn.eltevia.sp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.common.Date;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.model.ArchiveInfo;
import cn.eltevia.sp.R;

import java.util.List;

public class ArchiveInfoAdapter extends RecyclerView.Adapter<ArchiveInfoAdapter.BodyInfoViewHolder> {

    /**
     * Held by reference, not copied, and read on every bind and count; a null list shows no rows.
     */
    private List<ArchiveInfo> mList;
    private IArchiveInfoListener mListener;

    public ArchiveInfoAdapter(List<ArchiveInfo> list) {
        this.mList = list;
        this.mListener = null;
    }

    /**
     * Only holders created after this call get the new listener, because onCreateViewHolder passes
     * the current value into each holder's constructor, so set it before rows are first built.
     */
    public void setArchiveInfoListener(IArchiveInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public BodyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_info_item, parent, false);
        return new BodyInfoViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(BodyInfoViewHolder holder, int position) {
        ArchiveInfo archiveInfo = mList.get(position);
        // getTime is passed to dateWithSeconds, and the result is formatted as month and day, so a
        // record on 7 March renders as "03.07".
        String timeString = DateUtil.dateFormat(Date.dateWithSeconds(archiveInfo.getTime()), "MM.dd");
        holder.mTimeTextView.setText(timeString);
        // Value and unit are joined with no separator, so 60.5 and "kg" give "60.5kg".
        holder.mValueTextView.setText(String.format("%s%s", archiveInfo.getValue(), archiveInfo.getUnit()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class BodyInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IArchiveInfoListener mListener;

        private ImageView mDelImageView;
        private TextView mTimeTextView;
        private TextView mValueTextView;

        public BodyInfoViewHolder(View itemView, IArchiveInfoListener listener) {
            super(itemView);
            this.mListener = listener;
            mDelImageView = (ImageView) itemView.findViewById(R.id.iv_archive_del);
            mTimeTextView = (TextView) itemView.findViewById(R.id.tv_archive_time);
            mValueTextView = (TextView) itemView.findViewById(R.id.tv_archive_value);

            mDelImageView.setOnClickListener(this);
            mValueTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The delete icon and the value text lead to the same delete callback. A null listener
            // makes the tap do nothing, and getAdapterPosition can be RecyclerView.NO_POSITION
            // (-1) while a data change is not yet laid out.
            switch (v.getId()) {
                case R.id.iv_archive_del:
                case R.id.tv_archive_value:
                    if (mListener != null) {
                        mListener.onDelArchive(getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface IArchiveInfoListener {
        void onDelArchive(int position);
    }
}
