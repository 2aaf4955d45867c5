/*
 * Supplies the default card background and logo paths that the caching decorator uses when it
 * builds salary cards.
 */
package kd.swc.hspp.business.salaryslip.detaildata;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.IFormView;

/**
 *  移动端工资条数据服务
 */

public class MobileSalaryDataService extends BaseEncryptDataDecorator {
	/**
	 * 现金类型工资卡包
	 */
	private static final String CASH_LOGO_RELATIVE = "icons/mobile/other/hr_xj_42_42.png";

	/**
	 * 银行类型工资卡包
	 */
	private static final String COMMON_BANK_LOGO_RELATIVE = "kingdee/hr/images/pc/other/image_COMlogo.png";

	/**
	 * 银行类型工资卡包
	 */
	private static final String BANK_BG_RELATIVE = "images/mobile/business_pic/hr_yhkbg_327_150.png";

	/**
	 * 现金类型工资卡包
	 */
	private static final String CASH_BG_RELATIVE = "images/mobile/business_pic/xinjin_327_150.png";

	public MobileSalaryDataService(IFormView view, BaseSalarySlipDataService dataService) {
		super(view, dataService);
	}

	@Override
	public JSONObject getSalaryCardCommonUrl(Boolean mustBankCard) {
		// Cash cards get the cash logo and background, and bank cards get the common bank logo and
		// bank background, which the caller may replace with a matched bank logo; mustBankCard
		// must not be null because it is unboxed.
		String logoUrl;
		String imgUrl;

		if (!mustBankCard) {
			logoUrl = CASH_LOGO_RELATIVE;
			imgUrl = CASH_BG_RELATIVE;
		} else {
			logoUrl = COMMON_BANK_LOGO_RELATIVE;
			imgUrl = BANK_BG_RELATIVE;
		}
		JSONObject json = new JSONObject();
		json.put("logoUrl", logoUrl);
		json.put("imgUrl", imgUrl);
		return json;
	}

}
