/*
 * Keeps a per-thread context map for salary slip queries and fills one SalarySlipModel in it
 * lazily, caching each loaded result on the model the first time a getter runs. Callers run init
 * to reset the model, verify event and calendar set, then set the query date, date range or
 * calendar ids, read data through the getters, and call destory to clear the thread's state. The
 * getters build on each other: the slip status rows feed the view map, the primary-position map,
 * the calendar models and the detail list, and all of these depend on the current employee id and
 * the query date field. The last methods read and write a per-user hspp_secretrecord row for tip
 * display and encryption choice, apart from the thread context.
 */
package kd.swc.hspp.business.salaryslip.context;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.sdk.swc.hspp.business.extpoint.ISalarySlipQueryExtPlugin;
import kd.sdk.swc.hspp.common.events.SalarySlipEmployeeVerifyEventArgs;
import kd.swc.hsbp.business.encrypt.MultiEncryptNewService;
import kd.swc.hsbp.business.encrypt.util.CompressUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.dto.salary.StructureSalaryDTO;
import kd.swc.hsbp.common.dto.salary.SummaryInfoDTO;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;
import kd.swc.hsbp.common.enums.SalarySlipQueryParamEnum;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.mservice.employee.IEmployeeService;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.business.salaryslip.SalarySlipQueryDateRangeEnum;
import kd.swc.hspp.common.model.SalaryCalendarModel;
import kd.swc.hspp.common.model.SalarySlipEncryModel;
import kd.swc.hspp.common.model.SalarySlipModel;
import kd.swc.hspp.common.model.SalarySlipSumDetailModel;

import org.apache.commons.collections4.MapUtils;

/**
 * 上下文工具类
 */
public class ContextHolder {
    public static final Log logger = LogFactory.getLog(ContextHolder.class);

    /**
     * Holds the context map for the current thread. Because it is inheritable, a thread started
     * after the map is set sees the same map object, so both threads share and change one
     * SalarySlipModel.
     */
    private static final InheritableThreadLocal<Map<String, Object>> THREAD_LOCAL = new InheritableThreadLocal<>();

    /**
     * Keys of the context map; SALARYSLIP holds the model that every lazy getter caches into.
     */
    private static final String SALARYSLIP = "salarySlip";

    private static final String QUERYDATE = "queryDate";

    private static final String STARTDATE = "startDate";

    private static final String ENDDATE = "endDate";

    private static final String CALENDAR_SET = "calendarSet";

    private static final String PERSONVERIFYEVENT = "personVerifyEvent";

    /**
     * Shared helper for the hspp_secretrecord entity, used by the per-user record methods at the
     * end of the class.
     */
    static SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hspp_secretrecord");

    /**
     * An existing map is reused, so keys not replaced here, such as queryDate, keep their values.
     * The new SalarySlipModel drops every cached result. The calendar set is reset to null so
     * getSalarySlipStatus falls back to the employee and date filter.
     */
    public static void init(Date startDate, Date endDate) {
        Map<String, Object> map = THREAD_LOCAL.get();
        if (map == null) {
            map = new HashMap<>(16);
        }
        SalarySlipModel salarySlip = new SalarySlipModel();
        map.put(SALARYSLIP, salarySlip);
        map.put(STARTDATE, startDate);
        map.put(ENDDATE, endDate);
        map.put(PERSONVERIFYEVENT, new SalarySlipEmployeeVerifyEventArgs());
        map.put(CALENDAR_SET, null);
        THREAD_LOCAL.set(map);
    }

    /**
     * Same reset without dates: startDate and endDate already in the map stay, so a later query
     * reuses the previous range unless setStartEndDate is called.
     */
    public static void init() {
        Map<String, Object> map = THREAD_LOCAL.get();
        if (map == null) {
            map = new HashMap<>(16);
        }
        SalarySlipModel salarySlip = new SalarySlipModel();
        map.put(SALARYSLIP, salarySlip);
        map.put(PERSONVERIFYEVENT, new SalarySlipEmployeeVerifyEventArgs());
        map.put(CALENDAR_SET, null);
        THREAD_LOCAL.set(map);
    }

    /**
     * A non-empty set makes getSalarySlipStatus filter by these calendar ids and ignore employee
     * and dates. Call it after init, which puts null here, and before the first status query,
     * whose result is cached.
     */
    public static void setCalendarSet(Set<Long> calendarSet) {
        set(CALENDAR_SET, calendarSet);
    }

    /**
     * Names the salarycalendar date field that filters, orders and groups the slips. An empty
     * value falls back to releasetime in the getters. It has to be set before the first status
     * query, since later changes do not clear the cache.
     */
    public static void setQueryDate(String queryDate) {
        set(QUERYDATE, queryDate);
    }

    public static void setStartEndDate(Date startDate, Date endDate) {
        set(STARTDATE, startDate);
        set(ENDDATE, endDate);
    }

    /**
     * After removal, getOrDefault returns its defaults, so getters work on a throwaway
     * SalarySlipModel and nothing they load is kept between calls.
     */
    public static void destory() {
        THREAD_LOCAL.remove();
    }

