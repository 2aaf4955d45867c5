/*
 * Abstract base for services that build salary slip calendar data. It holds three id-keyed maps:
 * currency records, salary slip view records and calendar models. Callers fill the maps through
 * the setters, then pass a calendar model map and an amount type to getSalaryCalendarData.
 * Subclasses implement that method to turn the models into per-month display objects, and may
 * override the getters and setters to enrich the models or keep them elsewhere.
 */
package kd.swc.hspp.business.salaryslip.calendardata;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCalendarVO;
import kd.swc.hspp.common.model.SalaryCalendarModel;

/**
 * 获取不同主体的工资条月历数据的抽象类
 *
 */
public abstract class BaseSalarySlipCalendarDataService {
	
	/** 工资计算币别Map */
	private Map<Long, DynamicObject> currencyMap;
	
	/** 工资单呈现元数据Map */
	private Map<Long, DynamicObject> salarySlipViewMap;
	
	/** 工资条月历Map */
	private Map<Long, SalaryCalendarModel> salaryCalendarModelMap;

	/**
	 * 获取工资计算币别Map
	 * @return
	 */
	public Map<Long, DynamicObject> getCurrencyMap() {
		return currencyMap;
	}

	/**
	 * 设置工资计算币别Map
	 * @param currencyMap
	 */
	public void setCurrencyMap(Map<Long, DynamicObject> currencyMap) {
		this.currencyMap = currencyMap;
	}
	
	/**
	 * 获取工资单呈现元数据Map
	 * @return
	 */
	public Map<Long, DynamicObject> getSalarySlipViewMap() {
		return salarySlipViewMap;
	}

	/**
	 * 设置工资单呈现元数据Map
	 * @param salarySlipViewMap
	 */
	public void setSalarySlipViewMap(Map<Long, DynamicObject> salarySlipViewMap) {
		this.salarySlipViewMap = salarySlipViewMap;
	}
	
	/**
	 * 获取工资条月历Map
	 * @return
	 */
	public Map<Long, SalaryCalendarModel> getSalaryCalendarModelMap() {
		// Returns the stored map itself, so changes a caller makes to its models are seen by later
		// calls.
		return salaryCalendarModelMap;
	}

	/**
	 * 设置工资条月历Map
	 * @param salaryCalendarModelMap
	 */
	public void setSalaryCalendarModelMap(Map<Long, SalaryCalendarModel> salaryCalendarModelMap) {
		this.salaryCalendarModelMap = salaryCalendarModelMap;
	}
	
	/**
	 * 获取月历展示数据
	 * @param salaryCalendarModelMap 工资条月历数据Map
	 * @param showAmountType 实发/应发类型
	 * @return
	 */
	public abstract List<SalaryCalendarVO> getSalaryCalendarData(Map<Long, SalaryCalendarModel> salaryCalendarModelMap, String showAmountType);

}
