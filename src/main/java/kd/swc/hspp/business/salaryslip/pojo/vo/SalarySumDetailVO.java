/*
 * One entry of a payslip's summary: total, net or a group total.
 */
package kd.swc.hspp.business.salaryslip.pojo.vo;

public class SalarySumDetailVO {
    private String name;
    private String pay;
    private String currencySign;
    /**
     * show is a boxed Boolean and is null until set.
     */
    private Boolean show;

    public SalarySumDetailVO() {
    }

    /**
     * Sets only name and pay; currencySign and show stay null, so callers that need them must call
     * the setters.
     */
    public SalarySumDetailVO(String name, String pay) {
        this.name = name;
        this.pay = pay;
    }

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

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }
}
