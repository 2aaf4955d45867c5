/*
 * One group of a payslip's detail with its total and item rows.
 */
package kd.swc.hspp.business.salaryslip.pojo.vo;

import java.util.List;

import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryDetailItemDTO;

/**
 * pay is the group's amount as text; nothing here checks that it equals the sum of the item values
 * in data, which are Strings too.
 */
public class SalaryDetailVO {
    private String name;
    private String pay;
    private String currencySign;
    /**
     * The list is kept by reference and stays null until setData runs; no empty list is created.
     */
    private List<SalaryDetailItemDTO> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public List<SalaryDetailItemDTO> getData() {
        return data;
    }

    public void setData(List<SalaryDetailItemDTO> data) {
        this.data = data;
    }
}
