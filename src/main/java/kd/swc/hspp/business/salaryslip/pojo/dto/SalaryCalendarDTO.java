/*
 * One payslip as the salary calendar shows it.
 */
package kd.swc.hspp.business.salaryslip.pojo.dto;

/**
 * A plain bean with one getter and setter per field and no checks; every String field can be null,
 * while the three booleans read false until set.
 */
public class SalaryCalendarDTO {
    private String id;
    private String caption;
    private String dateRange;
    private boolean needConfirm;
    private boolean confirm;
    /**
     * showConfirm is text, held apart from the boolean confirm and needConfirm flags, and nothing
     * here keeps the three in step.
     */
    private String showConfirm;
    private boolean view;
    /**
     * The amount in pay is a String, so this class does no rounding or arithmetic on it; the sign
     * shown with it is carried separately in currencySign.
     */
    private String currencySign;
    private String pay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public String getShowConfirm() {
        return showConfirm;
    }

    public void setShowConfirm(String showConfirm) {
        this.showConfirm = showConfirm;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
