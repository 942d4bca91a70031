/*
 * Splits a list of DataVisibleInfo into per-month or per-week DailyInfoContainer groups for
 * calendar grids. Each group is padded so its cells line up with weekdays: entries built with -2
 * values are blank cells, and entries built with -1 values are real dates that carry no data. Both
 * builders walk the input once, start a new container whenever the month or week changes, pad the
 * last container to the end of its month or week, and return null rather than an empty list for
 * empty input. Grouping compares each entry only with the current group, so the input's order
 * decides the result.
 */
package cn.eltevia.sp.calendar;

import cn.eltevia.common.Date;
import cn.eltevia.common.DateUtil;
import cn.eltevia.sp.model.DailyInfoContainer;
import cn.eltevia.sp.model.DataVisibleInfo;

import java.util.ArrayList;
import java.util.List;

public class CalendarProvider {


    /**
     * For the first month it adds blank cells for the weekday of the 1st, then -1 cells from the
     * 1st up to the day before the first entry; a first entry on the 5th adds cells for the 1st to
     * the 4th.
     */
    public static ArrayList<DailyInfoContainer> initMonthCalendar(List<DataVisibleInfo> calenderDataList) {
        final Date nowSelf = Date.now();
        ArrayList<DailyInfoContainer> dailyInfoContainers = new ArrayList<>();
        if (calenderDataList.size() == 0) {
            dailyInfoContainers = null;
        } else {
            DailyInfoContainer dailyInfoContainer = new DailyInfoContainer();
            int firstMonthTmp = calenderDataList.get(0).mDate.getCurrentMonth();
            int firstDayMonth = 0;
            int currentDay = calenderDataList.get(0).mDate.getCurrentDayOfMonth();
            int daliyFirstDay = DateUtil.getFirstDayWeek(calenderDataList.get(0).mDate);
            Date currentDate = DateUtil.getFirstDayOfMonth(calenderDataList.get(0).mDate);
            currentDate = Date.dateWithMilliSeconds(currentDate.getTime());
            firstDayMonth = currentDate.getCurrentDayWeek();

            dailyInfoContainer.setMonth(firstMonthTmp);
            addEmptyDaily(firstDayMonth, dailyInfoContainer);
            for (int j = 1; j < currentDay; j++) {
                DataVisibleInfo calenderData = new DataVisibleInfo(-1, -1, currentDate);
                dailyInfoContainer.addDailyInfo(calenderData);
                currentDate = currentDate.oneDayNext();
            }


            // A month change closes the current container and opens a new one led only by weekday
            // blanks, so later months begin directly with their first entry.
            for (int i = 0; i < calenderDataList.size(); i++) {
                int currentMonth = calenderDataList.get(i).mDate.getCurrentMonth();
                if (currentMonth == firstMonthTmp) {
                    dailyInfoContainer.addDailyInfo(calenderDataList.get(i));
                } else {
                    dailyInfoContainers.add(dailyInfoContainer);
                    dailyInfoContainer = new DailyInfoContainer();
                    int firstTMP = DateUtil.getFirstDayWeek(calenderDataList.get(i).mDate);
                    addEmptyDaily(firstTMP, dailyInfoContainer);
                    dailyInfoContainer.addDailyInfo(calenderDataList.get(i));
                    dailyInfoContainer.setMonth(currentMonth);
                    firstMonthTmp = currentMonth;
                }
            }
            // Trailing fill: with the last entry on the 28th of a 30-day month, k takes the values
            // 28 and 29, adding -1 cells for the 29th and 30th.
            int lastDay = calenderDataList.get(calenderDataList.size() - 1).mDate.getCurrentDayOfMonth();
            int endDay = calenderDataList.get(calenderDataList.size() - 1).mDate.getNumberOfDayInMonth();
            Date lastDailyDate = calenderDataList.get(calenderDataList.size() - 1).mDate;
            lastDailyDate = lastDailyDate.oneDayNext();
            for (int k = lastDay; k < endDay; k++) {
                DataVisibleInfo calenderData = new DataVisibleInfo(-1, -1, lastDailyDate);
                dailyInfoContainer.addDailyInfo(calenderData);
                lastDailyDate = lastDailyDate.oneDayNext();
            }
            dailyInfoContainers.add(dailyInfoContainer);
        }
        return dailyInfoContainers;
    }

    /**
     * Adds firstDayWeek - 1 blank cells, so 4 adds three and 1 adds none; the same placeholder
     * object is added every time.
     */
    private static void addEmptyDaily(int firstDayWeek, DailyInfoContainer dailyInfoContainer) {
        Date nowSelf = Date.now();
        DataVisibleInfo calenderData = new DataVisibleInfo(-2, -2, nowSelf, false);
        for (int j = 1; j < firstDayWeek; j++) {
            dailyInfoContainer.addDailyInfo(calenderData);
        }
    }


    public static ArrayList<DailyInfoContainer> initWeekCalendar(List<DataVisibleInfo> calenderDataList) {

        ArrayList<DailyInfoContainer> dailyInfoContainers = new ArrayList<>();
        if (calenderDataList.size() == 0) {
            dailyInfoContainers = null;
        } else {
            DailyInfoContainer dailyInfoContainer = new DailyInfoContainer();
            // If the first entry falls on weekday 3, -1 cells for the two previous days are
            // inserted at index 0, each ahead of the last, so the earliest ends up first.
            // currentDate is then reset to the first entry for the week check below.
            int firstDayWeek = calenderDataList.get(0).mDate.getCurrentDayWeek();
            Date currentDate = calenderDataList.get(0).mDate;
            if (firstDayWeek > 1) {
                for (int j = 1; j < firstDayWeek; j++) {
                    DataVisibleInfo beforeDailyInfo = new DataVisibleInfo(-1, -1, currentDate.oneDayPrevious());
                    dailyInfoContainer.addDailyInfo(0, beforeDailyInfo);
                    currentDate = currentDate.oneDayPrevious();
                }
                currentDate = calenderDataList.get(0).mDate;
            }

            for (int i = 0; i < calenderDataList.size(); i++) {
                // An entry joins the current group if it is in the same week as the date that
                // opened the group; otherwise it starts the next week's container.
                if (calenderDataList.get(i).mDate.isInOnWeek(currentDate)) {
                    dailyInfoContainer.addDailyInfo(calenderDataList.get(i));
                } else {
                    dailyInfoContainers.add(dailyInfoContainer);
                    dailyInfoContainer = new DailyInfoContainer();
                    dailyInfoContainer.addDailyInfo(calenderDataList.get(i));
                    currentDate = calenderDataList.get(i).mDate;
                }
            }
            int lastDay = calenderDataList.get(calenderDataList.size() - 1).mDate.getCurrentDayWeek();
            Date lastDailyDate = calenderDataList.get(calenderDataList.size() - 1).mDate;
            // Pads after the last entry up to weekday 7, so a last entry on weekday 5 adds -1
            // cells for the next two days.
            if (lastDay != 7) {
                for (int k = lastDay + 1; k <= 7; k++) {
                    DataVisibleInfo calenderData = new DataVisibleInfo(-1, -1, lastDailyDate.oneDayNext());
                    dailyInfoContainer.addDailyInfo(calenderData);
                    lastDailyDate = lastDailyDate.oneDayNext();
                }
            }
            dailyInfoContainers.add(dailyInfoContainer);
        }
        return dailyInfoContainers;
    }
}
