/*
 * Bundles a visibility flag, a color flag and a date, with an optional payload object, for one
 * displayed data point.
 */
package cn.eltevia.sp.model;

import cn.eltevia.common.Date;

public class DataVisibleInfo {
    public int visibleFlag = 0;
    public int colorFlag = 0;
    public Date mDate;
    public Object userInfo;

    /**
     * Leaves userInfo null; the second constructor also sets it.
     */
    public DataVisibleInfo(int visibleFlag, int colorFlag, Date date) {
        this.visibleFlag = visibleFlag;
        this.colorFlag = colorFlag;
        mDate = date;
    }

    public DataVisibleInfo(int visibleFlag, int colorFlag, Date date, Object info) {
        this.visibleFlag = visibleFlag;
        this.colorFlag = colorFlag;
        mDate = date;
        this.userInfo = info;
    }
}
