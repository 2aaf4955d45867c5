/*
 * One group of a payslip: its flags from the slip view, its shown items, and the amounts of its
 * amount items by currency, from which the group total is made.
 */
package kd.swc.hspp.common.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalarySlipDataGroupModel extends SalarySlipDataBaseModel {
    private Boolean summary;
    private Boolean topShow;
    private final List<SalarySlipDataItemSumModel> salarySlipDataItemSumModelList = new ArrayList<>(10);
    private final Map<Long, BigDecimal> currencyAmountMap = new HashMap<>(16);

    public Boolean getSummary() {
        return summary;
    }

    public void setSummary(Boolean summary) {
        this.summary = summary;
    }

    public Boolean getTopShow() {
        return topShow;
    }

    public void setTopShow(Boolean topShow) {
        this.topShow = topShow;
    }

    public List<SalarySlipDataItemSumModel> getSalarySlipDataItemSumModelList() {
        return salarySlipDataItemSumModelList;
    }

    public void addSalarySlipDataItemSumModelList(SalarySlipDataItemSumModel itemSumModel) {
        salarySlipDataItemSumModelList.add(itemSumModel);
    }

    public Map<Long, BigDecimal> getCurrencyAmountMap() {
        return currencyAmountMap;
    }
}
