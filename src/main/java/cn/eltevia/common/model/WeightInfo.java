/*
 * One weight reading with a boxed id, weight and creation time. Any field a constructor leaves out
 * is null.
 */
package cn.eltevia.common.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WeightInfo {

    private Long id;
    private Double weight;
    private Long createtime;

    public WeightInfo() {
    }

    public WeightInfo(Long id) {
        this.id = id;
    }

    public WeightInfo(Long id, Double weight, Long createtime) {
        this.id = id;
        this.weight = weight;
        this.createtime = createtime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getWeight() {
        // US symbols keep the dot as the decimal separator so Double.valueOf can parse the text.
        // For example, 65.36 formats as "65.4" and returns 65.4, while the stored field keeps
        // 65.36.
        DecimalFormat fnum = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String dd = fnum.format(weight);
        return Double.valueOf(dd);
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

}
