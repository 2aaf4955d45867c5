/*
 * Default calendar service that turns salary calendar models into month-grouped display data.
 * getSalaryCalendarModelMap enriches the stored models in place: it adds confirmation and pay-flow
 * flags from the view map, and sign and precision from the currency map, so all three maps must be
 * set first. getSalaryCalendarData then groups the models by month and converts each one to a DTO
 * through createSalaryCalendar, which formats the amount chosen by the amount type.
 */
package kd.swc.hspp.business.salaryslip.calendardata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCalendarDTO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCalendarVO;
import kd.swc.hspp.common.constants.MonthEnum;
import kd.swc.hspp.common.model.SalaryCalendarModel;

/**
 * 工资条月历服务类
 *
 */
public class SalarySlipCalendarService extends BaseSalarySlipCalendarDataService {

	@Override
	public Map<Long, SalaryCalendarModel> getSalaryCalendarModelMap() {
		
		Map<Long, SalaryCalendarModel> salaryCalendarModelMap = super.getSalaryCalendarModelMap();
		
		salaryCalendarModelMap.forEach((id, salaryCalendarModel) -> {
			//工资条元数据配置信息
			DynamicObject salaryViewV = this.getSalarySlipViewMap().get(salaryCalendarModel.getSalarySlipViewVersionId());
			if (salaryViewV != null) {
				salaryCalendarModel.setNeedConfirm(salaryViewV.getBoolean("isneedconfirm"));
				salaryCalendarModel.setSalarySlipViewVersionId(salaryViewV.getLong("id"));
				salaryCalendarModel.setShowPayFlow(salaryViewV.getBoolean("isshowpayflow"));
			}
			
			//工资计算币别
			DynamicObject currency = this.getCurrencyMap().get(salaryCalendarModel.getCalCurrencyId());
			if (currency != null) {
				salaryCalendarModel.setCalSign(currency.getString("sign"));
				salaryCalendarModel.setScale(currency.getInt("amtprecision"));
			}
		});

		return salaryCalendarModelMap;
	}
	
	@Override
	public List<SalaryCalendarVO> getSalaryCalendarData(Map<Long, SalaryCalendarModel> salaryCalendarModelMap, String showAmountType) {
		
		// Keyed by the month string and kept in insertion order, so months appear in the order
		// they are first met in the model map; for example, models in months 3, 3 and 5 give two
		// entries, and the first holds two DTOs.
		Map<String, SalaryCalendarVO> monthMap = new LinkedHashMap<>(salaryCalendarModelMap.size());
        salaryCalendarModelMap.forEach((id, calendarModel) -> {

			String month = calendarModel.getMonth();
			// The month must be a numeric string, or parseInt throws.
			Integer monthInt = Integer.parseInt(month);
			SalaryCalendarVO salaryCalendarVO = monthMap.getOrDefault(month, new SalaryCalendarVO(monthInt, MonthEnum.getShowByMonth(monthInt), new ArrayList<>(10)));
			salaryCalendarVO.getData().add(createSalaryCalendar(calendarModel, showAmountType));
			monthMap.put(month, salaryCalendarVO);
		});
		
		return new ArrayList<>(monthMap.values());
	}

	/**
	 * 根据工资条月历封装数据
	 * @param salaryCalendarModel 工资条月历数据
	 * @param showAmountType 实发/应发
	 * @return
	 */
	private SalaryCalendarDTO createSalaryCalendar(SalaryCalendarModel salaryCalendarModel, String showAmountType) {
		SalaryCalendarDTO salaryCalendarDTO = new SalaryCalendarDTO();
		//caption
		salaryCalendarDTO.setCaption(salaryCalendarModel.getCaption());
		
		//id
		Long calendarModelId = salaryCalendarModel.getId();
		if (calendarModelId != null) {
			salaryCalendarDTO.setId(calendarModelId.toString());
		}
		
		//周期
		String dateRange = salaryCalendarModel.getDateRange();
		// Pads the separator, so "a~b" becomes "a ~ b"; a null date range would throw here.
		dateRange = dateRange.replace("~", " ~ ");
		salaryCalendarDTO.setDateRange(dateRange);

		//需确认
		boolean needConfirm = salaryCalendarModel.isNeedConfirm();
		salaryCalendarDTO.setNeedConfirm(needConfirm);

		//当前工资条是否已确认
		boolean confirm = salaryCalendarModel.isConfirm();
		salaryCalendarDTO.setConfirm(confirm);
		
		// The confirmation label stays empty when the slip needs no confirmation.
		String showConfirm = "";
		if (needConfirm) {
			showConfirm = confirm ? 
				ResManager.loadKDString("已确认", "SalarySlipCalendarService_0", "swc-hspp-business", new Object[0]) : 
				ResManager.loadKDString("待确认", "SalarySlipCalendarService_1", "swc-hspp-business", new Object[0]);
		}
		salaryCalendarDTO.setShowConfirm(showConfirm);
		
		//需展示
		salaryCalendarDTO.setView(salaryCalendarModel.isView());
		
		//应发/实发
		salaryCalendarDTO.setCurrencySign(salaryCalendarModel.getCalSign());
		BigDecimal paySalary = null;
		// "0" shows net salary and "1" shows total salary; any other type leaves the amount null.
		switch (showAmountType) {
		case "0":
			paySalary = salaryCalendarModel.getNetSalary();
			break;
		case "1":
			paySalary = salaryCalendarModel.getTotalSalary();
			break;
		default:
			break;
		}
		
		String amount;
		if (paySalary == null) {
			amount = "-";
			// With no amount, a dash is shown and the currency sign is dropped.
			salaryCalendarDTO.setCurrencySign("");
		} else {
			//币别精度位数 四舍五入
			BigDecimal decimal = paySalary.setScale(salaryCalendarModel.getScale(), RoundingMode.HALF_UP);
			
			// Rounds half up to the currency precision first, so 1234.565 at scale 2 becomes
			// 1234.57, then formats the plain string without an exponent.
			amount = SalarySlipHelper.fmtMicrometer(decimal.toPlainString());
		}
		
		// Type "2" always shows an empty pay, whatever amount was computed.
		salaryCalendarDTO.setPay(SWCStringUtils.equals("2", showAmountType) ? "" : amount);

		return salaryCalendarDTO;
	}

}
