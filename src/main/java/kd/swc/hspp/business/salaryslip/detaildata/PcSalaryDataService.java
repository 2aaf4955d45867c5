/*
 * Adapts salary slip data for the PC client. Each list comes from the superclass, built over the
 * given view and data service. When encryption is requested, amounts are replaced in place by a
 * fixed mask and their currency signs are blanked. Card lists always have the eye toggle turned
 * off. The card picture paths depend only on whether the payment must go to a bank card.
 */
package kd.swc.hspp.business.salaryslip.detaildata;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.form.IFormView;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryCardVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalaryDetailVO;
import kd.swc.hspp.business.salaryslip.pojo.vo.SalarySumDetailVO;

public class PcSalaryDataService extends BaseEncryptDataDecorator {

    private static final String CASH_LOGO_RELATIVE = "icons/mobile/other/hr_xj_42_42.png";
    private static final String COMMON_BANK_LOGO_RELATIVE = "kingdee/hr/images/pc/other/image_COMlogo.png";
    private static final String BANK_BG_RELATIVE = "kingdee/hr/images/pc/cardbackground/hspp_pc_bank_bg.png";
    private static final String CASH_BG_RELATIVE = "kingdee/hr/images/pc/cardbackground/hspp_pc_cash_bg.png";

    public PcSalaryDataService(IFormView view, BaseSalarySlipDataService dataService) {
        super(view, dataService);
    }

    @Override
    public JSONObject getSalaryCardCommonUrl(Boolean mustBankCard) {
        String logoUrl;
        String imgUrl;
        // A bank-card payment gets the common bank logo and bank background; every other payment,
        // such as cash, gets the cash logo and cash background. mustBankCard is unboxed here, so a
        // null argument throws NullPointerException.
        if(mustBankCard){
            logoUrl = COMMON_BANK_LOGO_RELATIVE;
            imgUrl = BANK_BG_RELATIVE;
        }
        else {
            logoUrl = CASH_LOGO_RELATIVE;
            imgUrl = CASH_BG_RELATIVE;
        }
        JSONObject json = new JSONObject();
        json.put("logoUrl", logoUrl);
        json.put("imgUrl", imgUrl);
        return json;
    }

    /**
     * 获取总额信息
     *
     * @param isEncrypt 是否加密
     */
    @Override
    public List<SalarySumDetailVO> getSummaryDetailList(Boolean isEncrypt) {
        List<SalarySumDetailVO> summaryDetailList = super.getSummaryDetailList(isEncrypt);
        // Masking changes the objects returned by the superclass rather than copies. isEncrypt is
        // unboxed, so null is not accepted.
        if (isEncrypt) {
            summaryDetailList.forEach(detail -> {
                detail.setPay("******");
                detail.setCurrencySign("");
            });
        }

        return summaryDetailList;
    }

    @Override
    public List<SalaryCardVO> getSalaryCardList(Boolean isEncrypt) {
        List<SalaryCardVO> salaryCardList = super.getSalaryCardList(isEncrypt);
        if (isEncrypt) {
            salaryCardList.forEach(salaryCard -> {
                salaryCard.setPay("******");
                salaryCard.setCurrencySign("");
            });
        }
        // The eye toggle is cleared on every card whether or not masking happened, overriding any
        // value set earlier in the chain.
        salaryCardList.forEach(salaryCard -> salaryCard.setShowEye(Boolean.FALSE));
        return salaryCardList;
    }

    /**
     * 获取详情信息
     *
     * @param isEncrypt 是否加密
     */
    @Override
    public List<SalaryDetailVO> getDetailDataList(Boolean isEncrypt) {
        List<SalaryDetailVO> detailDataList = super.getDetailDataList(isEncrypt);
        if (isEncrypt) {
            detailDataList.forEach(detail -> {
                String pay = detail.getPay();
                // A group's own total is masked only when it has one, so groups without a summary
                // keep their empty pay and sign. Every item row inside is masked regardless, even
                // rows that had no value.
                if (SWCStringUtils.isNotEmpty(pay)) {
                    detail.setCurrencySign("");
                    detail.setPay("******");
                }
                detail.getData().forEach(itemSum -> {
                    itemSum.setValue("******");
                    itemSum.setCurrencySign("");
                });
            });
        }
        return detailDataList;
    }
}
