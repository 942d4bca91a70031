package cn.eltevia.common.dataprovider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.common.R;
import cn.eltevia.common.model.RecordInfo;
import cn.eltevia.common.utils.ResourceUtil;
import cn.eltevia.common.utils.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers that fill body-measurement views from RecordInfo objects.
 * processRecordInfoforImages splits the JSON images string into the image1 and image2 fields.
 * setRecordToView first checks that all four text lists hold six views, then sets titles through
 * setRecordTitleToView and shows or hides the sixth row. It then writes each latest value and its
 * change from the comparison record through setUpDownView. Gender 1 uses five measures and gender
 * 0 uses six, adding upper and under chest; any other gender value only changes the sixth row's
 * visibility.
 */
public class RecordProvider {

    /**
     * 处理记录中的图片
     */
    public static void processRecordInfoforImages(RecordInfo recordInfo) {
        String images = recordInfo.getImages();
        if (!StringUtil.isEmpty(images)) {
            try {
                // The array needs at least two entries. With only one, image1 is set before get(1)
                // throws, and the JSONException is caught, leaving image2 untouched.
                JSONArray array = new JSONArray(images);
                recordInfo.setImage1(array.get(0).toString());
                recordInfo.setImage2(array.get(1).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据距离比较变化大小设置view
     * @param upDownView    变化的方向图像
     * @param textViewDes   变化的数字值
     * @param dis           变化的数值
     * @param cm            单位
     */
    public static void setUpDownView(ImageView upDownView, TextView textViewDes, double dis, String cm) {
        // A change of zero or less is labelled as a drop. For example, -1.5 with "cm" produces the
        // drop label, the absolute value 1.5 formatted by StringUtil.formatDouble2, and then "cm".
        String str = (dis <= 0 ? "下降" : "上升") + StringUtil.formatDouble2(Math.abs(dis)) + cm;
        textViewDes.setText(str);

        // The colour and the icon use the same sign test as the label, so all three always agree.
        textViewDes.setTextColor(ResourceUtil.getColor(dis <=0 ? R.color.down_color : R.color.up_color));
        upDownView.setImageResource(dis <=0 ? R.mipmap.ic_down : R.mipmap.ic_up);
    }

    /**
     * 根据性别设置Title值
     * @param textViewTitleList  title
     * @param gender             性别
     */
    public static void setRecordTitleToView(List<TextView> textViewTitleList, int gender) {
        // A list of any other size is left unchanged.
        if (textViewTitleList.size() == 6) {
            // Gender 1 fills only the first five titles, and setRecordToView hides the sixth row
            // for this gender.
            if (gender == 1) {
                textViewTitleList.get(0).setText(ResourceUtil.getString(R.string.chest));
                textViewTitleList.get(1).setText(ResourceUtil.getString(R.string.waist));
                textViewTitleList.get(2).setText(ResourceUtil.getString(R.string.hip));
                textViewTitleList.get(3).setText(ResourceUtil.getString(R.string.bicep));
                textViewTitleList.get(4).setText(ResourceUtil.getString(R.string.thigh));
            }

            // Gender 0 uses all six rows, with upper and under chest in rows 0 and 3.
            if (gender == 0) {
                textViewTitleList.get(0).setText(ResourceUtil.getString(R.string.upper_chest));
                textViewTitleList.get(1).setText(ResourceUtil.getString(R.string.waist));
                textViewTitleList.get(2).setText(ResourceUtil.getString(R.string.hip));
                textViewTitleList.get(3).setText(ResourceUtil.getString(R.string.under_chest));
                textViewTitleList.get(4).setText(ResourceUtil.getString(R.string.bicep));
                textViewTitleList.get(5).setText(ResourceUtil.getString(R.string.thigh));
            }
        }
    }

    /**
     * 设置记录到View
     * @param textViewTitleList 标题
     * @param textViewValueList 值
     * @param textViewDesList   变化值描述
     * @param textViewCmList    单位
     * @param imageViewDesList  变小变大
     * @param recordInfo        最近的一条记录
     * @param originRecordInfo  相对比较的记录值
     * @param gender            性别
     */
    public static void setRecordToView(List<TextView> textViewTitleList, List<TextView> textViewValueList, List<TextView> textViewDesList, List<TextView> textViewCmList,
                                       List<ImageView> imageViewDesList, RecordInfo recordInfo, RecordInfo originRecordInfo, int gender) {
        // The image list's size is not checked, yet index 5 is used below, so it must hold at
        // least six views.
        if (textViewTitleList.size() == 6
                && textViewValueList.size() == 6
                && textViewDesList.size() == 6
                && textViewCmList.size() == 6) {
            setRecordTitleToView(textViewTitleList, gender);
            // The sixth row is hidden for gender 1 and shown for any other value. INVISIBLE keeps
            // its layout space.
            int v = gender == 1 ? View.INVISIBLE : View.VISIBLE;
            textViewTitleList.get(5).setVisibility(v);
            textViewValueList.get(5).setVisibility(v);
            textViewDesList.get(5).setVisibility(v);
            textViewCmList.get(5).setVisibility(v);
            imageViewDesList.get(5).setVisibility(v);

            // Each change is latest minus comparison: a waist of 80 against 82 gives -2 and shows
            // as a drop of 2 cm.
            if (gender == 1) {
                textViewValueList.get(0).setText(String.valueOf(recordInfo.getChest()));
                double dis = recordInfo.getChest() - originRecordInfo.getChest();
                setUpDownView(imageViewDesList.get(0), textViewDesList.get(0), dis, "cm");

                textViewValueList.get(1).setText(String.valueOf(recordInfo.getWaist()));
                dis = recordInfo.getWaist() - originRecordInfo.getWaist();
                setUpDownView(imageViewDesList.get(1), textViewDesList.get(1), dis, "cm");

                textViewValueList.get(2).setText(String.valueOf(recordInfo.getHip()));
                dis = recordInfo.getHip() - originRecordInfo.getHip();
                setUpDownView(imageViewDesList.get(2), textViewDesList.get(2), dis, "cm");

                textViewValueList.get(3).setText(String.valueOf(recordInfo.getBicep()));
                dis = recordInfo.getBicep() - originRecordInfo.getBicep();
                setUpDownView(imageViewDesList.get(3), textViewDesList.get(3), dis, "cm");

                textViewValueList.get(4).setText(String.valueOf(recordInfo.getThigh()));
                dis = recordInfo.getThigh() - originRecordInfo.getThigh();
                setUpDownView(imageViewDesList.get(4), textViewDesList.get(4), dis, "cm");
            }

            // Row order here is upper chest, waist, hip, under chest, bicep, thigh, matching the
            // titles set for gender 0.
            if (gender == 0) {

                textViewValueList.get(0).setText(String.valueOf(recordInfo.getUpper_chest()));
                double dis = recordInfo.getUpper_chest() - originRecordInfo.getUpper_chest();
                setUpDownView(imageViewDesList.get(0), textViewDesList.get(0), dis, "cm");

                textViewValueList.get(1).setText(String.valueOf(recordInfo.getWaist()));
                dis = recordInfo.getWaist() - originRecordInfo.getWaist();
                setUpDownView(imageViewDesList.get(1), textViewDesList.get(1), dis, "cm");

                textViewValueList.get(2).setText(String.valueOf(recordInfo.getHip()));
                dis = recordInfo.getHip() - originRecordInfo.getHip();
                setUpDownView(imageViewDesList.get(2), textViewDesList.get(2), dis, "cm");

                textViewValueList.get(3).setText(String.valueOf(recordInfo.getUnder_chest()));
                dis = recordInfo.getUnder_chest() - originRecordInfo.getUnder_chest();
                setUpDownView(imageViewDesList.get(3), textViewDesList.get(3), dis, "cm");

                textViewValueList.get(4).setText(String.valueOf(recordInfo.getBicep()));
                dis = recordInfo.getBicep() - originRecordInfo.getBicep();
                setUpDownView(imageViewDesList.get(4), textViewDesList.get(4), dis, "cm");

                textViewValueList.get(5).setText(String.valueOf(recordInfo.getThigh()));
                dis = recordInfo.getThigh() - originRecordInfo.getThigh();
                setUpDownView(imageViewDesList.get(5), textViewDesList.get(5), dis, "cm");
            }
        }
    }

}
