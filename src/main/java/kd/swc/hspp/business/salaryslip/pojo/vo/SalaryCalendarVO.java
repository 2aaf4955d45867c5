/*
 * One month of the salary calendar with its payslips.
 */
package kd.swc.hspp.business.salaryslip.pojo.vo;

import java.util.List;

import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCalendarDTO;

public class SalaryCalendarVO {
    /**
     * month is a boxed Integer and may be null; nothing here limits it to 1 to 12.
     */
    private Integer month;
    private String show;
    private List<SalaryCalendarDTO> data;

    public SalaryCalendarVO() {
    }

    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show through
     * getData.
     */
    public SalaryCalendarVO(Integer month, String show, List<SalaryCalendarDTO> data) {
        this.month = month;
        this.show = show;
        this.data = data;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public List<SalaryCalendarDTO> getData() {
        return data;
    }

    public void setData(List<SalaryCalendarDTO> data) {
        this.data = data;
    }
}
