/*
 * Exercises ContextHolder, which loads the current employee's published payslips from the rows
 * that PublishedPayslips and PayslipExample prepare. It then serves them as status rows, decoded
 * calendar models, currency and view maps, sum-view groupings and per-user preferences. Results
 * are kept between calls, as the assertSame checks show, so a test calls ContextHolder.init()
 * before it changes the calendar set, the query date or the plug-ins. Each test starts from
 * PublishedPayslips.reset() and ends with ContextHolder.destory(), so no loaded state reaches the
 * next test.
 */
package kd.swc.hspp.business.salaryslip.context;

import static kd.swc.hspp.example.PayslipExample.EMPLOYEE_ID;
import static kd.swc.hspp.example.PayslipExample.NEW_SLIP_ID;
import static kd.swc.hspp.example.PayslipExample.OLD_SLIP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.sdk.swc.hspp.business.extpoint.ISalarySlipQueryExtPlugin;
import kd.sdk.swc.hspp.common.events.SalarySlipEmployeeVerifyEventArgs;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.dto.salary.StructureSalaryDTO;
import kd.swc.hspp.business.salaryslip.PublishedPayslips;
import kd.swc.hspp.common.model.SalaryCalendarModel;
import kd.swc.hspp.common.model.SalarySlipSumDetailModel;
import kd.swc.hspp.example.PayslipExample;

public class ContextHolderTest {

    /** An extension plug-in that grants every query; found only through the loader below. */
    public static class GrantingQueryExtPlugin implements ISalarySlipQueryExtPlugin {
        @Override
        public void beforeSalarySlipSetQueryEmployeeVerify(SalarySlipEmployeeVerifyEventArgs verifyEvent) {
            verifyEvent.setHavePerm(Boolean.TRUE);
        }
    }

    @Before
    public void setUp() {
        PublishedPayslips.reset();
    }

    @After
    public void tearDown() {
        // Clears the holder's cached slips, models and maps; without this the next test would read
        // this test's data.
        ContextHolder.destory();
    }

    /**
     * Reduces status rows to their calendar ids so order and membership can be compared as a list;
     * the dotted path also reads a reference that is stored only as its id.
     */
    private static List<Long> calendarIds(DynamicObject[] status) {
        return Arrays.stream(status).map(row -> row.getLong("salarycalendar.id")).collect(Collectors.toList());
    }

    /**
     * Publishes a calendar with PublishedPayslips' totals in the given currency, an empty salary
     * structure and show-amount type "0", which getShowAmountType() reports back.
     */
    private static void publish(DynamicObject calendar, long currencyId) {
        PayslipExample.publish(calendar, PublishedPayslips.totals(currencyId), new StructureSalaryDTO(), "0", false);
    }

    @Test
    public void readsTheEmployeesPublishedSlipsDecoded() {
        // Distractors: slip 703 belongs to employee 2002, and slip 704 was paid 400 days ago,
        // before the default start twelve months back at midnight. Neither may appear below.
        publish(PayslipExample.newCalendar(703L, 2002L, "其他员工", PayslipExample.daysAgo(3)), 1L);
        publish(PayslipExample.newCalendar(704L, EMPLOYEE_ID, "去年", PayslipExample.daysAgo(400)), 1L);
        PublishedPayslips.initLastYear();

        DynamicObject[] status = ContextHolder.getSalarySlipStatus();
        // Only the current employee's two slips inside the window remain, newest first.
        assertEquals(Arrays.asList(NEW_SLIP_ID, OLD_SLIP_ID), calendarIds(status));
        assertSame(status, ContextHolder.getSalarySlipStatus());

        Map<Long, SalaryCalendarModel> models = ContextHolder.getSalaryCalendarModelMap();
        // The model map keeps the same newest-first order as the status rows, so its key set is
        // compared as a list.
        assertEquals(Arrays.asList(NEW_SLIP_ID, OLD_SLIP_ID), models.keySet().stream().collect(Collectors.toList()));
        SalaryCalendarModel newest = models.get(NEW_SLIP_ID);
        assertEquals(new BigDecimal("12345.678"), newest.getTotalSalary());
        assertEquals(new BigDecimal("11345.678"), newest.getNetSalary());
        assertEquals(Long.valueOf(1L), newest.getCalCurrencyId());
        Date released = ContextHolder.getSalarySlipEndDate();
        Calendar month = Calendar.getInstance();
        month.setTime(released);
        // The month is the 1-based month of the release date with no leading zero, e.g. "3" for
        // March.
        assertEquals(String.valueOf(month.get(Calendar.MONTH) + 1), newest.getMonth());
        // The date range runs from the first of a month to a full day, joined by "~".
        assertTrue(newest.getDateRange().matches("\\d{4}-\\d{2}-01~\\d{4}-\\d{2}-\\d{2}"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(released), newest.getPayDate());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(released), newest.getReleaseTime());
        assertEquals(Boolean.TRUE, newest.getPrimary());
        assertEquals(Arrays.asList(String.valueOf(EMPLOYEE_ID), "601"), newest.getSalarySlipEncryModel().getSecretKeyList());
        assertTrue(newest.getSalarySlipEncryModel().getCompress());
        // Compression is set per slip: on for the newest slip and off for the older one.
        assertFalse(models.get(OLD_SLIP_ID).getSalarySlipEncryModel().getCompress());
        assertEquals(Collections.singleton(1L), ContextHolder.getCurrencyMap().keySet());
        assertEquals(Collections.singleton(PayslipExample.VIEW_ID), ContextHolder.getSalarySlipViewMap().keySet());
        assertTrue(ContextHolder.salarySlipExist());

        // One detail model per slip, the newest first; each carries the four salary items and the
        // issue flows of its published structure.
        List<SalarySlipSumDetailModel> details = ContextHolder.getSalarySlipSumDetailModelList();
        assertEquals(String.valueOf(NEW_SLIP_ID), details.get(0).getSalaryCalendarId());
        for (SalarySlipSumDetailModel detail : details) {
            assertEquals(4, detail.getSalaryItemInfoList().size());
            assertEquals("6222020200001234567", detail.getIssueFlowInfoList().get(0).getBankAccount());
        }
        assertEquals("0", ContextHolder.getShowAmountType());

        assertSame(models, ContextHolder.getSalaryCalendarModelMap());
        // init() drops the cached models, so the next read builds a new map rather than returning
        // the old one.
        ContextHolder.init();
        assertNotSame(models, ContextHolder.getSalaryCalendarModelMap());
    }

