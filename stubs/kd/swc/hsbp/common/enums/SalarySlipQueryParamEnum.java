/*
 * Stand-in for the salary platform's payslip query date fields; codes are salarycalendar fields.
 */
package kd.swc.hsbp.common.enums;

public enum SalarySlipQueryParamEnum {
    RELEASETIME("releasetime"), PAYROLLDATE("payrolldate"), PAYDATE("paydate"), STARTDATE("startdate"), ENDDATE("enddate");

    private final String code;

    SalarySlipQueryParamEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static SalarySlipQueryParamEnum getEnumByCode(String code) {
        for (SalarySlipQueryParamEnum param : values()) {
            if (param.code.equals(code)) {
                return param;
            }
        }
        return null;
    }
}
