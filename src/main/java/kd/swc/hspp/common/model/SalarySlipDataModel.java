/*
 * A payslip's layout with its values: the shown groups in view order.
 */
package kd.swc.hspp.common.model;

import java.util.List;

public class SalarySlipDataModel {
    private List<SalarySlipDataGroupModel> salarySlipDataGroupModelList;

    public List<SalarySlipDataGroupModel> getSalarySlipDataGroupModelList() {
        return salarySlipDataGroupModelList;
    }

    public void setSalarySlipDataGroupModelList(List<SalarySlipDataGroupModel> salarySlipDataGroupModelList) {
        this.salarySlipDataGroupModelList = salarySlipDataGroupModelList;
    }
}