    @Test
    public void calendarSetAndQueryDateChooseTheSlips() {
        publish(PayslipExample.newCalendar(703L, 2002L, "其他员工", PayslipExample.daysAgo(3)), 1L);
        PublishedPayslips.initLastYear();
        // An explicit calendar set picks slips by id, even one of another employee, and they still
        // come newest first: 703 (3 days old) before OLD_SLIP_ID.
        ContextHolder.setCalendarSet(new HashSet<>(Arrays.asList(OLD_SLIP_ID, 703L)));
        assertEquals(Arrays.asList(703L, OLD_SLIP_ID), calendarIds(ContextHolder.getSalarySlipStatus()));

        // init() is needed between cases; otherwise the status rows cached by the previous case
        // would be returned unchanged.
        ContextHolder.init();
        ContextHolder.setQueryDate("paydate");
        assertEquals(Arrays.asList(NEW_SLIP_ID, OLD_SLIP_ID), calendarIds(ContextHolder.getSalarySlipStatus()));
        ContextHolder.init();
        ContextHolder.setQueryDate("createtime");
        // Filtering on "createtime" leaves nothing from the prepared slips, while "paydate" gives
        // the same two slips as the default.
        assertEquals(0, ContextHolder.getSalarySlipStatus().length);
    }

    @Test
    public void mixedCurrenciesKeepPrimaryOnlyForPrimaryPositions() {
        // A second slip for the same employee on salary file 602, paid in currency 2.
        DynamicObject dollars = PayslipExample.newCalendar(705L, EMPLOYEE_ID, "兼职", PayslipExample.daysAgo(2));
        dollars.set("salaryfilev", 602L);
        publish(dollars, 2L);
        PublishedPayslips.initLastYear();
        Map<Long, SalaryCalendarModel> models = ContextHolder.getSalaryCalendarModelMap();
        // Only the slip on the other salary file loses the primary flag; the main slip keeps it.
        assertEquals(Boolean.FALSE, models.get(705L).getPrimary());
        assertEquals(Boolean.TRUE, models.get(NEW_SLIP_ID).getPrimary());
    }

    @Test
    public void sumViewsMapToTheGroupsCalendarsInRange() {
        DynamicObject latest = PayslipExample.newCalendar(705L, EMPLOYEE_ID, "最新", PayslipExample.daysAgo(1));
        // Two sum views are linked to the newest slip: 901 with status "C" and 902 with status
        // "A". Only 901 is expected to come out as a key.
        latest.getDynamicObjectCollection("salcalendarmulsum").add(PayslipExample.row("fbasedataid", PayslipExample.row("id", 901L, "status", "C")));
        latest.getDynamicObjectCollection("salcalendarmulsum").add(PayslipExample.row("fbasedataid", PayslipExample.row("id", 902L, "status", "A")));
        publish(latest, 1L);
        publish(PayslipExample.newCalendar(704L, EMPLOYEE_ID, "去年", PayslipExample.daysAgo(400)), 1L);
        PublishedPayslips.initLastYear();
        Map<Long, Set<Long>> views = ContextHolder.getSumViewCalendarMap();
        assertEquals(Collections.singleton(901L), views.keySet());
        // View 901 gathers every slip of the employee within the window (705, NEW and OLD), but
        // not 704, which is 400 days old.
        assertEquals(new HashSet<>(Arrays.asList(705L, NEW_SLIP_ID, OLD_SLIP_ID)), views.get(901L));
    }

