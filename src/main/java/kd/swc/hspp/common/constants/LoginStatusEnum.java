/*
 * The steps of the PC payslip login flow; the code indexes LoginStateService's lists of next
 * forms.
 */
package kd.swc.hspp.common.constants;

public enum LoginStatusEnum {
    /** 设置密码 hspp_pcpwdset */
    SET_PASSWORD(0),
    /** 密码登录 hspp_pcpwdlogin */
    LOGIN(1),
    /** 忘记密码 hspp_pcpwdforget */
    FORGET_PASSWORD(2),
    /** 工资条明细 hspp_pcsalaryslipdetail */
    SALARY_SLIP_DETAIL(3),
    /** 薪资汇总明细 hspp_pcsalarytotaldetail */
    SALARY_TOTAL_DETAIL(4);

    private final Integer code;

    LoginStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
