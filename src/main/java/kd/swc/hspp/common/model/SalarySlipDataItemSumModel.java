/*
 * One item row of a payslip group: its display flags from the slip view, its show type, whether
 * it is shown, and its shown value.
 */
package kd.swc.hspp.common.model;

public class SalarySlipDataItemSumModel extends SalarySlipDataBaseModel {
    private Boolean emptyDisplay;
    private Boolean zeroDisplay;
    private String showType;
    private Boolean show;

    public Boolean getEmptyDisplay() {
        return emptyDisplay;
    }

    public void setEmptyDisplay(Boolean emptyDisplay) {
        this.emptyDisplay = emptyDisplay;
    }

    public Boolean getZeroDisplay() {
        return zeroDisplay;
    }

    public void setZeroDisplay(Boolean zeroDisplay) {
        this.zeroDisplay = zeroDisplay;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }
}