    @Test
    public void queryDateRangeByKind() throws Exception {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.MONTH, -12);
        assertEquals(start.getTime(), ContextHolder.getSalarySlipQueryDateParam().item1);
        Map<String, Object> param = new HashMap<>();
        param.put("querydaterange", "2");
        // The map is changed in place and stored again before each case, so every case still
        // carries the keys set earlier.
        param.put("querynum", 1);
        SWCSalaryParameterServiceHelper.putSalaryParam("salaryslipqueryparam", param);
        Tuple<Date, Date> years = ContextHolder.getSalarySlipQueryDateParam();
        assertEquals(start.getTime(), years.item1);
        // "Now" is checked within one minute, so that a slow run does not fail.
        assertTrue(Math.abs(years.item2.getTime() - System.currentTimeMillis()) < 60000);
        param.put("querydaterange", "3");
        param.put("querydate", "2026-01-01");
        SWCSalaryParameterServiceHelper.putSalaryParam("salaryslipqueryparam", param);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-01"), ContextHolder.getSalarySlipQueryDateParam().item1);
        param.put("querydaterange", "9");
        SWCSalaryParameterServiceHelper.putSalaryParam("salaryslipqueryparam", param);
        assertNull(ContextHolder.getSalarySlipQueryDateParam().item1);
        SWCSalaryParameterServiceHelper.putSalaryParam("salaryslipqueryparam", null);
        Tuple<Date, Date> none = ContextHolder.getSalarySlipQueryDateParam();
        assertNull(none.item1);
        assertNull(none.item2);
    }

    @Test
    public void employeeWithoutSlipsHasNoEndSlip() {
        // User 1999 maps to employee 2999, who has no published slips.
        RequestContext.get().setCurrUserId(1999L);
        PayslipExample.save("hrpi_employee", "id", 2999L, "user", 1999L);
        ContextHolder.init(null, null);
        assertFalse(ContextHolder.salarySlipExist());
        // With no slip, the end date falls back to roughly the current time.
        assertTrue(Math.abs(ContextHolder.getSalarySlipEndDate().getTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void verifyEventSwitchesEmployeeOnlyWhenAPluginGrants() throws Exception {
        PublishedPayslips.initLastYear();
        // With no plug-in registered, the request is only recorded: the employee stays
        // EMPLOYEE_ID, and the verify event keeps 2002 as the queried id.
        ContextHolder.setEmployeeVerifyEvent(2002L);
        assertEquals(Long.valueOf(EMPLOYEE_ID), ContextHolder.getEmployeeId());
        assertEquals(Long.valueOf(2002L), ContextHolder.getPersonVerifyEvent().getQueriedEmployeeId());

        File services = Files.createTempDirectory("ext").toFile();
        File registration = new File(services, "META-INF/services/" + ISalarySlipQueryExtPlugin.class.getName());
        registration.getParentFile().mkdirs();
        Files.write(registration.toPath(), GrantingQueryExtPlugin.class.getName().getBytes(StandardCharsets.UTF_8));
        // deleted in the reverse order of registration: the file first, the folder last
        for (File file : new File[]{services, registration.getParentFile().getParentFile(), registration.getParentFile(), registration}) {
            file.deleteOnExit();
        }
        ClassLoader original = Thread.currentThread().getContextClassLoader();
        // The test expects ContextHolder to find the plug-in registration through the thread's
        // context class loader. The temporary loader must therefore be active while init and
        // setEmployeeVerifyEvent run, and the finally block restores the old loader so later tests
        // see no plug-in.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[]{services.toURI().toURL()}, original));
        try {
            // Clears the employee chosen by the first call, so the plug-in's grant is what decides
            // the outcome.
            ContextHolder.init();
            ContextHolder.setEmployeeVerifyEvent(2002L);
        } finally {
            Thread.currentThread().setContextClassLoader(original);
        }
        assertEquals(Long.valueOf(2002L), ContextHolder.getEmployeeId());
    }

    @Test
    public void tipsAndEncryptChoiceKeepOneRowPerUser() {
        RequestContext.get().setCurrUserId(6001L);
        assertEquals(1, ContextHolder.getShowTips());
        assertFalse(ContextHolder.getEncryptType());
        ContextHolder.updateSaveShowTips(0);
        assertEquals(0, ContextHolder.getShowTips());
        assertFalse(ContextHolder.getEncryptType());
        ContextHolder.updateSaveEncryptType(1);
        assertTrue(ContextHolder.getEncryptType());
        ContextHolder.updateSaveEncryptType(0);
        assertFalse(ContextHolder.getEncryptType());
        assertEquals(0, ContextHolder.getShowTips());
        assertEquals(1, new SWCDataServiceHelper("hspp_secretrecord")
                .query("id", new QFilter[]{new QFilter("user", "=", 6001L)}, null).length);

        // A second user starts from the defaults: saving the encryption choice does not carry over
        // the first user's show-tips 0.
        RequestContext.get().setCurrUserId(6002L);
        ContextHolder.updateSaveEncryptType(1);
        assertTrue(ContextHolder.getEncryptType());
        assertEquals(1, ContextHolder.getShowTips());
    }
}
