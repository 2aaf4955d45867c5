/*
 * Checks the calendar decorator over the example's published slips. setUp empties the example's
 * tables and republishes its data; each test opens a last-12-months context and wraps the calendar
 * service in an EncryptCalendarDecorator; tearDown destroys the context so the next test starts
 * fresh. getSalaryCalendarData(type, mask) groups slips into month entries, newest month first,
 * and the decorator keeps its model map in the view's page cache.
 */
package kd.swc.hspp.business.salaryslip.calendardata;

import static kd.swc.hspp.example.PayslipExample.NEW_SLIP_ID;
import static kd.swc.hspp.example.PayslipExample.OLD_SLIP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.swc.hsbp.common.dto.salary.StructureSalaryDTO;
import kd.swc.hsbp.common.dto.salary.SummaryInfoDTO;
import kd.swc.hspp.business.salaryslip.PublishedPayslips;
import kd.swc.hspp.business.salaryslip.context.ContextHolder;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCalendarDTO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCalendarVO;
import kd.swc.hspp.common.model.SalaryCalendarModel;
import kd.swc.hspp.example.PayslipExample;

public class SalarySlipCalendarServiceTest {
    /**
     * Shared by every calendar() call; its page cache holds the model map between calls.
     */
    private final FormView view = new FormView(new FormShowParameter());

    @Before
    public void setUp() {
        PublishedPayslips.reset();
    }

    @After
    public void tearDown() {
        ContextHolder.destory();
    }

    private EncryptCalendarDecorator calendar() {
        // Must run before the service is built, because it opens the context that later queries
        // read.
        PublishedPayslips.initLastYear();
        return new EncryptCalendarDecorator(PayslipExample.newCalendarService(), view);
    }

    private static SalaryCalendarDTO slip(List<SalaryCalendarVO> months, int month, int index) {
        // First index picks the month entry, second the slip inside it.
        return months.get(month).getData().get(index);
    }

    @Test
    public void calendarGroupsSlipsByMonthWithRoundedPay() {
        EncryptCalendarDecorator calendar = calendar();
        // Type "0" shows 11,345.68 for the newest slip, "1" shows the totals (12,345.68 and
        // 9,000.01), and "2" shows an empty pay; all use grouping and two decimals.
        List<SalaryCalendarVO> months = calendar.getSalaryCalendarData("0", false);
        assertEquals(2, months.size());
        SalaryCalendarModel newest = calendar.getSalaryCalendarModelMap().get(NEW_SLIP_ID);
        assertEquals(Integer.valueOf(newest.getMonth()), months.get(0).getMonth());
        assertEquals(newest.getMonth() + "月", months.get(0).getShow());
        SalaryCalendarDTO dto = slip(months, 0, 0);
        assertEquals(String.valueOf(NEW_SLIP_ID), dto.getId());
        assertEquals("2026年工资", dto.getCaption());
        assertTrue(dto.getDateRange().matches("\\d{4}-\\d{2}-01 ~ \\d{4}-\\d{2}-\\d{2}"));
        assertEquals("待确认", dto.getShowConfirm());
        assertEquals("¥", dto.getCurrencySign());
        assertEquals("11,345.68", dto.getPay());
        assertEquals("8,000.00", slip(months, 1, 0).getPay());

        List<SalaryCalendarVO> totals = calendar.getSalaryCalendarData("1", false);
        assertEquals("12,345.68", slip(totals, 0, 0).getPay());
        assertEquals("9,000.01", slip(totals, 1, 0).getPay());
        assertEquals("", slip(calendar.getSalaryCalendarData("2", false), 0, 0).getPay());

        // Masking replaces the pay with "******" and drops the currency sign; an empty pay stays
        // empty.
        SalaryCalendarDTO masked = slip(calendar.getSalaryCalendarData("0", true), 0, 0);
        assertEquals("******", masked.getPay());
        assertEquals("", masked.getCurrencySign());
        assertEquals("", slip(calendar.getSalaryCalendarData("2", true), 0, 0).getPay());
    }

    @Test
    public void sameMonthSlipsShareOneEntryAndMissingAmountShowsDash() {
        // Slip 706 is published a minute before the newest release with only a total salary, on a
        // view without confirmation. It therefore joins the newest month as the second slip,
        // showing "-" with no sign and no confirm text.
        PayslipExample.save("hsbs_salaryslipview", "id", 502L, "isneedconfirm", false, "isshowpayflow", false);
        Date newRelease = PayslipExample.daysAgo(5);
        SummaryInfoDTO noNet = new SummaryInfoDTO();
        noNet.setTotalSalary(BigDecimal.ONE);
        noNet.setCalCurrencyId(PayslipExample.CURRENCY_ID);
        DynamicObject bonus = PayslipExample.newCalendar(706L, PayslipExample.EMPLOYEE_ID, "奖金",
                new Date(newRelease.getTime() - 60000));
        bonus.set("salaryviewv", 502L);
        PayslipExample.publish(bonus, noNet, new StructureSalaryDTO(), "1", false);

        List<SalaryCalendarVO> months = calendar().getSalaryCalendarData("0", false);
        assertEquals(2, months.get(0).getData().size());
        SalaryCalendarDTO dto = slip(months, 0, 1);
        assertEquals("706", dto.getId());
        assertEquals("-", dto.getPay());
        assertEquals("", dto.getCurrencySign());
        assertEquals("", dto.getShowConfirm());
    }

    @Test
    public void modelMapIsKeptInThePageCacheUntilRemoved() {
        EncryptCalendarDecorator calendar = calendar();
        // The first call stores the map as JSON under "cache_key_car_map"; the second rebuilds it
        // from the cache, so the object differs but the JSON matches.
        Map<Long, SalaryCalendarModel> fromService = calendar.getSalaryCalendarModelMap();
        assertNotNull(view.getPageCache().get("cache_key_car_map"));
        Map<Long, SalaryCalendarModel> fromCache = calendar.getSalaryCalendarModelMap();
        assertNotSame(fromService, fromCache);
        assertEquals(JSON.toJSONString(fromService), JSON.toJSONString(fromCache));
        SalaryCalendarModel cached = fromCache.get(OLD_SLIP_ID);
        assertTrue(cached.getShowPayFlow());
        assertEquals(2, cached.getScale());
        assertEquals(2, cached.getSalarySlipEncryModel().getSecretKeyList().size());

        // Setting a map replaces the cached one; removeDataCache drops it, so the next read
        // recomputes both slips.
        calendar.setSalaryCalendarModelMap(Collections.singletonMap(OLD_SLIP_ID, cached));
        assertEquals(1, calendar.getSalaryCalendarModelMap().size());
        calendar.removeDataCache();
        assertEquals(2, calendar.getSalaryCalendarModelMap().size());
    }
}
