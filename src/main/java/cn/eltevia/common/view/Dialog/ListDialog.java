/*
 * Builds a dialog that lists strings, can mark one as selected, and reports which row the user
 * taps. Callers set a title, data, selected position and listener on the Builder, then call
 * create(). create() inflates the list layout, binds a ListDialogAdapter and wires the click
 * callback to the finished dialog. The Builder only holds settings until create() reads them, so
 * setters called afterwards do not change a dialog that is already built.
 */
package cn.eltevia.common.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.eltevia.common.R;
import cn.eltevia.common.adapter.ListDialogAdapter;
import cn.eltevia.common.utils.StringUtil;

import java.util.ArrayList;

public class ListDialog extends Dialog {

    public ListDialog(Context context) {
        super(context);
    }

    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Keeps each setting in a field, and every setter returns this so calls can be chained before
     * create().
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private OnListSelectedListener mOnListSelectedListener;
        /**
         * Starts at -1 and goes to the adapter unchanged when no position is set.
         */
        private int selectedPosition =-1;
        private ArrayList<String> mDatas;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setListDatas(ArrayList<String> datas) {
            this.mDatas = datas;
            return this;
        }

        public Builder setSelectedPosition(int position) {
            this.selectedPosition = position;
            return this;
        }

        public Builder setOnListSelectedListener(OnListSelectedListener onItemClickListener) {
            this.mOnListSelectedListener = onItemClickListener;
            return this;
        }

        public ListDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ListDialog dialog = new ListDialog(mContext);

            View layout = inflater.inflate(R.layout.list_select_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A title that StringUtil.isEmpty rejects falls back to a fixed default, so setTitle
            // is called in both branches and the dialog always gets header text.
            if (!StringUtil.isEmpty(mTitle)) {
                dialog.setTitle(mTitle);
            } else {
                dialog.setTitle("请选择");
            }


            // With null or empty data the list view gets no adapter and no click listener, so the
            // dialog shows an empty list.
            if (mDatas != null && mDatas.size() > 0) {
                ListView listView = (ListView) layout.findViewById(R.id.lv_list_select_dialog);
                ListDialogAdapter adapter = new ListDialogAdapter(mContext);
                adapter.setData(mDatas);
                adapter.setSelectPosition(selectedPosition);
                listView.setAdapter(adapter);

                // The listener is only attached when data is present, so a listener set without
                // data is never called.
                if (mOnListSelectedListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Passes the built dialog and the tapped row index. Nothing here
                            // dismisses the dialog, so closing it is left to the listener.
                            mOnListSelectedListener.OnSelected(dialog, position);
                        }
                    });
                }
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }

    /**
     * Receives the dialog together with the position of the tapped row as reported by the
     * ListView.
     */
    public interface OnListSelectedListener {
        public void OnSelected(ListDialog dialog, int position);
    }

}
