/*
 * Wraps a list of weight readings. It also finds the lightest or heaviest reading in any given
 * list, comparing the one-decimal weights that getWeight returns.
 */
package cn.eltevia.common.model;

import java.util.List;

public class WeightInfoList {
    public List<WeightInfo> data;
    public static WeightInfo getMinWeightInfo(List<WeightInfo> weightInfoArrayList) {
        // Null or empty input returns null. Otherwise the first entry seeds the scan, which then
        // compares it with itself harmlessly.
        WeightInfo minWeightInfo = weightInfoArrayList == null || weightInfoArrayList.isEmpty() ? null : weightInfoArrayList.get(0);

        if (minWeightInfo != null) {
            for (WeightInfo weightInfo : weightInfoArrayList) {
                // Strict less-than keeps the earliest entry when rounded weights tie. For example,
                // 70.04 and 70.0 both read as 70.0, so whichever comes first stays.
                if (weightInfo.getWeight() < minWeightInfo.getWeight()) {
                    minWeightInfo = weightInfo;
                }
            }
        }
        return minWeightInfo;
    }
    public static WeightInfo getMaxWeightInfo(List<WeightInfo> weightInfoArrayList) {
        WeightInfo maxWeightInfo = weightInfoArrayList == null || weightInfoArrayList.isEmpty() ? null : weightInfoArrayList.get(0);

        if (maxWeightInfo != null) {
            for (WeightInfo weightInfo : weightInfoArrayList) {
                // Strict greater-than likewise keeps the earliest of several equal heaviest
                // readings.
                if (weightInfo.getWeight() > maxWeightInfo.getWeight()) {
                    maxWeightInfo = weightInfo;
                }
            }
        }
        return maxWeightInfo;
    }
}
