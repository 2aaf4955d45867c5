/*
 * Decorates another salary slip data service and caches its summary, detail and salary card lists
 * in the form's page cache as JSON. Each getter returns the cached list when one is present;
 * otherwise it asks the wrapped service, stores the result and returns it. Card lists also get
 * image and logo paths before they are cached. The masked card list is built from the plain one
 * through the privacy center and cached under its own key. Subclasses supply
 * getSalaryCardCommonUrl, and removeDataCache forces a reload.
 */
package kd.swc.hspp.business.salaryslip.detaildata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.business.salaryslip.pojo.SalaryCardTypeEnum;
import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCardDTO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCardVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryDetailVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalarySumDetailVO;

/**
 * 数据缓存到页面门面类
 *
 */
public abstract class BaseEncryptDataDecorator extends BaseSalarySlipDataService {

	/**
	 * Page cache keys; the plain and masked card lists are kept apart, so masking never overwrites
	 * the plain copy.
	 */
	private static final String CUSTOMER_CARD_DATA_LIST = "customerCardDataList";
	
	private static final String CUSTOMER_CARD_ENCRYPT_DATA_LIST = "customerCardEncryptDataList";

	private static final String CUSTOMER_DETAIL_DATA_LIST = "customerDetailDataList";

	private static final String CUSTOMER_DETAIL_SUM_DATA_LIST = "customerSumDataList";

	private BaseSalarySlipDataService dataService;

	private IFormView view;

	/**
	 *
	 * @param view 页面视图
	 * @param dataService 门面类
	 */
	public BaseEncryptDataDecorator(IFormView view, BaseSalarySlipDataService dataService) {
		this.dataService = dataService;
		this.view = view;
	}

	@Override
	public List<SalarySumDetailVO> getSummaryDetailList() {
		String dataString = view.getPageCache().get(CUSTOMER_DETAIL_SUM_DATA_LIST);
		if (SWCStringUtils.isNotEmpty(dataString)) {
			return JSON.parseArray(dataString, SalarySumDetailVO.class);
		}

		// Without a wrapped service, an empty list is returned and nothing is cached, so a later
		// call tries again.
		if (dataService == null) {
			return new ArrayList<>(10);
		}

		List<SalarySumDetailVO> sumDataList = dataService.getSummaryDetailList();
		view.getPageCache().put(CUSTOMER_DETAIL_SUM_DATA_LIST, JSONObject.toJSONString(sumDataList));
		return sumDataList;
	}

	/**
	 * 查询汇总摘要数据
	 * @param isEncrypt 未要求必须重写该方法
	 * @return
	 */
	public List<SalarySumDetailVO> getSummaryDetailList(Boolean isEncrypt) {
		// The flag is ignored; the plain cached or fetched list is returned.
		return getSummaryDetailList();
	}

	@Override
	public List<SalaryDetailVO> getDetailDataList() {

		String dataString = view.getPageCache().get(CUSTOMER_DETAIL_DATA_LIST);
		if (SWCStringUtils.isNotEmpty(dataString)) {
			return JSON.parseArray(dataString, SalaryDetailVO.class);
		}

		if (dataService == null) {
			return new ArrayList<>(10);
		}

		List<SalaryDetailVO> detailDataList = dataService.getDetailDataList();
		view.getPageCache().put(CUSTOMER_DETAIL_DATA_LIST, JSONObject.toJSONString(detailDataList));
		return detailDataList;
	}

	/**
	 * 查询摘要明细数据
	 * @param isEncrypt 未要求必须重写该方法
	 * @return
	 */
	public List<SalaryDetailVO> getDetailDataList(Boolean isEncrypt) {
		// Also ignores the flag.
		return getDetailDataList();
	}

	@Override
	public List<SalaryCardVO> getSalaryCardList() {

		String dataString = view.getPageCache().get(CUSTOMER_CARD_DATA_LIST);
		if (SWCStringUtils.isNotEmpty(dataString)) {
			return JSON.parseArray(dataString, SalaryCardVO.class);
		}

		if (dataService == null) {
			return new ArrayList<>(10);
		}

		List<SalaryCardVO> salaryCardList = dataService.getSalaryCardList();
		// Images are set before caching, so cached cards already carry their paths.
		this.setSalaryCardImg(salaryCardList);
		view.getPageCache().put(CUSTOMER_CARD_DATA_LIST, JSONObject.toJSONString(salaryCardList));
		return salaryCardList;
	}

