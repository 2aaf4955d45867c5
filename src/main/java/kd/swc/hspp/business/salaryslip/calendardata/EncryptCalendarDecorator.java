/*
 * Wraps another calendar data service, keeps its calendar model map in the form's page cache as
 * JSON, and can mask amounts on request. The model map is read from the cache first and is fetched
 * from the wrapped service only when the cache is empty. Building the display list is always
 * delegated to the wrapped service. removeDataCache clears the cached map, so the next read goes
 * back to the wrapped service.
 */
package kd.swc.hspp.business.salaryslip.calendardata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCalendarDTO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCalendarVO;
import kd.swc.hspp.common.model.SalaryCalendarModel;

/**
 * 工资条月历装饰者类
 *
 */
public class EncryptCalendarDecorator extends BaseSalarySlipCalendarDataService {
	
	/**
	 * Page cache key under which the calendar model map is stored as a JSON string.
	 */
	private static final String CACHE_KEY_CAR_MAP = "cache_key_car_map";
	
	private BaseSalarySlipCalendarDataService dataService;
	
	private IFormView view;
	
	/**
	 * 构造方法初始化
	 * @param dataService
	 * @param view
	 */
	public EncryptCalendarDecorator(BaseSalarySlipCalendarDataService dataService, IFormView view) {
		this.dataService = dataService;
		this.view = view;
	}
	
	public List<SalaryCalendarVO> getSalaryCalendarData(String showAmountType, Boolean isEncrypt) {
		return getSalaryCalendarData(this.getSalaryCalendarModelMap(), showAmountType, isEncrypt);
	}
	
	/**
	 * 加密月历展示数据
	 * @param salaryCalendarModelMap 工资条月历数据Map
	 * @param showAmountType 实发/应发类型
	 * @param isEncrypt 是否加密
	 * @return
	 */
	public List<SalaryCalendarVO> getSalaryCalendarData(Map<Long, SalaryCalendarModel> salaryCalendarModelMap, String showAmountType, Boolean isEncrypt) {
		// Builds the plain list first through the wrapped service; isEncrypt must not be null
		// because it is unboxed when tested.
		List<SalaryCalendarVO> salaryCalendarList = this.getSalaryCalendarData(salaryCalendarModelMap, showAmountType);
		
		/* 如果加密则对金额进行加密 */
		if (isEncrypt) {
			salaryCalendarList.forEach(data -> {
				List<SalaryCalendarDTO> calendarDTOList = data.getData();
				if (calendarDTOList != null) {
					for (SalaryCalendarDTO calendarDTO : calendarDTOList) {
						// Type "2" already has an empty pay, so it stays empty; every other type
						// shows a fixed mask, and the currency sign is cleared so no symbol is
						// shown next to the mask.
						calendarDTO.setPay(SWCStringUtils.equals("2", showAmountType) ? "" : "******");
						calendarDTO.setCurrencySign("");
					}
				}
			});
		}
		
		return salaryCalendarList;
	}

	@Override
	public Map<Long, SalaryCalendarModel> getSalaryCalendarModelMap() {
		String dataString = view.getPageCache().get(CACHE_KEY_CAR_MAP);
		if (SWCStringUtils.isNotEmpty(dataString)) {
			// Each cache hit parses a new LinkedHashMap, so edits to the returned models are lost
			// unless they are written back through setSalaryCalendarModelMap.
			return JSON.parseObject(dataString, new TypeReference<LinkedHashMap<Long, SalaryCalendarModel>>(){});
		}

		if (dataService == null) {
			return new HashMap<>(16);
		}

		Map<Long, SalaryCalendarModel> salaryCalendarModelMap = dataService.getSalaryCalendarModelMap();
		// Cached before returning, so later reads on this view skip the wrapped service.
		view.getPageCache().put(CACHE_KEY_CAR_MAP, JSON.toJSONString(salaryCalendarModelMap));
		return salaryCalendarModelMap;
	}
	
	@Override
	public void setSalaryCalendarModelMap(Map<Long, SalaryCalendarModel> salaryCalendarModelMap) {
		// Writes only to the page cache and not to the inherited field, so the map is read back
		// through getSalaryCalendarModelMap.
		view.getPageCache().put(CACHE_KEY_CAR_MAP, JSON.toJSONString(salaryCalendarModelMap));
	}

	@Override
	public List<SalaryCalendarVO> getSalaryCalendarData(Map<Long, SalaryCalendarModel> salaryCalendarModelMap,
														String showAmountType) {

		if (dataService == null) {
			return new ArrayList<>(10);
		}
		
		return dataService.getSalaryCalendarData(salaryCalendarModelMap, showAmountType);
	}

	public void removeDataCache() {
		view.getPageCache().remove(CACHE_KEY_CAR_MAP);
	}
}
