/*
 * Shows one body measurement as a row of name, value, unit and change. init inflates
 * view_records_body_info and binds the four text views. configureInfo fills them from a
 * RecordsBodyInfo and picks the trend text's sign and color from the delta.
 */
package cn.eltevia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.model.RecordsBodyInfo;

public class RecordsBodyInfoView extends RelativeLayout {
  private LayoutInflater mInflater;

  private TextView mNameTextView;
  private TextView mValueTextView;
  private TextView mUnitTextView;
  private TextView mTrendTextView;

  public RecordsBodyInfoView(Context context) {
    super(context);
    mInflater = LayoutInflater.from(context);
    init();
  }

  public RecordsBodyInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mInflater = LayoutInflater.from(context);
    init();
  }

  public RecordsBodyInfoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mInflater = LayoutInflater.from(context);
    init();
  }

  private void init() {
    mInflater.inflate(R.layout.view_records_body_info, this, true);
    mNameTextView = (TextView)findViewById(R.id.body_info_name);
    mValueTextView = (TextView)findViewById(R.id.body_info_value);
    mUnitTextView = (TextView)findViewById(R.id.body_info_unit);
    mTrendTextView = (TextView)findViewById(R.id.body_info_trend);
  }

  @SuppressLint("DefaultLocale")
  public void configureInfo(RecordsBodyInfo recordsBodyInfo) {
    mNameTextView.setText(recordsBodyInfo.getName());
    // The value is rounded to one decimal using the default locale, which also decides the decimal
    // separator.
    mValueTextView.setText(String.format("%.1f", recordsBodyInfo.getValue()));
    mUnitTextView.setText(recordsBodyInfo.getUnit());
    // An exact zero shows as "0.0" plus the unit in the down color. A small positive delta such as
    // 0.04 is not zero, so it falls to the last branch and shows as "+0.0".
    if (recordsBodyInfo.getDelta() == 0) {
      mTrendTextView.setText(String.format("%.1f %s", recordsBodyInfo.getDelta(), recordsBodyInfo.getUnit()));
      mTrendTextView.setTextColor(getResources().getColorStateList(R.color.down_color));
    } else if (recordsBodyInfo.getDelta() < 0) {
      // The delta is negated so the number prints without its own minus sign: -0.3 with unit kg
      // becomes "- 0.3 kg".
      mTrendTextView.setText(String.format("- %.1f %s", -recordsBodyInfo.getDelta(), recordsBodyInfo.getUnit()));
      mTrendTextView.setTextColor(getResources().getColorStateList(R.color.down_color));
    } else {
      mTrendTextView.setText(String.format("+%.1f %s", recordsBodyInfo.getDelta(), recordsBodyInfo.getUnit()));
      mTrendTextView.setTextColor(getResources().getColorStateList(R.color.up_color));
    }
  }
}
