/*
 * Builds a salary item row of a payslip by its show type. isShow decides whether the row shows:
 * an empty value only with emptyDisplay, a numeric zero (amount, number) only with zeroDisplay,
 * any other value always. exec fills the shown value: "-" when empty; an amount rounded half up
 * to the scale, with thousands separators and the calculation currency sign, and added to the
 * group's amount in its currency; a number as a plain number; a text as it is.
 */
package kd.swc.hspp.business.salaryslip.detaildata.builddata;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.swc.hsbp.common.dto.salary.SalaryItemInfoDTO;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.common.model.SalarySlipDataGroupModel;
import kd.swc.hspp.common.model.SalarySlipDataItemSumModel;

public enum BuildDataEnum {
    /** 金额 */
    AMOUNT("amount"),
    /** 数值 */
    NUMBER("number"),
    /** 文本 */
    TEXT("text");

    private final String showType;

    BuildDataEnum(String showType) {
        this.showType = showType;
    }

    /**
     * The constant of the show type; an unknown show type builds as text.
     */
    public static BuildDataEnum getBuildDataEnum(String showType) {
        for (BuildDataEnum buildDataEnum : values()) {
            if (buildDataEnum.showType.equals(showType)) {
                return buildDataEnum;
            }
        }
        return TEXT;
    }

    public void isShow(boolean emptyDisplay, boolean zeroDisplay, SalarySlipDataItemSumModel itemSumModel, SalaryItemInfoDTO itemInfo) {
        isShow(emptyDisplay, zeroDisplay, itemSumModel, itemInfo.getValue());
    }

    public void exec(SalarySlipDataGroupModel groupModel, SalarySlipDataItemSumModel itemSumModel, SalaryItemInfoDTO itemInfo, String calSign, int scale) {
        exec(groupModel, itemSumModel, itemInfo.getValue(), itemInfo.getCurrencyId(), calSign, scale);
    }

    void isShow(boolean emptyDisplay, boolean zeroDisplay, SalarySlipDataItemSumModel itemSumModel, String value) {
        if (SWCStringUtils.isEmpty(value)) {
            itemSumModel.setShow(emptyDisplay);
        } else if (this != TEXT && BigDecimal.ZERO.compareTo(new BigDecimal(value)) == 0) {
            itemSumModel.setShow(zeroDisplay);
        } else {
            itemSumModel.setShow(Boolean.TRUE);
        }
    }

    void exec(SalarySlipDataGroupModel groupModel, SalarySlipDataItemSumModel itemSumModel, String value, Long currencyId, String calSign, int scale) {
        if (SWCStringUtils.isEmpty(value)) {
            itemSumModel.addShowValueList("-");
            return;
        }
        switch (this) {
            case AMOUNT:
                BigDecimal amount = new BigDecimal(value);
                itemSumModel.addShowValueList(SalarySlipHelper.fmtMicrometer(amount.setScale(scale, RoundingMode.HALF_UP).toPlainString()));
                itemSumModel.addCurrencySign(calSign);
                groupModel.getCurrencyAmountMap().merge(currencyId, amount, BigDecimal::add);
                break;
            case NUMBER:
                itemSumModel.addShowValueList(new BigDecimal(value).toPlainString());
                break;
            default:
                itemSumModel.addShowValueList(value);
                break;
        }
    }
}
