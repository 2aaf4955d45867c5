/*
 * The payslip query ranges the salary parameter offers: the last N months, the last N years, or
 * since a given date (yyyy-MM-dd). Each range starts at the beginning of its first day and ends
 * now.
 */
package kd.swc.hspp.business.salaryslip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.Tuple;
import kd.bos.exception.KDBizException;

public enum SalarySlipQueryDateRangeEnum {
    /** 最近N个月 */
    RECENT_MONTHS("1") {
        @Override
        Date getStartDate(int queryNum, String queryDate) {
            return startOfToday(Calendar.MONTH, -queryNum);
        }
    },
    /** 最近N年 */
    RECENT_YEARS("2") {
        @Override
        Date getStartDate(int queryNum, String queryDate) {
            return startOfToday(Calendar.YEAR, -queryNum);
        }
    },
    /** 指定日期起 */
    FROM_DATE("3") {
        @Override
        Date getStartDate(int queryNum, String queryDate) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(queryDate);
            } catch (ParseException e) {
                throw new KDBizException(e.getMessage());
            }
        }
    };

    private final String code;

    SalarySlipQueryDateRangeEnum(String code) {
        this.code = code;
    }

    abstract Date getStartDate(int queryNum, String queryDate);

    private static Date startOfToday(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * (start, now) for the range kind; an unknown or empty kind gives (null, null).
     */
    public static Tuple<Date, Date> getQueryDateRange(String dateRange, int queryNum, String queryDate) {
        for (SalarySlipQueryDateRangeEnum rangeEnum : values()) {
            if (rangeEnum.code.equals(dateRange)) {
                return new Tuple<>(rangeEnum.getStartDate(queryNum, queryDate), new Date());
            }
        }
        return new Tuple<>(null, null);
    }
}
