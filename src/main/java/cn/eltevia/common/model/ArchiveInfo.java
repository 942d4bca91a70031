/*
 * Record of one archived measurement (id, type, time, value, unit), set only by the constructor.
 * getValue rounds the stored float to one decimal on every call, and the stored value itself is
 * never changed.
 */
package cn.eltevia.common.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ArchiveInfo {
    private int type;
    private long time;
    private float value;
    private long id;


    public ArchiveInfo(long id, int type, long time, float value, String unit) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.value = value;
        this.unit = unit;
    }

    private String unit;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public float getValue() {
        // US symbols ensure a '.' separator that Float.valueOf can parse back; pattern ##0.0 keeps
        // one decimal, so 72.46 formats as "72.5" and 0.04 as "0.0", with no grouping separators.
        DecimalFormat fnum = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String dd = fnum.format(value);
        return Float.valueOf(dd);
    }


    public String getUnit() {
        return unit;
    }
}
