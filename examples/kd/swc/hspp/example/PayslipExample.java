/*
 * Runs the payslip business layer as the module's form plug-ins do, on the stand-in platform in
 * stubs/. setUpHost does the host's part: the current user, an employee with a phone, a message
 * template, a currency, a slip view with two groups, salary items, and two payslips published
 * the way the payroll side publishes them (encrypted totals; detail compressed and encrypted).
 * main then sets a password and logs in, reads the salary calendar, and reads the newest
 * payslip's summary, detail and pay cards, printing each result.
 */
package kd.swc.hspp.example;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;
import kd.swc.hsbp.business.encrypt.MultiEncryptNewService;
import kd.swc.hsbp.business.encrypt.util.CompressUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.dto.salary.IssueFlowInfoDTO;
import kd.swc.hsbp.common.dto.salary.SalaryItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.StructureSalaryDTO;
import kd.swc.hsbp.common.dto.salary.SummaryInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.BizItemInfoDTO;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;
import kd.swc.hspp.business.login.SalaryPwdHelper;
import kd.swc.hspp.business.salaryslip.calendardata.EncryptCalendarDecorator;
import kd.swc.hspp.business.salaryslip.calendardata.SalarySlipCalendarService;
import kd.swc.hspp.business.salaryslip.context.ContextHolder;
import kd.swc.hspp.business.salaryslip.detaildata.MobileSalaryDataService;
import kd.swc.hspp.business.salaryslip.detaildata.PcSalaryDataService;
import kd.swc.hspp.business.salaryslip.detaildata.SalarySlipDataService;
import kd.swc.hspp.common.model.SalaryCalendarModel;

/**
 * Drives the payslip business layer end to end, and the order of calls matters: setUpHost must run
 * first because it saves every row the later reads query, and main closes with
 * ContextHolder.destory to release the query context it opened with ContextHolder.init. The
 * calendar service takes ContextHolder's currency, view and calendar-model maps, and the newest
 * payslip's SalaryCalendarModel is looked up in the calendar decorator's map only after the
 * calendar has been read. publish writes each payslip as three rows, and the detail row's key and
 * encryption settings are what the data services later use to find and decrypt it.
 */
public class PayslipExample {
    /**
     * Ids that tie the saved rows to each other: the user to the employee, and the currency, view
     * and salary file to each payslip's calendar and detail.
     */
    public static final long USER_ID = 1001L;
    public static final long EMPLOYEE_ID = 2001L;
    public static final long CURRENCY_ID = 1L;
    public static final long VIEW_ID = 501L;
    public static final long SALARY_FILE_ID = 601L;
    /**
     * The old payslip is released 45 days ago and the new one 5 days ago, so both fall inside the
     * 12-month query range and NEW_SLIP_ID is the newest.
     */
    public static final long OLD_SLIP_ID = 701L;
    public static final long NEW_SLIP_ID = 702L;

    public static void main(String[] args) {
        setUpHost();

        System.out.println("== 1. payslip password");
        // One map is reused for setting and checking the password, and the new-password key
        // carries the password being tried.
        Map<String, Object> pwd = new HashMap<>();
        pwd.put(SalaryPwdHelper.EMPLOYEEID, EMPLOYEE_ID);
        pwd.put(SalaryPwdHelper.TEXTFIELD_NEWPAWD, "Payslip2026");
        pwd.put(SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, "Payslip2026");
        System.out.println("set password: " + SalaryPwdHelper.saveOrUpdateEmployeeIdPwd(pwd).getSuccess());
        // Only the tried password changes, so it no longer matches the saved one and the failure
        // message is printed; the next put restores the right value.
        pwd.put(SalaryPwdHelper.TEXTFIELD_NEWPAWD, "wrong1");
        System.out.println("wrong password: " + SalaryPwdHelper.authenticatePassword(pwd).getMessage());
        pwd.put(SalaryPwdHelper.TEXTFIELD_NEWPAWD, "Payslip2026");
        System.out.println("right password: " + SalaryPwdHelper.authenticatePassword(pwd).getSuccess());

        System.out.println("== 2. salary calendar of the last 12 months");
        // The range comes from the salary parameter that setUpHost stored, and init must run
        // before setQueryDate and the calendar reads.
        Tuple<Date, Date> range = ContextHolder.getSalarySlipQueryDateParam();
        ContextHolder.init(range.item1, range.item2);
        ContextHolder.setQueryDate(ContextHolder.getSalarySlipQueryParam());
        FormView calendarView = new FormView(new FormShowParameter());
        EncryptCalendarDecorator calendar = new EncryptCalendarDecorator(newCalendarService(), calendarView);
        String showAmountType = ContextHolder.getShowAmountType();
        // Reads the same calendar twice, differing only in the boolean flag, once printed as plain
        // and once as masked.
        System.out.println("plain:  " + JSON.toJSONString(calendar.getSalaryCalendarData(showAmountType, false)));
        System.out.println("masked: " + JSON.toJSONString(calendar.getSalaryCalendarData(showAmountType, true)));

        System.out.println("== 3. newest payslip");
        // The model map is keyed by calendar id, so an id that was not published gives null here.
        SalaryCalendarModel newest = calendar.getSalaryCalendarModelMap().get(NEW_SLIP_ID);
        // The mobile and PC services each get their own form view and their own data service over
        // the same model.
        MobileSalaryDataService mobile = new MobileSalaryDataService(new FormView(new FormShowParameter()), newDataService(newest));
        System.out.println("summary: " + JSON.toJSONString(mobile.getSummaryDetailList()));
        System.out.println("detail:  " + JSON.toJSONString(mobile.getDetailDataList()));
        System.out.println("cards:   " + JSON.toJSONString(mobile.getSalaryCardList(true)));
        PcSalaryDataService pc = new PcSalaryDataService(new FormView(new FormShowParameter()), newDataService(newest));
        System.out.println("PC summary masked: " + JSON.toJSONString(pc.getSummaryDetailList(true)));
        ContextHolder.destory();
    }

