/*
 * The results ContextHolder has loaded for one query context; null means not loaded yet.
 */
package kd.swc.hspp.common.model;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * All twelve fields are object types, so a new instance reads null for each of them. A result that
 * has been loaded but is empty must therefore be stored as an empty map, list or array, not left
 * unset.
 */
public class SalarySlipModel {
    private Map<String, Object> salaryParam;
    private Tuple<Boolean, Long> tuple;
    private Long employeeId;
    /**
     * salarySlipEnd and salarySlipEndDate are set separately, and nothing here derives one from
     * the other.
     */
    private DynamicObject salarySlipEnd;
    private Date salarySlipEndDate;
    /**
     * The array is stored and returned as the same object, so a caller that edits an element edits
     * the cached result.
     */
    private DynamicObject[] salarySlipStatus;
    private Map<Long, DynamicObject> salarySlipViewMap;
    private Map<Long, Boolean> empposorgrelMap;
    /**
     * Maps are kept by reference: a caller that puts entries into a map returned by a getter
     * changes what later callers of that getter see for this context.
     */
    private Map<Long, SalaryCalendarModel> salaryCalendarModelMap;
    private Map<Long, DynamicObject> currencyMap;
    private Map<Long, Set<Long>> sumViewCalendarMap;
    /**
     * The list stays null until it is set, even when no payslips are found.
     */
    private List<SalarySlipSumDetailModel> salarySlipSumDetailModelList;

    public Map<String, Object> getSalaryParam() {
        return salaryParam;
    }

    public void setSalaryParam(Map<String, Object> salaryParam) {
        this.salaryParam = salaryParam;
    }

    public Tuple<Boolean, Long> getTuple() {
        return tuple;
    }

    public void setTuple(Tuple<Boolean, Long> tuple) {
        this.tuple = tuple;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public DynamicObject getSalarySlipEnd() {
        return salarySlipEnd;
    }

    public void setSalarySlipEnd(DynamicObject salarySlipEnd) {
        this.salarySlipEnd = salarySlipEnd;
    }

    public Date getSalarySlipEndDate() {
        return salarySlipEndDate;
    }

    public void setSalarySlipEndDate(Date salarySlipEndDate) {
        this.salarySlipEndDate = salarySlipEndDate;
    }

    public DynamicObject[] getSalarySlipStatus() {
        return salarySlipStatus;
    }

    public void setSalarySlipStatus(DynamicObject[] salarySlipStatus) {
        this.salarySlipStatus = salarySlipStatus;
    }

    public Map<Long, DynamicObject> getSalarySlipViewMap() {
        return salarySlipViewMap;
    }

    public void setSalarySlipViewMap(Map<Long, DynamicObject> salarySlipViewMap) {
        this.salarySlipViewMap = salarySlipViewMap;
    }

    public Map<Long, Boolean> getEmpposorgrelMap() {
        return empposorgrelMap;
    }

    public void setEmpposorgrelMap(Map<Long, Boolean> empposorgrelMap) {
        this.empposorgrelMap = empposorgrelMap;
    }

    public Map<Long, SalaryCalendarModel> getSalaryCalendarModelMap() {
        return salaryCalendarModelMap;
    }

    public void setSalaryCalendarModelMap(Map<Long, SalaryCalendarModel> salaryCalendarModelMap) {
        this.salaryCalendarModelMap = salaryCalendarModelMap;
    }

    public Map<Long, DynamicObject> getCurrencyMap() {
        return currencyMap;
    }

    public void setCurrencyMap(Map<Long, DynamicObject> currencyMap) {
        this.currencyMap = currencyMap;
    }

    public Map<Long, Set<Long>> getSumViewCalendarMap() {
        return sumViewCalendarMap;
    }

    public void setSumViewCalendarMap(Map<Long, Set<Long>> sumViewCalendarMap) {
        this.sumViewCalendarMap = sumViewCalendarMap;
    }

    public List<SalarySlipSumDetailModel> getSalarySlipSumDetailModelList() {
        return salarySlipSumDetailModelList;
    }

    public void setSalarySlipSumDetailModelList(List<SalarySlipSumDetailModel> salarySlipSumDetailModelList) {
        this.salarySlipSumDetailModelList = salarySlipSumDetailModelList;
    }
}
