/*
 * The months of the salary calendar and their display text.
 */
package kd.swc.hspp.common.constants;

import kd.bos.dataentity.resource.ResManager;

public enum MonthEnum {
    JANUARY(1, "1月"),
    FEBRUARY(2, "2月"),
    MARCH(3, "3月"),
    APRIL(4, "4月"),
    MAY(5, "5月"),
    JUNE(6, "6月"),
    JULY(7, "7月"),
    AUGUST(8, "8月"),
    SEPTEMBER(9, "9月"),
    OCTOBER(10, "10月"),
    NOVEMBER(11, "11月"),
    DECEMBER(12, "12月");

    private final int month;

    private final String show;

    MonthEnum(int month, String show) {
        this.month = month;
        this.show = show;
    }

    /**
     * Scans all twelve constants. Month 3 matches MARCH and loads text under the key "MonthEnum_3"
     * in "swc-hspp-common", with "3月" passed as the text, while 0 or 13 match nothing and return
     * "" without any lookup.
     */
    public static String getShowByMonth(int month) {
        for (MonthEnum monthEnum : values()) {
            if (monthEnum.month == month) {
                return ResManager.loadKDString(monthEnum.show, "MonthEnum_" + month, "swc-hspp-common", new Object[0]);
            }
        }
        return "";
    }
}