    /** The calendar service joined to ContextHolder's maps, as the calendar form plug-in joins it. */
    public static SalarySlipCalendarService newCalendarService() {
        SalarySlipCalendarService service = new SalarySlipCalendarService();
        service.setCurrencyMap(ContextHolder.getCurrencyMap());
        service.setSalarySlipViewMap(ContextHolder.getSalarySlipViewMap());
        service.setSalaryCalendarModelMap(ContextHolder.getSalaryCalendarModelMap());
        return service;
    }

    /** The detail service of one payslip, as the detail form plug-in joins it. */
    public static SalarySlipDataService newDataService(SalaryCalendarModel model) {
        SalarySlipDataService service = new SalarySlipDataService();
        // The model carries the encrypt key and encryption settings that the detail lookup and
        // decryption depend on.
        service.setSalaryCalendarModel(model);
        return service;
    }

    /** The host's part: user, employee, templates, base data, slip view and two payslips. */
    public static void setUpHost() {
        // The current user id matches the bos_user row and the employee's user field, which links
        // the logged-in user to EMPLOYEE_ID.
        RequestContext.get().setCurrUserId(USER_ID);
        RequestContext.get().setUserName("张三");
        save("bos_user", "id", USER_ID, "phone", "13800000000");
        save("hrpi_employee", "id", EMPLOYEE_ID, "user", USER_ID);
        save("msg_template", "msgentity", "hspp_smsmessage", "msgchannel", "sms", "msgscene", "verifycode");
        // An amtprecision of 2 is the currency's amount precision.
        save("bd_currency", "id", CURRENCY_ID, "number", "CNY", "sign", "¥", "amtprecision", 2);
        save("bd_bebank", "id", 41L, "name", "中国工商银行北京分行");
        save("hbss_payrollacrelation", "id", 42L, "name", "本人");
        // The salary file holds a nested primary position relation whose assignment is also marked
        // primary.
        save("hsas_salaryfile", "id", SALARY_FILE_ID, "empposorgrel", row("isprimary", true, "assignment", row("isprimary", true)));
        // Items 11 to 13 are amounts, which BuildDataEnum rounds, groups with thousands
        // separators, gives the currency sign and adds to the group total; item 14 is a number and
        // shows plainly, so its "21.5" stays 21.5.
        saveItem(11L, "基本工资", "amount");
        saveItem(12L, "绩效工资", "amount");
        saveItem(13L, "社保个人", "amount");
        saveItem(14L, "出勤天数", "number");
        // The view is saved before its groups exist, which is why it is saved again with updateOne
        // once the groups have been added.
        DynamicObject view = save("hsbs_salaryslipview", "id", VIEW_ID, "isneedconfirm", true, "isshowpayflow", true);
        // The first group sums and shows on top, and the second sums only; item 31 is a biz item,
        // which is matched by the meal entry in each payslip's detail.
        view.getDynamicObjectCollection("entryentity").add(group(1L, "应发工资", true, true,
                item(11L, "hsbs_salaryitem", "基本工资"), item(12L, "hsbs_salaryitem", "绩效工资"),
                item(14L, "hsbs_salaryitem", "出勤天数"), item(31L, "hsbs_bizitem", "餐补")));
        view.getDynamicObjectCollection("entryentity").add(group(2L, "扣款", true, false,
                item(13L, "hsbs_salaryitem", "社保个人")));
        new SWCDataServiceHelper("hsbs_salaryslipview").updateOne(view);
        Map<String, Object> param = new HashMap<>();
        // Range code "1" is RECENT_MONTHS in SalarySlipQueryDateRangeEnum, and with querynum 12
        // the start is today's midnight minus 12 months, ending now.
        param.put("radiogroupfield", "releasetime");
        param.put("showamounttype", "0");
        param.put("querydaterange", "1");
        param.put("querynum", 12);
        SWCSalaryParameterServiceHelper.putSalaryParam("salaryslipqueryparam", param);
        PrivacyCenterServiceHelper.addRule("hsbs_perbankcard", "bankcardnum");

        // The old payslip is stored at the secret level without compression, and the new one at
        // the same level with compression, so both read paths are exercised.
        publish(newCalendar(OLD_SLIP_ID, EMPLOYEE_ID, "2026年工资", daysAgo(45)), summary("9000.005", "8000"),
                detail("9000.005", "0", "1000"), EncryptLevelEnum.ENCRYPT_LEVEL_SECRET.getCode(), false);
        // With a scale of 2, BuildDataEnum shows the basic 12000 as 12,000.00; the bonus "0" is a
        // numeric zero and is hidden when iszerodisplay is passed as false.
        publish(newCalendar(NEW_SLIP_ID, EMPLOYEE_ID, "2026年工资", daysAgo(5)), summary("12345.678", "11345.678"),
                detail("12000", "0", "1000"), EncryptLevelEnum.ENCRYPT_LEVEL_SECRET.getCode(), true);
    }