    public static Map<String, Object> getSalaryParam() {
        // Without init the default model is never stored in the map, so each call builds a new
        // model and queries the parameters again; the same holds for every getter below.
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Map<String, Object> salaryParam = salarySlipModel.getSalaryParam();
        if (Objects.nonNull(salaryParam)) {
            return salaryParam;
        }
        // Loaded once per model; if the service returns null, null is cached and the next call
        // queries again.
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam("salaryslipqueryparam");
        salarySlipModel.setSalaryParam(paramMap);

        return paramMap;

    }

    /**
     * Looks up the current user's employee once and caches the tuple; getEmployeeId takes item2 as
     * the employee id.
     */
    public static Tuple<Boolean, Long> getEmployeeTuple() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Tuple<Boolean, Long> tuple = salarySlipModel.getTuple();
        if (Objects.nonNull(tuple)) {
            return tuple;
        }
        tuple = IEmployeeService.getInstance().getEmployeeInfo();
        salarySlipModel.setTuple(tuple);

        return tuple;
    }

    public static void setEmployeeVerifyEvent(Long queryEmployeeId) {

        // Null or zero leaves the current employee in place.
        if (queryEmployeeId == null || queryEmployeeId == 0L) {
            return;
        }

        // Uses the event stored by init so getPersonVerifyEvent later sees the same object with
        // its result. getEmployeeId may trigger the employee lookup to fill the current id.
        SalarySlipEmployeeVerifyEventArgs verifyEvent = getOrDefault(PERSONVERIFYEVENT, new SalarySlipEmployeeVerifyEventArgs());
        verifyEvent.setCurrentEmployeeId(getEmployeeId());
        verifyEvent.setQueriedEmployeeId(queryEmployeeId);

        // The proxy is built with DefaultSalarySlipQueryExtPlugin as default implementation; the
        // function below is handed to callReplaceIfPresent, which chooses the implementation that
        // fills havePerm.
        HRPluginProxy<ISalarySlipQueryExtPlugin> hrPluginProxy =
                HRPlugInProxyFactory.create(new DefaultSalarySlipQueryExtPlugin(), ISalarySlipQueryExtPlugin.class,
                        "kd.sdk.swc.hspp.business.extpoint.ISalarySlipQueryExtPlugin", null);

        Function<ISalarySlipQueryExtPlugin, Void> function = proxy -> {
            proxy.beforeSalarySlipSetQueryEmployeeVerify(verifyEvent);
            return null;
        };
        hrPluginProxy.callReplaceIfPresent(function);

        // Only an explicit true switches the context to the queried employee; null or false keeps
        // the current one. Cached results are not cleared, so this must run before the data
        // getters.
        Boolean havePerm = verifyEvent.getHavePerm();
        if (havePerm != null && havePerm) {
            setEmployeeId(queryEmployeeId);
        }

    }

    /**
     * Returns the stored event, or a new unstored one when no context exists.
     */
    public static SalarySlipEmployeeVerifyEventArgs getPersonVerifyEvent() {

        return getOrDefault(PERSONVERIFYEVENT, new SalarySlipEmployeeVerifyEventArgs());
    }

    /**
     * Overwrites the id on the model; results already cached for the previous id are kept.
     */
    public static void setEmployeeId(Long employeeId) {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());
        salarySlipModel.setEmployeeId(employeeId);
    }

    /**
     * Uses an id set explicitly or by the verify event; otherwise takes item2 of the employee
     * tuple and caches it. If item2 is null nothing is cached, but the tuple itself is.
     */
    public static Long getEmployeeId() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Long employeeId = salarySlipModel.getEmployeeId();
        if (Objects.nonNull(employeeId)) {
            return employeeId;
        }
        Tuple<Boolean, Long> tuple = getEmployeeTuple();
        employeeId = tuple.item2;
        salarySlipModel.setEmployeeId(employeeId);

        return employeeId;
    }

    /**
     * True when the latest calendar row is cached. Otherwise getSalarySlipEndDate loads it; if
     * that method already cached a fallback date with no row, it returns early and this stays
     * false.
     */
    public static Boolean salarySlipExist() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        DynamicObject salarySlipEnd = salarySlipModel.getSalarySlipEnd();
        if (Objects.nonNull(salarySlipEnd)) {
            return true;
        }
        getSalarySlipEndDate();
        return salarySlipModel.getSalarySlipEnd() != null;
    }

    /**
     * Returns the latest value of the configured date field among the employee's calendars. It
     * uses the salary parameter, not the queryDate key. With no calendar row the current time is
     * cached and salarySlipEnd stays null.
     */
    public static Date getSalarySlipEndDate() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Date salarySlipEndDate = salarySlipModel.getSalarySlipEndDate();
        if (Objects.nonNull(salarySlipEndDate)) {
            return salarySlipEndDate;
        }

        String queryDate = getSalarySlipQueryParam();
        if (SWCStringUtils.isEmpty(queryDate)) {
            queryDate = "releasetime";
        }

        // 查询薪资日历
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_salarycalendar");
        // Filters only by employee, with no date range, so the first row in descending order is
        // the most recent calendar.
        QFilter filter = new QFilter("employee.id", QCP.equals, getEmployeeId());
        DynamicObject salarySlipData =
                helper.queryOne(queryDate, filter.toArray(), queryDate + " desc");
        if (salarySlipData != null) {
            salarySlipModel.setSalarySlipEndDate(salarySlipData.getDate(queryDate));
            salarySlipModel.setSalarySlipEnd(salarySlipData);
        } else {
            salarySlipModel.setSalarySlipEndDate(new Date());
        }
        return salarySlipModel.getSalarySlipEndDate();
    }

    /**
     * 获取查询期间内所有薪资条的数据
     */
    public static DynamicObject[] getSalarySlipStatus() {
        // Cached result, including an empty array; a query date with no matching enum returns a
        // new empty array without caching it, so each call checks again.
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        DynamicObject[] salarySlipStatus = salarySlipModel.getSalarySlipStatus();
        if (Objects.nonNull(salarySlipStatus)) {
            return salarySlipStatus;
        }

        // 查询时间范围内的薪资条
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_salaryslipstatus");

        Set<Long> calendarSet = get(CALENDAR_SET);
        String queryDate = get(QUERYDATE);
        if (SWCStringUtils.isEmpty(queryDate)) {
            queryDate = "releasetime";
        }
        // queryDate must be the code of a SalarySlipQueryParamEnum value; any other field name
        // yields no slips.
        SalarySlipQueryParamEnum enumByCode = SalarySlipQueryParamEnum.getEnumByCode(queryDate);
        if (enumByCode == null) {
            return new DynamicObject[]{};
        }
        String orderBys;
        // Release time sorts alone; the other listed date fields sort by themselves first and
        // break ties by release time, giving for a field f the order salarycalendar.f
        // desc,salarycalendar.releasetime desc. Any other enum value leaves the order empty.
        switch (enumByCode) {
            case RELEASETIME:
                orderBys = "salarycalendar.releasetime desc";
                break;
            case PAYROLLDATE:
            case PAYDATE:
            case STARTDATE:
            case ENDDATE:
                orderBys = "salarycalendar." + queryDate + " desc,salarycalendar.releasetime desc";
                break;
            default:
                orderBys = "";
                break;
        }
        QFilter filter;
        // An explicit calendar set wins and skips the employee and date conditions. Otherwise the
        // range is inclusive on both ends of the chosen field, using the STARTDATE and ENDDATE
        // values stored in the context.
        if (calendarSet != null && calendarSet.size() > 0) {
            filter = new QFilter("salarycalendar.id", QCP.in, calendarSet);
        } else {
            filter = new QFilter("salarycalendar.employee.id", QCP.equals, getEmployeeId());
            filter.and(
                    new QFilter("salarycalendar." + queryDate, QCP.large_equals, get(STARTDATE)));
            filter.and(new QFilter("salarycalendar." + queryDate, QCP.less_equals, get(ENDDATE)));
        }
        logger.info("filter is {}", filter.toString());
        DynamicObject[] dynamicObjects = helper.query(
                "id,salarycalendar,isconfirm,isview,encryptlevel,encrypttype,iscompress", new QFilter[]{filter}, orderBys);
        salarySlipModel.setSalarySlipStatus(dynamicObjects);
        return dynamicObjects;
    }

    /**
     * Maps view id to its hsbs_salaryslipview row, read with one query over the distinct view
     * version ids of the slip rows; a slip with no view id adds null to the set.
     */
    public static Map<Long, DynamicObject> getSalarySlipViewMap() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Map<Long, DynamicObject> salarySlipViewMap = salarySlipModel.getSalarySlipViewMap();
        if (Objects.nonNull(salarySlipViewMap)) {
            return salarySlipViewMap;
        }

        DynamicObject[] salarySlipStatus = getSalarySlipStatus();

        // 拿到所有的薪资视图id
        Set<Long> salaryViewIdSet = new HashSet<>(salarySlipStatus.length);
        for (DynamicObject salarySlip : salarySlipStatus) {
            Long salaryViewId = salarySlip.getLong("salarycalendar.salaryviewv.id");
            salaryViewIdSet.add(salaryViewId);
        }

        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_salaryslipview");
        QFilter filter = new QFilter("id", QCP.in, salaryViewIdSet);
        DynamicObject[] slipViews = helper.queryOriginalArray("id,isneedconfirm,isshowpayflow",
                new QFilter[]{filter});

        Map<Long, DynamicObject> map = new HashMap<>(slipViews.length);
        for (DynamicObject slipView : slipViews) {
            map.put(slipView.getLong("id"), slipView);
        }
        salarySlipModel.setSalarySlipViewMap(map);

        return map;
    }

    /**
     * Maps each salary file id of the slip rows to true only when both empposorgrel.isprimary and
     * empposorgrel.assignment.isprimary are true. Files missing from hsas_salaryfile get no entry.
     */
    private static Map<Long, Boolean> getEmpposorgrelMap() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Map<Long, Boolean> empposorgrelMap = salarySlipModel.getEmpposorgrelMap();
        if (Objects.nonNull(empposorgrelMap)) {
            return empposorgrelMap;
        }

        DynamicObject[] salarySlipStatus = getSalarySlipStatus();

        // 拿到所有的薪资档案id
        Set<Long> salaryFileIdSet = new HashSet<>(salarySlipStatus.length);
        for (DynamicObject salarySlip : salarySlipStatus) {
            Long salaryFileId = salarySlip.getLong("salarycalendar.salaryfilev.id");
            salaryFileIdSet.add(salaryFileId);
        }

        // 校验是不是主任职
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        QFilter filter = new QFilter("id", QCP.in, salaryFileIdSet);
        DynamicObjectCollection col = helper
                .queryOriginalCollection(
                        "id,empposorgrel.isprimary,empposorgrel.assignment.isprimary",
                        new QFilter[]{filter});

        empposorgrelMap = col.stream().collect(Collectors.toMap(e -> e.getLong("id"),
                e -> e.getBoolean("empposorgrel.assignment.isprimary") && e.getBoolean("empposorgrel.isprimary")));

        salarySlipModel.setEmpposorgrelMap(empposorgrelMap);

        return empposorgrelMap;
    }

    /**
     * Builds one SalaryCalendarModel per slip row, keyed by calendar id. The LinkedHashMap keeps
     * the descending order of getSalarySlipStatus; a repeated calendar id replaces the value but
     * keeps its first position.
     */
    public static Map<Long, SalaryCalendarModel> getSalaryCalendarModelMap() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Map<Long, SalaryCalendarModel> salaryCalendarModelMap =
                salarySlipModel.getSalaryCalendarModelMap();
        if (Objects.nonNull(salaryCalendarModelMap)) {
            return salaryCalendarModelMap;
        }

        DynamicObject[] salarySlipStatus = getSalarySlipStatus();
        Map<Long, SalaryCalendarModel> map = new LinkedHashMap<>(salarySlipStatus.length);
        String queryDate = get(QUERYDATE);
        if (SWCStringUtils.isEmpty(queryDate)) {
            queryDate = "releasetime";
        }
        // 获取国际版解密服务
        MultiEncryptNewService service =
                new MultiEncryptNewService(EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL,
                        EncryptLevelEnum.ENCRYPT_LEVEL_ORDINARY);
        for (DynamicObject dynamicObject : salarySlipStatus) {
            Date startDate = dynamicObject.getDate("salarycalendar.startdate");
            Date endDate = dynamicObject.getDate("salarycalendar.enddate");
            String dateRange = "";
            // Range text is start~end with each date formatted for its salarycalendar field; it
            // stays empty when either date is missing.
            if (null != startDate && null != endDate) {
                dateRange = HRInteDateTimeUtil.formatDate("hspp_salarycalendar", "startdate", startDate) + "~"
                        + HRInteDateTimeUtil.formatDate("hspp_salarycalendar", "enddate", endDate);
            }
            String caption = dynamicObject.getString("salarycalendar.caption");
            SalaryCalendarModel model = new SalaryCalendarModel();
            model.setCaption(caption);
            model.setDateRange(dateRange);
            model.setView(dynamicObject.getBoolean("isview"));
            model.setConfirm(dynamicObject.getBoolean("isconfirm"));
            model.setId(dynamicObject.getLong("salarycalendar.id"));

            // The month comes from the same date field used to select the slips, stored as a
            // string.
            Date queryTime = dynamicObject.getDate("salarycalendar." + queryDate);
            int queryMonth = SWCDateTimeUtils.getMonth(queryTime);
            model.setMonth(String.valueOf(queryMonth));

            model.setRemark(dynamicObject.getString("salarycalendar.remark"));
            model.setPayrollDate(SWCDateTimeUtils.format(dynamicObject.getDate("salarycalendar.payrolldate"), "yyyy-MM-dd"));
            model.setPayDate(SWCDateTimeUtils.format(dynamicObject.getDate("salarycalendar.paydate"), "yyyy-MM-dd"));
            model.setReleaseTime(SWCDateTimeUtils.format(dynamicObject.getDate("salarycalendar.releasetime"), "yyyy-MM-dd HH:mm:ss"));
            model.setSalarySlipViewVersionId(dynamicObject.getLong("salarycalendar.salaryviewv.id"));

            decode(model, dynamicObject, service);

            model.setSalaryFileId(dynamicObject.getLong("salarycalendar.salaryfilev.id"));
            // Every slip counts as primary unless the currency check below finds mixed currencies.
            model.setPrimary(Boolean.TRUE);

            map.put(model.getId(), model);
        }

        // 汇总清单包含多种币别
        long curSize =
                map.values().stream().map(SalaryCalendarModel::getCalCurrencyId).distinct().count();
        if (curSize > 1) {

            // Salary files with no entry in the map are marked not primary.
            Map<Long, Boolean> empposorgrelMap = getEmpposorgrelMap();
            map.values().forEach(model -> {
                Long salaryFileId = model.getSalaryFileId();
                Boolean isPrimary = empposorgrelMap.getOrDefault(salaryFileId, Boolean.FALSE);
                model.setPrimary(isPrimary);
            });

        }
        salarySlipModel.setSalaryCalendarModelMap(map);
        return map;
    }

    /**
     * Maps currency id to its bd_currency row with number, sign and amtprecision. The ids come
     * from the calendar models, so this triggers that whole load first.
     */
    public static Map<Long, DynamicObject> getCurrencyMap() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Map<Long, DynamicObject> currencyMap = salarySlipModel.getCurrencyMap();
        if (Objects.nonNull(currencyMap)) {
            return currencyMap;
        }

        Set<Long> currencyIdSet = getSalaryCalendarModelMap().values().stream()
                .map(SalaryCalendarModel::getCalCurrencyId).collect(Collectors.toSet());

        SWCDataServiceHelper helper = new SWCDataServiceHelper("bd_currency");
        QFilter filter = new QFilter("id", QCP.in, currencyIdSet);
        DynamicObjectCollection currencyCol = helper.queryOriginalCollection(
                "id,number,sign,amtprecision", new QFilter[]{filter});
        currencyMap = currencyCol.stream().collect(Collectors.toMap(e -> e.getLong("id"), e -> e));
        salarySlipModel.setCurrencyMap(currencyMap);

        return currencyMap;
    }

    /**
     * Builds a map from summary view id to the ids of calendars inside the date range. The date
     * field is the queryDate key when it is non-null, else the configured parameter; unlike other
     * getters, an empty but non-null queryDate is used as is.
     */
    public static Map<Long, Set<Long>> getSumViewCalendarMap() {
        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        Map<Long, Set<Long>> sumViewCalendarMap = salarySlipModel.getSumViewCalendarMap();
        if (Objects.nonNull(sumViewCalendarMap)) {
            return sumViewCalendarMap;
        }

        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_salarycalendar");
        QFilter filter = new QFilter("employee.id", QCP.equals, getEmployeeId());
        String queryDate = get(QUERYDATE);
        String salarySlipQueryParam = queryDate == null ? getSalarySlipQueryParam() : queryDate;
        DynamicObject[] calendarDatas =
                helper.query("id,payrollgrp,salcalendarmulsum," + salarySlipQueryParam,
                new QFilter[]{filter}, salarySlipQueryParam + " desc");

        // map keeps the latest calendar per payroll group; payrollGroupCalendarMap keeps each
        // group's calendars whose date lies in the range.
        Map<Long, DynamicObject> map = new LinkedHashMap<>(16);
        Map<Long, Set<Long>> payrollGroupCalendarMap = new LinkedHashMap<>(16);
        Date startDate = get(STARTDATE);
        Date endDate = get(ENDDATE);
        for (DynamicObject calendarData : calendarDatas) {
            Long payrollGroupId = calendarData.getLong("payrollgrp.id");
            Date salarySlipQueryTime = calendarData.getDate(salarySlipQueryParam);
            DynamicObject calendarObj = map.get(payrollGroupId);
            // With descending order the first row per group wins; the after check keeps the latest
            // even if rows arrive out of order.
            if (calendarObj == null || salarySlipQueryTime
                    .after(calendarObj.getDate(salarySlipQueryParam))) {
                map.put(payrollGroupId, calendarData);
            }
            // isCover checks the row's date against the STARTDATE and ENDDATE values stored in the
            // context.
            if (SWCDateTimeUtils.isCover(salarySlipQueryTime, startDate, endDate)) {
                Set<Long> salaryCalendarIds =
                        payrollGroupCalendarMap.getOrDefault(payrollGroupId, new HashSet<>());
                salaryCalendarIds.add(calendarData.getLong("id"));
                payrollGroupCalendarMap.put(payrollGroupId, salaryCalendarIds);
            }
        }

        Map<Long, Set<Long>> viewCalendarMap = new LinkedHashMap<>(16);
        // Only the latest calendar of each group decides which summary views apply, keeping
        // entries whose status is "C" ignoring case. Example: group G with latest calendar listing
        // V1 and V2 and in-range calendars {11,12} gives V1 to {11,12} and V2 to {11,12}.
        map.forEach((payrollGroupId, calendarData) -> {
            List<Long> sumViewIds = calendarData.getDynamicObjectCollection("salcalendarmulsum")
                    .stream().filter((sumView) -> "C".equalsIgnoreCase(sumView.getString("fbasedataid.status")))
                    .map((sumView) -> sumView.getLong("fbasedataid.id"))
                    .collect(Collectors.toList());
            sumViewIds.forEach(id -> {
                // Views shared by several groups merge their calendars, and a group with nothing in
                // range still adds the view with an empty set.
                Set<Long> calendarIdSet =
                        viewCalendarMap.getOrDefault(id, new HashSet<>());
                Set<Long> calendarSet = payrollGroupCalendarMap.get(payrollGroupId);
                if (calendarSet != null) {
                    calendarIdSet.addAll(calendarSet);
                }
                viewCalendarMap.put(id, calendarIdSet);
            });
        });
        salarySlipModel.setSumViewCalendarMap(viewCalendarMap);

        return viewCalendarMap;
    }

    /**
     * Builds one detail model per slip row in status order, then fills salary items and issue
     * flows from decrypted detail records.
     */
    public static List<SalarySlipSumDetailModel> getSalarySlipSumDetailModelList() {

        SalarySlipModel salarySlipModel = getOrDefault(SALARYSLIP, new SalarySlipModel());

        List<SalarySlipSumDetailModel> salarySlipSumDetailModelList =
                salarySlipModel.getSalarySlipSumDetailModelList();
        if (Objects.nonNull(salarySlipSumDetailModelList)) {
            return salarySlipSumDetailModelList;
        }

        DynamicObject[] salarySlipStatus = getSalarySlipStatus();
        Map<String, SalarySlipSumDetailModel> salarySlipSumDetailMap = new HashMap<>(salarySlipStatus.length);
        Map<String, SalarySlipEncryModel> salarySlipEncryMap = new HashMap<>(salarySlipStatus.length);

        String queryDate = get(QUERYDATE);
        if (SWCStringUtils.isEmpty(queryDate)) {
            queryDate = "releasetime";
        }
        salarySlipSumDetailModelList = new ArrayList<>(salarySlipStatus.length);
        String encryptType = "0";
        String encryptLevel = "0";
        // Takes level and type from the first row having both; if none has both, the last row's
        // values remain, and with no rows both stay "0". One service built from them decodes every
        // row.
        for (DynamicObject dynamicObject : salarySlipStatus) {
            encryptLevel = dynamicObject.getString("encryptlevel");
            encryptType = dynamicObject.getString("encrypttype");
            if (SWCStringUtils.isNotEmpty(encryptType) && SWCStringUtils.isNotEmpty(encryptLevel)) {
                break;
            }
        }
        // 按加密级别和加密类型获取解密服务
        MultiEncryptNewService encryptService = SalarySlipHelper.getEncryptService(encryptLevel, encryptType);
        for (DynamicObject dynamicObject : salarySlipStatus) {
            // Key parts are calendar id, employee id and release timestamp, the same parts decode
            // uses for SalaryCalendarModel keys, so both depend on the same three row values.
            List<String> secretDetailKeyList = new ArrayList<>(10);
            String salaryCalendarId = dynamicObject.getString("salarycalendar.id");
            secretDetailKeyList.add(salaryCalendarId);
            secretDetailKeyList.add(String.valueOf(dynamicObject.getLong("salarycalendar.employee.id")));
            secretDetailKeyList.add(dynamicObject.getString("salarycalendar.releasetimestamp"));
            String encryptKey = encryptService.getEncryKey(secretDetailKeyList);

            SalarySlipEncryModel encryModel = new SalarySlipEncryModel();
            encryModel.setEncryptLevel(encryptLevel);
            encryModel.setEncryptType(encryptType);
            encryModel.setCompress(dynamicObject.getBoolean("iscompress"));

            // Secret keys are employee id and salarycalendar.salaryfile.id, always set here, while
            // decode sets them only for level "1".
            List<String> secretKeyList = new ArrayList<>(10);
            secretKeyList.add(String.valueOf(dynamicObject.getLong("salarycalendar.employee.id")));
            secretKeyList.add(String.valueOf(dynamicObject.getLong("salarycalendar.salaryfile.id")));
            encryModel.setSecretKeyList(secretKeyList);
            // Both maps are keyed by encrypt key; two rows with one key keep only the later entry,
            // so the earlier list item never receives details.
            salarySlipEncryMap.put(encryptKey, encryModel);

            Date releaseDate = null;
            try {
                // Truncates the chosen date to year and month; a parse failure is logged and
                // rethrown as KDBizException.
                releaseDate = SWCDateTimeUtils.formatDateToDate(dynamicObject.getDate("salarycalendar." + queryDate), "yyyy-MM");
            } catch (ParseException e) {
                logger.info("ParseException Error : {}", e.getMessage());
                throw new KDBizException(e.getMessage());
            }
            SalarySlipSumDetailModel sumDetailModel = new SalarySlipSumDetailModel(salaryCalendarId, releaseDate);
            salarySlipSumDetailMap.put(encryptKey, sumDetailModel);
            salarySlipSumDetailModelList.add(sumDetailModel);
        }
        // 查询薪资条详情
        Map<String, StructureSalaryDTO> structureSalaryMap =
                getStructureSalaryData(encryptService, salarySlipEncryMap);
        // 循环解析后的薪资数据
        for (Map.Entry<String, StructureSalaryDTO> entry : structureSalaryMap.entrySet()) {
            // Only keys that have a detail record get items and flows; other list entries keep
            // whatever the constructor set.
            SalarySlipSumDetailModel sumDetailModel = salarySlipSumDetailMap.get(entry.getKey());
            StructureSalaryDTO structureSalaryData = entry.getValue();
            sumDetailModel.setSalaryItemInfoList(structureSalaryData.getSalaryItemInfoDTOList());
            sumDetailModel.setIssueFlowInfoList(structureSalaryData.getIssueFlowInfoDTOList());
        }
        salarySlipModel.setSalarySlipSumDetailModelList(salarySlipSumDetailModelList);

        return salarySlipSumDetailModelList;
    }

    /**
     * Reads all detail records in one query by encrypt key, then per record decodes with that
     * key's secret list, uncompresses when its iscompress flag is true, and parses the JSON. An
     * empty result becomes an empty StructureSalaryDTO, so every returned key has a value.
     */
    private static Map<String, StructureSalaryDTO> getStructureSalaryData(
            MultiEncryptNewService encryptService,
            Map<String, SalarySlipEncryModel> salarySlipEncryMap) {

        Map<String, StructureSalaryDTO> structureSalaryMap = new HashMap<>(salarySlipEncryMap.size());

        Set<String> keySet = salarySlipEncryMap.keySet();
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_salaryslipdetail");
        QFilter qFilter = new QFilter("encrykey", QCP.in, keySet);

        DynamicObjectCollection slipObjectCol =
                helper.queryOriginalCollection("encrykey,salaryslipdata", new QFilter[]{qFilter});
        for (DynamicObject slipObject : slipObjectCol) {
            String key = slipObject.getString("encrykey");
            String slipData = slipObject.getString("salaryslipdata");
            SalarySlipEncryModel salarySlipEncryModel = salarySlipEncryMap.get(key);
            Boolean isCompress = salarySlipEncryModel.getCompress();
            slipData = SalarySlipHelper.decode(encryptService, salarySlipEncryModel.getSecretKeyList(), slipData);
            slipData = isCompress ? CompressUtils.uncompress(slipData) : slipData;
            StructureSalaryDTO structureSalaryDTO =
                    SWCStringUtils.isNotEmpty(slipData) ? JSON.parseObject(slipData, StructureSalaryDTO.class)
                            : new StructureSalaryDTO();
            structureSalaryMap.put(key, structureSalaryDTO);
        }
        return structureSalaryMap;
    }

    /**
     * Fills the model's encrypt key and encryption settings from the row, then decodes the
     * calendar's summary data into totals and currency.
     */
    private static void decode(SalaryCalendarModel model, DynamicObject dynamicObject,
                               MultiEncryptNewService service) {
        String encryptLevel = dynamicObject.getString("encryptlevel");
        String encryptType = dynamicObject.getString("encrypttype");
        // 加密数据
        String decodeData = dynamicObject.getString("salarycalendar.salaryslipdata");

        // 生成加密key：薪资日历id、员工id及发放时间戳
        List<String> secretDetailKeyList = new ArrayList<>(10);
        secretDetailKeyList.add(String.valueOf(model.getId()));
        secretDetailKeyList.add(String.valueOf(dynamicObject.getLong("salarycalendar.employee.id")));
        secretDetailKeyList.add(dynamicObject.getString("salarycalendar.releasetimestamp"));
        String encryptKey = service.getEncryKey(secretDetailKeyList);

        model.setEncryptKey(encryptKey);

        SalarySlipEncryModel encryModel = new SalarySlipEncryModel();
        encryModel.setEncryptLevel(encryptLevel);
        encryModel.setEncryptType(encryptType);
        encryModel.setCompress(dynamicObject.getBoolean("iscompress"));
        model.setSalarySlipEncryModel(encryModel);

        // Secret keys are set only when the row's level is "1"; otherwise the model keeps its own
        // default.
        if (encryptLevel.equals("1")) {
            List<String> secretKeyList = new ArrayList<>(10);
            secretKeyList.add(String.valueOf(dynamicObject.getLong("salarycalendar.employee.id")));
            secretKeyList.add(String.valueOf(dynamicObject.getLong("salarycalendar.salaryfile.id")));
            encryModel.setSecretKeyList(secretKeyList);
        }
        // Set again after the secret keys; it is the same object, so the model already saw the
        // change.
        model.setSalarySlipEncryModel(encryModel);
        // 无加密数据时直接返回
        if (StringUtils.isEmpty(decodeData)) {
            return;
        }
        // Decoded with the service passed in, not with a service built from the row's level and
        // type. An empty result parses as a blank SummaryInfoDTO, so the totals and currency come
        // from its defaults.
        decodeData = service.decode(decodeData);
        SummaryInfoDTO summaryInfoDTO =
                SWCStringUtils.isNotEmpty(decodeData) ? JSON.parseObject(decodeData, SummaryInfoDTO.class)
                        : new SummaryInfoDTO();
        model.setTotalSalary(summaryInfoDTO.getTotalSalary());
        model.setNetSalary(summaryInfoDTO.getNetSalary());
        model.setCalCurrencyId(summaryInfoDTO.getCalCurrencyId());
    }

    /**
     * Creates the map when absent, so values can be set before init; the model and event keys are
     * then still missing.
     */
    public static void set(String key, Object value) {
        Map<String, Object> map = THREAD_LOCAL.get();
        if (map == null) {
            map = new HashMap<>(16);
        }
        map.put(key, value);
        THREAD_LOCAL.set(map);
    }

    public static <T> T get(String key) {
        return getOrDefault(key, null);
    }

    /**
     * The cast is unchecked, so a stored value of another type fails with ClassCastException where
     * the caller assigns it. A stored null also returns the default, so the null calendar set from
     * init reads as the default.
     */
    public static <T> T getOrDefault(String key, T defValue) {
        Map<String, Object> map = THREAD_LOCAL.get();
        if (map == null) {
            return defValue;
        }

        T data = (T)map.get(key);
        return data == null ? defValue : data;
    }

    /**
     * RELEASETIME is used only when the parameter map is null; a map without radiogroupfield
     * returns null, which callers replace with releasetime.
     */
    public static String getSalarySlipQueryParam() {
        String salarySlipQueryParam = SalarySlipQueryParamEnum.RELEASETIME.getCode();
        Map<String, Object> salaryParam = getSalaryParam();
        if (salaryParam != null) {
            salarySlipQueryParam = (String)salaryParam.get("radiogroupfield");
        }
        return salarySlipQueryParam;
    }

    /**
     * Returns the showamounttype parameter as text via toString.
     */
    public static String getShowAmountType() {
        Map<String, Object> salaryParam = getSalaryParam();
        return salaryParam.get("showamounttype").toString();
    }

    /**
     * Passes querydaterange, querynum (default 0) and querydate (default empty) to the enum, which
     * works out the start and end; without parameters both ends are null.
     */
    public static Tuple<Date, Date> getSalarySlipQueryDateParam() {
        Map<String, Object> salaryParam = getSalaryParam();
        if (salaryParam != null) {
            String dateRange = MapUtils.getString(salaryParam, "querydaterange");
            int queryNum = MapUtils.getIntValue(salaryParam, "querynum", 0);
            String queryDate = MapUtils.getString(salaryParam, "querydate", "");
            return SalarySlipQueryDateRangeEnum.getQueryDateRange(dateRange, queryNum, queryDate);
        } else {
            return new Tuple<>(null, null);
        }
    }

    /**
     * Updates showtips and modifytime on the current user's record, or creates one with user,
     * showtips and createtime. The new object comes from a fresh helper on the same entity but is
     * saved through the shared helper.
     */
    public static void updateSaveShowTips(int showTips) {
        long userId = RequestContext.get().getCurrUserId();
        DynamicObject secretRecordDy = getSecretrecord();
        if (null != secretRecordDy) {
            secretRecordDy.set("showtips", showTips);
            secretRecordDy.set("modifytime", new Date());
            serviceHelper.updateOne(secretRecordDy);
        } else {
            SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_secretrecord");
            DynamicObject object = helper.generateEmptyDynamicObject();
            object.set("user", userId);
            object.set("showtips", showTips);
            object.set("createtime", new Date());
            serviceHelper.saveOne(object);
        }
    }

    /**
     * Same update-or-create as updateSaveShowTips, for the encrypttype field.
     */
    public static void updateSaveEncryptType(int encryptType) {
        long userId = RequestContext.get().getCurrUserId();
        DynamicObject secretRecordDy = getSecretrecord();
        if (null != secretRecordDy) {
            secretRecordDy.set("encrypttype", encryptType);
            secretRecordDy.set("modifytime", new Date());
            serviceHelper.updateOne(secretRecordDy);
        } else {
            DynamicObject object = serviceHelper.generateEmptyDynamicObject();
            object.set("user", userId);
            object.set("encrypttype", encryptType);
            object.set("createtime", new Date());
            serviceHelper.saveOne(object);
        }
    }

    /**
     * Returns 1 when the user has no record or its showtips is empty.
     */
    public static int getShowTips() {
        DynamicObject secretRecordDy = getSecretrecord();
        if (null != secretRecordDy && StringUtils.isNotEmpty(secretRecordDy.getString("showtips"))) {
            return secretRecordDy.getInt("showtips");
        }
        return 1;
    }

    /**
     * True only when the stored value is 1; any other value, or no record, gives false.
     */
    public static boolean getEncryptType() {
        DynamicObject secretRecordDy = getSecretrecord();
        if (null != secretRecordDy) {
            // 是否使用数图加密
            int encrypttype = secretRecordDy.getInt("encrypttype");// 0 否 1 是
            if (encrypttype == 0) {// 不使用数图加密
                return false;
            } else if (encrypttype == 1) {// 使用
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the current user's hspp_secretrecord row, or null when the user has none.
     */
    private static DynamicObject getSecretrecord() {
        long userId = RequestContext.get().getCurrUserId();
        return serviceHelper.queryOne("id,user,showtips,encrypttype,modifytime,createtime,user",
                new QFilter[]{new QFilter("user", QCP.equals, userId)});
    }
}
