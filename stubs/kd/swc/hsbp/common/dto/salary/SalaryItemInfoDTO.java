/*
 * Stand-in for the salary platform's salary item value of a slip.
 */
package kd.swc.hsbp.common.dto.salary;

public class SalaryItemInfoDTO {
    private Long salaryItemId;
    private String showType;
    private String value;
    private Long currencyId;

    public Long getSalaryItemId() {
        return salaryItemId;
    }

    public void setSalaryItemId(Long salaryItemId) {
        this.salaryItemId = salaryItemId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }
}
