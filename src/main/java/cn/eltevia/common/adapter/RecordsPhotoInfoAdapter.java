/*
 * Lists RecordsPhotoInfo entries as rows, each showing a date formatted as "MM月dd日" and two images
 * taken from getUrl1 and getUrl2. Each holder receives the delete-button visibility and the
 * listener when it is created. Because of this, setShowDelBtn and setRecordsPhotoInfoListener only
 * affect holders created after the call. Delete taps report the holder's adapter position through
 * IRecordsPhotoInfoListener.onDelPhoto.
 */
package cn.eltevia.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.common.Date;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.R;
import cn.eltevia.common.model.RecordsPhotoInfo;
import cn.eltevia.common.volley.VolleyManager;

import java.util.List;

public class RecordsPhotoInfoAdapter extends RecyclerView.Adapter<RecordsPhotoInfoAdapter.BodyInfoViewHolder> {

    private List<RecordsPhotoInfo> mList;

    private IRecordsPhotoInfoListener mListener;

    /**
     * Starts as true in the constructor; it is read only in onCreateViewHolder.
     */
    private Boolean showDelBtn;

    static class BodyInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTimeTextView;

        private Button mDelButton;

        private ImageView mLeftImageView;

        private ImageView mRightImageView;

        private IRecordsPhotoInfoListener mListener;

        public BodyInfoViewHolder(View view, IRecordsPhotoInfoListener listener, Boolean showDelBtn) {
            super(view);
            mListener = listener;
            mTimeTextView = (TextView) view.findViewById(R.id.tv_records_photo_time);
            mDelButton = (Button) view.findViewById(R.id.btn_records_photo_del);
            mLeftImageView = (ImageView) view.findViewById(R.id.iv_left);
            mRightImageView = (ImageView) view.findViewById(R.id.iv_right);

            mDelButton.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
            mDelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_records_photo_del && mListener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder's row has
                // been removed but not yet laid out, so the listener can receive -1.
                mListener.onDelPhoto(getAdapterPosition());
            }
        }
    }

    public RecordsPhotoInfoAdapter(List<RecordsPhotoInfo> list) {
        mList = list;
        mListener = null;
        showDelBtn = true;
    }

    public void setRecordsPhotoInfoListener(IRecordsPhotoInfoListener listener) {
        mListener = listener;
    }

    public void setShowDelBtn(Boolean _showDelBtn) {
        showDelBtn = _showDelBtn;
    }

    @Override
    public BodyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.records_photo_item, parent, false);
        return new BodyInfoViewHolder(view, mListener, showDelBtn);
    }

    @Override
    public void onBindViewHolder(BodyInfoViewHolder holder, int position) {
        RecordsPhotoInfo photoInfo = mList.get(position);

        // getTime is treated as seconds, not milliseconds, when the date is built.
        String timeString = DateUtil.dateFormat(Date.dateWithSeconds(photoInfo.getTime()), "MM月dd日");

        holder.mTimeTextView.setText(timeString);

        VolleyManager.getInstance().requestImage(holder.mLeftImageView, photoInfo.getUrl1(), 0, 0);

        VolleyManager.getInstance().requestImage(holder.mRightImageView, photoInfo.getUrl2(), 0, 0);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList != null ? mList.size() : 0;
    }

    public interface IRecordsPhotoInfoListener {
        void onDelPhoto(int position);
    }
}
