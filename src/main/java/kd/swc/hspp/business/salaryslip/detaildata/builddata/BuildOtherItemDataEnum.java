/*
 * Builds a biz, fetch or support item row of a payslip by its show type, with the same rules as
 * BuildDataEnum.
 */
package kd.swc.hspp.business.salaryslip.detaildata.builddata;

import kd.swc.hsbp.common.dto.salary.item.BaseItemInfoDTO;
import kd.swc.hspp.common.model.SalarySlipDataGroupModel;
import kd.swc.hspp.common.model.SalarySlipDataItemSumModel;

public enum BuildOtherItemDataEnum {
    /** 金额 */
    AMOUNT(BuildDataEnum.AMOUNT),
    /** 数值 */
    NUMBER(BuildDataEnum.NUMBER),
    /** 文本 */
    TEXT(BuildDataEnum.TEXT);

    private final BuildDataEnum buildDataEnum;

    BuildOtherItemDataEnum(BuildDataEnum buildDataEnum) {
        this.buildDataEnum = buildDataEnum;
    }

    /**
     * The constant of the show type; an unknown show type builds as text.
     */
    public static BuildOtherItemDataEnum getBuildDataEnum(String showType) {
        return valueOf(BuildDataEnum.getBuildDataEnum(showType).name());
    }

    public void isShow(boolean emptyDisplay, boolean zeroDisplay, SalarySlipDataItemSumModel itemSumModel, BaseItemInfoDTO itemInfo) {
        buildDataEnum.isShow(emptyDisplay, zeroDisplay, itemSumModel, itemInfo.getValue());
    }

    public void exec(SalarySlipDataGroupModel groupModel, SalarySlipDataItemSumModel itemSumModel, BaseItemInfoDTO itemInfo, String calSign, int scale) {
        buildDataEnum.exec(groupModel, itemSumModel, itemInfo.getValue(), itemInfo.getCurrencyId(), calSign, scale);
    }
}
