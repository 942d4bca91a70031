/*
 * Adapter that shows a list of strings as single-choice rows, one CheckedTextView per string, with
 * only the row at the selected position checked. setData and setSelectPosition each tell the list
 * to redraw.
 */
package cn.eltevia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * The rows of ListDialog: one text each, the selected position (-1: none) checked.
 */
public class ListDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * The value -1 matches no position, so no row is checked.
     */
    private int mSelectPosition = -1;

    public ListDialogAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<String> data) {
        // Keeps the given list itself rather than a copy.
        mData = data;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The cast relies on the root of the platform
        // single-choice row layout being a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(mData.get(position));
        // Every row is set again, so a recycled row never keeps an old check mark.
        row.setChecked(position == mSelectPosition);
        return row;
    }
}
