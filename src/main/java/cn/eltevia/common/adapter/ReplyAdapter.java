/*
 * Binds reply and like notifications into RecyclerView rows, picking one of three bind routines
 * from each model's replyType: coach reply, reply to me, or a like row for any other value. Each
 * routine fills the avatar, the first attached image, name, time and type label. It then routes a
 * row click to the shared OnItemClickListener with the bound position, and finishes with
 * setEndLine to choose the bottom divider. The adapter keeps the list by reference and reads its
 * size for getItemCount.
 */
package cn.eltevia.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.DateUtil;
import cn.eltevia.common.R;
import cn.eltevia.common.model.ReplyInfoModel;
import cn.eltevia.common.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * 回复
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * Held by reference: the two list constructors and setReplyInfoModelList keep the caller's
     * list. Changes to it only show after the caller calls a notify method, because the setter
     * does not notify.
     */
    private List<ReplyInfoModel> mReplyInfoModelList;

    protected Context context;

    public OnItemClickListener mOnItemClickListener;

    /**
     * Starts with an empty list, so getItemCount is 0 until setReplyInfoModelList supplies data.
     */
    public ReplyAdapter(Context context) {
        this.context = context;
        this.mReplyInfoModelList = new ArrayList<>();
    }

    /**
     * Row clicks call mOnItemClickListener with no null check, so a listener has to be set here or
     * through setOnItemClickListener before rows are tapped.
     */
    public ReplyAdapter(Context context, List<ReplyInfoModel> replyInfoModelList, OnItemClickListener onItemClickListener) {
        this.context = context;
        mReplyInfoModelList = replyInfoModelList;
        mOnItemClickListener = onItemClickListener;
    }

    public ReplyAdapter(Context context, List<ReplyInfoModel> replyInfoModelList) {
        this.context = context;
        mReplyInfoModelList = replyInfoModelList;
    }

    public void setReplyInfoModelList(List<ReplyInfoModel> replyInfoModelList) {
        mReplyInfoModelList = replyInfoModelList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ReplyAdapter.ReplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        return new ReplyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_notify_reply_info, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, final int position) {
        ReplyInfoModel info = mReplyInfoModelList.get(position);
        // Only the two constants are matched explicitly; every other replyType value is bound as a
        // like row by setThumb.
        switch (info.replyType) {
            case BaseConstants.NOTIFY_COACH_REPLY:
                setCoachReplay(holder, info, position);
                break;
            case BaseConstants.NOTIFY_ALL_REPLY:
                setAllReplay(holder, info, position);
                break;
            default:
                setThumb(holder, info, position);
                break;
        }
    }

    /**
     * The main line is hidden first and shown again for non-last rows. The last row is where size
     * equals position + 1 (size 5, position 4); it shows the end marker and hides the thumb line.
     * Other rows leave the thumb line as it was.
     */
    private void setEndLine(ReplyViewHolder holder, int position) {
        holder.mItemBottomLine.setVisibility(View.INVISIBLE);
        if(mReplyInfoModelList.size() == position + 1) {
            holder.mItemBottomEnd.setVisibility(View.VISIBLE);
            holder.mItemBottomThumbLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mItemBottomLine.setVisibility(View.VISIBLE);
            holder.mItemBottomEnd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads nickname and avatar directly from the model, not from owner_info as the other two
     * routines do.
     */
    public void setCoachReplay(final ReplyViewHolder holder, ReplyInfoModel info, final int position) {
        holder.mReplyType.setText(R.string.coach_reply);
        holder.mReplyName.setText(info.nickname);
        VolleyManager.getInstance().requestRoundImage(
                holder.mReplyAvatar,
                info.avatar,
                R.mipmap.default_sign_image,
                R.mipmap.default_sign_image
        );
        // Only the first image's URL is used. With null or empty image_info, an empty string is
        // passed to the image request.
        String imageUrl = "";
        if (info.image_info != null && info.image_info.size() != 0) {
            imageUrl = info.image_info.get(0).image_url;
        }
        VolleyManager.getInstance().requestImage(
                holder.mReplyImage,
                imageUrl,
                R.mipmap.default_sign_image,
                R.mipmap.default_sign_image
        );
        holder.mReplyTime.setText(getTimeText(info.create_time));
        holder.mReplyContent.setText(info.content);
        // A reused row may come from a like, which hid the content view.
        holder.mReplyContent.setVisibility(View.VISIBLE);

        // The listener captures the position from this bind; rebinding the holder replaces it with
        // one for the new position.
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.mRelativeLayout, position);
            }
        });

        setEndLine(holder, position);
    }

    /**
     * Takes avatar and nickname from owner_info and uses the mid-size default avatar as both
     * placeholder and error image.
     */
    public void setAllReplay(final ReplyViewHolder holder, ReplyInfoModel info, final int position) {
        holder.mReplyType.setText(R.string.comment_reply_me);
        VolleyManager.getInstance().requestRoundImage(
                holder.mReplyAvatar,
                info.owner_info.avatar,
                R.mipmap.default_mid_avatar,
                R.mipmap.default_mid_avatar
        );

        String imageUrl = "";
        if (info.image_info != null && info.image_info.size() != 0) {
            imageUrl = info.image_info.get(0).image_url;
        }

        VolleyManager.getInstance().requestImage(
                holder.mReplyImage,
                imageUrl,
                R.mipmap.default_sign_image,
                R.mipmap.default_sign_image
        );
        holder.mReplyName.setText(info.owner_info.nickname);
        holder.mReplyTime.setText(getTimeText(info.create_time));
        holder.mReplyContent.setText(info.content);
        holder.mReplyContent.setVisibility(View.VISIBLE);

        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.mRelativeLayout, position);
            }
        });

        setEndLine(holder, position);
    }

    /**
     * Parses the text as a JSON array and returns its first element as a string. For ["a","b"] the
     * result is "a". Text that fails to parse, or an empty array, is returned unchanged because
     * the exception is swallowed.
     */
    public String getUrlFromArray(String url) {
        try{
            JSONArray jsonArray=new JSONArray(new JSONTokener(url));
            if(jsonArray.length()>0){
                url=jsonArray.get(0).toString();
            }
        }catch(Exception e){}
        return url;
    }

    /**
     * Protected so a subclass can change how create_time is formatted for every row type.
     */
    protected String getTimeText(long timestamp) {
        return DateUtil.getSignTime(timestamp);
    }

    /**
     * Passes 0 as placeholder and error image for both requests. It sets no content text, because
     * the content view is hidden below.
     */
    public void setThumb(final ReplyViewHolder holder, ReplyInfoModel info, final int position) {
        VolleyManager.getInstance().requestRoundImage(
                holder.mReplyAvatar,
                info.owner_info.avatar,
                0,
                0
        );
        String imageUrl = "";
        if (info.image_info != null && info.image_info.size() != 0) {
            imageUrl = info.image_info.get(0).image_url;
        }
        VolleyManager.getInstance().requestImage(
                holder.mReplyImage,
                imageUrl,
                0,
                0
        );
        holder.mReplyType.setText(R.string.comment_thumb_me);
        holder.mReplyName.setText(info.owner_info.nickname);
        holder.mReplyTime.setText(getTimeText(info.create_time));
        // GONE rather than INVISIBLE, so the like row takes no space for the missing content.
        holder.mReplyContent.setVisibility(View.GONE);

        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.mRelativeLayout, position);
            }
        });

        setEndLine(holder, position);
    }

    @Override
    public int getItemCount() {
        return mReplyInfoModelList.size();
    }

    /**
     * Looks up every child view once per created row, so binds only set values on the cached
     * fields.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mItemBottomLine;
        public ImageView mItemBottomThumbLine;
        public ImageView mItemBottomEnd;
        public RelativeLayout mRelativeLayout;
        public ImageView mReplyAvatar;
        public TextView mReplyName;
        public TextView mReplyTime;
        public TextView mReplyType;
        public ImageView mReplyImage;
        public TextView mReplyContent;
        public ReplyViewHolder(View itemView) {
            super(itemView);
            mItemBottomLine = (ImageView) itemView.findViewById(R.id.iv_item_bottom_line);
            mItemBottomThumbLine = (ImageView) itemView.findViewById(R.id.iv_item_bottom_thumb_line);
            mItemBottomEnd = (ImageView) itemView.findViewById(R.id.iv_item_bottom_end);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_notify_replay_info);
            mReplyAvatar = (ImageView) itemView.findViewById(R.id.iv_reply_avatar);
            mReplyName = (TextView) itemView.findViewById(R.id.iv_reply_name);
            mReplyTime = (TextView) itemView.findViewById(R.id.iv_notify_reply_time);
            mReplyType = (TextView) itemView.findViewById(R.id.tv_reply_type);
            mReplyImage = (ImageView) itemView.findViewById(R.id.iv_reply_image);
            mReplyContent = (TextView) itemView.findViewById(R.id.tv_notify_reply_content);
        }
    }

    /**
     * Receives the row's RelativeLayout and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