    /**
     * Publishes one payslip as the payroll side does: the calendar with its totals encrypted at the
     * ordinary level, its status row, and its detail row, compressed when asked and encrypted at
     * the level given, under the key of calendar id, employee id and release timestamp.
     */
    public static void publish(DynamicObject calendar, SummaryInfoDTO totals, StructureSalaryDTO detail, String encryptLevel, boolean compress) {
        MultiEncryptNewService ordinary = new MultiEncryptNewService(EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL, EncryptLevelEnum.ENCRYPT_LEVEL_ORDINARY);
        calendar.set("salaryslipdata", ordinary.encode(JSON.toJSONString(totals)));
        new SWCDataServiceHelper("hspp_salarycalendar").saveOne(calendar);
        save("hspp_salaryslipstatus", "salarycalendar", calendar, "isconfirm", false, "isview", true,
                "encryptlevel", encryptLevel, "encrypttype", EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL.getCode(), "iscompress", compress);
        MultiEncryptNewService service = new MultiEncryptNewService(EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL, EncryptLevelEnum.getByCode(encryptLevel));
        // Compression comes before encryption, mirroring BaseSalarySlipDataService, which decrypts
        // first and then uncompresses when iscompress is set.
        String data = compress ? CompressUtils.compress(JSON.toJSONString(detail)) : JSON.toJSONString(detail);
        // The employee and salary-file ids become the secret keys, and readers must supply the
        // same list to decrypt.
        List<String> secretKeys = Arrays.asList(calendar.getString("employee"), calendar.getString("salaryfile"));
        // The detail row is found by encrykey equal to the model's encrypt key, so if any of id,
        // employee or release timestamp differs, the reader finds nothing and gets an empty
        // StructureSalaryDTO.
        String key = service.getEncryKey(Arrays.asList(calendar.getString("id"), calendar.getString("employee"), calendar.getString("releasetimestamp")));
        save("hspp_salaryslipdetail", "encrykey", key, "salaryslipdata", service.encode(data, secretKeys));
    }

    /** An unsaved hspp_salarycalendar row of the example's view, salary file and currency. */
    public static DynamicObject newCalendar(long id, long employeeId, String caption, Date releaseTime) {
        // The pay period is the release month: for a release at 10:00 on the 3rd of a 30-day
        // month, start is the 1st at 10:00 and end is the 30th at 10:00, since the time of day is
        // kept.
        Calendar month = Calendar.getInstance();
        month.setTime(releaseTime);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Date start = month.getTime();
        // getActualMaximum gives 28 to 31 according to the month, so the end date is always that
        // month's last day.
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The releasetimestamp is releaseTime in milliseconds, and publish builds the detail key
        // from it.
        return row("id", id, "employee", employeeId, "caption", caption, "startdate", start, "enddate", month.getTime(),
                "releasetime", releaseTime, "releasetimestamp", releaseTime.getTime(), "payrolldate", releaseTime,
                "paydate", releaseTime, "salaryviewv", VIEW_ID, "salaryfilev", SALARY_FILE_ID, "salaryfile", SALARY_FILE_ID,
                "payrollgrp", 801L);
    }

