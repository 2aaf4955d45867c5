/*
 * One item row of a payslip's detail.
 */
package kd.swc.hspp.business.salaryslip.pojo.dto;

/**
 * All four fields are Strings and null until set. value is text, so the class neither parses nor
 * formats the amount, and it does not check the codes in type.
 */
public class SalaryDetailItemDTO {
    private String name;
    private String type;
    private String value;
    private String currencySign;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }
}
