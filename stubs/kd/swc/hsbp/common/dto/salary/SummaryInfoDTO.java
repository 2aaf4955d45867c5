/*
 * Stand-in for the salary platform's slip totals.
 */
package kd.swc.hsbp.common.dto.salary;

import java.math.BigDecimal;

public class SummaryInfoDTO {
    private BigDecimal totalSalary;
    private BigDecimal netSalary;
    private Long calCurrencyId;

    public BigDecimal getTotalSalary() {
        return totalSalary;
    }

    public void setTotalSalary(BigDecimal totalSalary) {
        this.totalSalary = totalSalary;
    }

    public BigDecimal getNetSalary() {
        return netSalary;
    }

    public void setNetSalary(BigDecimal netSalary) {
        this.netSalary = netSalary;
    }

    public Long getCalCurrencyId() {
        return calCurrencyId;
    }

    public void setCalCurrencyId(Long calCurrencyId) {
        this.calCurrencyId = calCurrencyId;
    }
}
