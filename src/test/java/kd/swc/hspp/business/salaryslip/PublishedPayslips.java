package kd.swc.hspp.business.salaryslip;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.Tuple;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.dto.salary.SummaryInfoDTO;
import kd.swc.hspp.business.salaryslip.context.ContextHolder;
import kd.swc.hspp.example.PayslipExample;

/** Empties the tables the example's host writes, then lets it publish its data again; opens a context; slip totals. */
public final class PublishedPayslips {
    private static final String[] TABLES = {"bos_user", "hrpi_employee", "msg_template", "bd_currency", "bd_bebank",
        "hbss_payrollacrelation", "hsas_salaryfile", "hsbs_salaryitem", "hsbs_salaryslipview", "hspp_salarycalendar",
        "hspp_salaryslipstatus", "hspp_salaryslipdetail", "hspp_secretrecord"};

    private PublishedPayslips() {
    }

    public static void reset() {
        for (String table : TABLES) {
            new SWCDataServiceHelper(table).deleteByFilter(new QFilter[0]);
        }
        ContextHolder.destory();
        PayslipExample.setUpHost();
    }

    /** A query context over the parameter's range (the last 12 months), by release time. */
    public static void initLastYear() {
        Tuple<Date, Date> range = ContextHolder.getSalarySlipQueryDateParam();
        ContextHolder.init(range.item1, range.item2);
        ContextHolder.setQueryDate("releasetime");
    }

    /** A slip's totals: ten in the given currency. */
    public static SummaryInfoDTO totals(long currencyId) {
        SummaryInfoDTO totals = new SummaryInfoDTO();
        totals.setTotalSalary(BigDecimal.TEN);
        totals.setCalCurrencyId(currencyId);
        return totals;
    }
}
