/*
 * How a payslip was paid: to a bank card or in cash.
 */
package kd.swc.hspp.business.salaryslip.pojo;

public enum SalaryCardTypeEnum {
    BANK_TYPE("1"),
    CASH_TYPE("2");

    private final String type;

    SalaryCardTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