    public static Date daysAgo(int days) {
        // The 24L makes the product long; as an int, 45 days would be 3,888,000,000 ms, which
        // overflows past 2,147,483,647.
        return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
    }

    private static SummaryInfoDTO summary(String total, String net) {
        SummaryInfoDTO summary = new SummaryInfoDTO();
        summary.setTotalSalary(new BigDecimal(total));
        summary.setNetSalary(new BigDecimal(net));
        summary.setCalCurrencyId(CURRENCY_ID);
        return summary;
    }

    /**
     * The item ids 11 to 14 and 31 match the saved items and the view's group rows, while the pay
     * amount "11345.68" stays fixed whatever the arguments are.
     */
    private static StructureSalaryDTO detail(String basic, String bonus, String insurance) {
        StructureSalaryDTO detail = new StructureSalaryDTO();
        detail.getSalaryItemInfoDTOList().add(salaryItem(11L, basic, CURRENCY_ID));
        detail.getSalaryItemInfoDTOList().add(salaryItem(12L, bonus, CURRENCY_ID));
        detail.getSalaryItemInfoDTOList().add(salaryItem(13L, insurance, CURRENCY_ID));
        detail.getSalaryItemInfoDTOList().add(salaryItem(14L, "21.5", CURRENCY_ID));
        BizItemInfoDTO meal = new BizItemInfoDTO();
        meal.setItemId(31L);
        meal.setShowType("amount");
        meal.setValue("300");
        meal.setCurrencyId(CURRENCY_ID);
        detail.setBizItemInfoDTOList(Collections.singletonList(meal));
        IssueFlowInfoDTO bank = new IssueFlowInfoDTO();
        bank.setMustBankCard(true);
        bank.setBeBankId(41L);
        bank.setPayRollacrelId(42L);
        bank.setPayCurrencyId(CURRENCY_ID);
        bank.setPayAmount("11345.68");
        bank.setReceiverName("张三");
        bank.setBankAccount("6222020200001234567");
        detail.getIssueFlowInfoDTOList().add(bank);
        return detail;
    }

    public static SalaryItemInfoDTO salaryItem(long id, String value, long currencyId) {
        SalaryItemInfoDTO item = new SalaryItemInfoDTO();
        item.setSalaryItemId(id);
        item.setValue(value);
        item.setCurrencyId(currencyId);
        return item;
    }

    private static void saveItem(long id, String name, String showType) {
        // The number is "SI" plus the id, so 11 gives SI11; the nested datatype holds the
        // showtype, and an unknown showtype builds as text.
        save("hsbs_salaryitem", "id", id, "number", "SI" + id, "name", name, "datatype", row("showtype", showType));
    }

    public static DynamicObject group(long id, String name, boolean summary, boolean topShow, DynamicObject... items) {
        DynamicObject group = row("id", id, "groupdisplayname", name, "isautoendsummary", summary, "isautoendtopshow", topShow);
        // The group's item rows go into its subentryentity collection in the order given.
        group.getDynamicObjectCollection("subentryentity").addAll(Arrays.asList(items));
        return group;
    }

    public static DynamicObject item(long itemId, String category, String name) {
        // The entry id is itemId times 10, so item 11 gives row 110, which keeps it apart from the
        // item id, and empty and zero values are hidden.
        return row("id", itemId * 10, "item", itemId, "itemcategory", category, "itemdisplayname", name,
                "isemptydisplay", false, "iszerodisplay", false);
    }

    /** An unsaved row holding the given name and value pairs. */
    public static DynamicObject row(Object... pairs) {
        // The pairs alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
        // at pairs[i + 1], and a non-String name throws ClassCastException.
        DynamicObject row = new DynamicObject(null);
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** Saves a row of the entity holding the given name and value pairs. */
    public static DynamicObject save(String entity, Object... pairs) {
        DynamicObject row = row(pairs);
        // The saved row is returned so callers can keep editing it, as setUpHost does with the
        // view.
        new SWCDataServiceHelper(entity).saveOne(row);
        return row;
    }
}
