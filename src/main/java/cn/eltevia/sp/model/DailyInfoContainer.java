package cn.eltevia.sp.model;

import java.util.ArrayList;

/**
 * One calendar page (a month or a week) of CalendarProvider: its month and its day cells in order.
 */
public class DailyInfoContainer {
    private int mMonth;
    private final ArrayList<DataVisibleInfo> mDailyInfos = new ArrayList<>();

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getMonth() {
        return mMonth;
    }

    public ArrayList<DataVisibleInfo> getDailyInfos() {
        return mDailyInfos;
    }

    public void addDailyInfo(DataVisibleInfo dailyInfo) {
        mDailyInfos.add(dailyInfo);
    }

    public void addDailyInfo(int index, DataVisibleInfo dailyInfo) {
        mDailyInfos.add(index, dailyInfo);
    }
}
