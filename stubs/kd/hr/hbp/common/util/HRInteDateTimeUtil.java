/*
 * Stand-in for the HR platform's date formatting by entity field: every date field shows as
 * yyyy-MM-dd.
 */
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HRInteDateTimeUtil {
    public static String formatDate(String entityName, String fieldName, Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