	/**
	 *
	 * @param isEncrypt 是否加密
	 * @return
	 */
	public List<SalaryCardVO> getSalaryCardList(Boolean isEncrypt) {
		if (isEncrypt) {
			// A masked list cached by an earlier call is reused only when masking is requested.
			String dataString = view.getPageCache().get(CUSTOMER_CARD_ENCRYPT_DATA_LIST);
			if (SWCStringUtils.isNotEmpty(dataString)) {
				return JSON.parseArray(dataString, SalaryCardVO.class);
			}
		}

		// 从客户重写的方法中拿回结果集
		List<SalaryCardVO> salaryCardList = getSalaryCardList();
		// When masking is off, the plain list is returned and the masked cache is left untouched;
		// isEncrypt must not be null because it is unboxed.
		if(!isEncrypt) {
			return salaryCardList;
		}

		// 对银行卡相关的结果集加密
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("hsbs_perbankcard");
		// Masking rules are checked against a new, empty card object in the LIST scene and the
		// current language.
		DynamicObject bankObj = BusinessDataServiceHelper.newDynamicObject("hsbs_perbankcard");
		boolean isBankCardEncrypt = isEncrypt(mainEntityType, bankObj, "bankcardnum");
		boolean isUserNameEncrypt = isEncrypt(mainEntityType, bankObj, "username");
		boolean isBankNameEncrypt = isEncrypt(mainEntityType, bankObj, "bankdeposit");
		boolean isAccountRelEncrypt = isEncrypt(mainEntityType, bankObj, "accountrelation");
		// If none of the four fields is masked, the eye toggle is hidden on every card.
		if(!isBankCardEncrypt && !isUserNameEncrypt && !isBankNameEncrypt && !isAccountRelEncrypt) {
			salaryCardList.forEach(salaryCard -> salaryCard.setShowEye(Boolean.FALSE));
		} else {
			// 数据加密
			salaryCardList.forEach(salaryCard -> {
				SalaryCardDTO card = salaryCard.getCard();
				String type = salaryCard.getType();

				// 默认显示小眼睛
				Boolean openEye = Boolean.TRUE;

				// 不是现金类型，银行卡号、银行名称加密
				if(SalaryCardTypeEnum.BANK_TYPE.getType().equals(type)) {
					// Card number and bank name are masked only on bank-type cards; account name
					// and relation are masked on every card type.
					if(isBankCardEncrypt) {
						Object bankCardNum = getEncrypt(mainEntityType, bankObj, "bankcardnum", card.getNumber());
						card.setNumber(String.valueOf(bankCardNum));
						openEye = Boolean.FALSE;
					}
					if(isBankNameEncrypt) {
						Object bankName = getEncrypt(mainEntityType, bankObj, "bankdeposit", card.getName());
						card.setName(String.valueOf(bankName));
						openEye = Boolean.FALSE;
					}
				}

				if(isUserNameEncrypt) {
					Object accountName = getEncrypt(mainEntityType, bankObj, "username", card.getAccountName());
					card.setAccountName(String.valueOf(accountName));
					openEye = Boolean.FALSE;
				}
				if(isAccountRelEncrypt) {
					Object relation = getEncrypt(mainEntityType, bankObj, "accountrelation", card.getRelation());
					card.setRelation(String.valueOf(relation));
					openEye = Boolean.FALSE;
				}

				// openEye ends false when any field on this card was masked and true otherwise,
				// while showEye is set true on every card once any rule applies.
				card.setOpenEye(openEye);

				salaryCard.setShowEye(Boolean.TRUE);
			});
		}

		// On the first masked call, this list object was already written unmasked to the plain
		// cache, so changing it here leaves that copy intact.
		view.getPageCache().put(CUSTOMER_CARD_ENCRYPT_DATA_LIST, JSONObject.toJSONString(salaryCardList));
		return salaryCardList;
	}

	/**
	 * 移除页面缓存数据
	 */
	public void removeDataCache() {
		// Clears all four keys, so every list is rebuilt from the wrapped service on the next
		// read.
		IPageCache pageCache = view.getPageCache();
		pageCache.remove(CUSTOMER_CARD_DATA_LIST);
		pageCache.remove(CUSTOMER_CARD_ENCRYPT_DATA_LIST);
		pageCache.remove(CUSTOMER_DETAIL_DATA_LIST);
		pageCache.remove(CUSTOMER_DETAIL_SUM_DATA_LIST);
	}

	/**
	 * 工资卡信息关联银行列表
	 *
	 * @param salaryCardList 工资卡列表
	 */
	private void setSalaryCardImg(List<SalaryCardVO> salaryCardList) {

		salaryCardList.forEach(salaryCard -> {
			String type = salaryCard.getType();
			boolean mustBankCard = SalaryCardTypeEnum.BANK_TYPE.getType().equals(type);

			JSONObject salaryCardCommonUrl = getSalaryCardCommonUrl(mustBankCard);
			String logoUrl = salaryCardCommonUrl.getString("logoUrl");
			String imgUrl = salaryCardCommonUrl.getString("imgUrl");

			SalaryCardDTO card = salaryCard.getCard();

			if (mustBankCard) {
				Map<String, String> bankLogoMapOfRelativePathMap = SalarySlipHelper.getBankLogoMapOfRelativePath();
				// The first map entry whose key appears in the card name sets the logo, so the
				// result depends on the map's iteration order; a bank card with no match keeps the
				// default logo.
				for (Map.Entry<String, String> entry : bankLogoMapOfRelativePathMap.entrySet()) {
					if (card.getName().contains(entry.getKey())) {
						logoUrl = entry.getValue();
						break;
					}
				}
			}
			card.setImg(imgUrl);
			card.setLogo(logoUrl);
		});
	}

	private boolean isEncrypt(MainEntityType mainEntityType, DynamicObject bankObj, String propKey) {
		IDataEntityProperty property = mainEntityType.findProperty(propKey);
		// Asks the privacy center whether this field is desensitized for users without permission,
		// in the LIST scene and the current language.
		return PrivacyCenterServiceHelper.isDesensitizeFieldWithoutPerm(property, Lang.get().toString(), "LIST", bankObj);
	}

	private Object getEncrypt(MainEntityType mainEntityType, DynamicObject bankObj, String propKey, Object value) {
		IDataEntityProperty property = mainEntityType.findProperty(propKey);
		// Returns the desensitized form of the value under the same rule; callers turn it into
		// text with String.valueOf.
		return PrivacyCenterServiceHelper.getDesensitizeValueWithoutPerm(property, Lang.get().toString(), "LIST", bankObj, value);
	}
}
