/*
 * One payslip of the calendar: what ContextHolder reads from the slip rows and decodes from the
 * totals, and what the calendar service adds from the slip view and the currency. It is kept in
 * the page cache as JSON.
 */
package kd.swc.hspp.common.model;

import java.math.BigDecimal;

/**
 * A plain bean with no checks. The four primitive booleans read false and scale reads 0 until set,
 * while every other field, primary included, reads null.
 */
public class SalaryCalendarModel {
    /**
     * id is a Long here, while SalarySlipSumDetailModel holds its calendar id as a String, so
     * moving an id between them needs an explicit conversion.
     */
    private Long id;
    private String caption;
    private String dateRange;
    /**
     * month is a String here, unlike the Integer month of SalaryCalendarVO.
     */
    private String month;
    private String remark;
    /**
     * The three dates are held as Strings, so this class neither parses nor compares them; their
     * format is whatever the setter was given.
     */
    private String payrollDate;
    private String payDate;
    private String releaseTime;
    private boolean view;
    private boolean confirm;
    private boolean needConfirm;
    private boolean showPayFlow;
    private Long salarySlipViewVersionId;
    private Long salaryFileId;
    /**
     * primary is a boxed Boolean, so unlike the four flags it can be null when it was never set,
     * and unboxing it then throws NullPointerException.
     */
    private Boolean primary;
    /**
     * encryptKey and salarySlipEncryModel are separate fields, and nothing here keeps them in
     * step.
     */
    private String encryptKey;
    private SalarySlipEncryModel salarySlipEncryModel;
    /**
     * Both amounts are BigDecimal and null until set; no scale or rounding is applied to them
     * here.
     */
    private BigDecimal totalSalary;
    private BigDecimal netSalary;
    private Long calCurrencyId;
    private String calSign;
    /**
     * scale is a plain int that reads 0 if never set; nothing in this class applies it to
     * totalSalary or netSalary.
     */
    private int scale;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayrollDate() {
        return payrollDate;
    }

    public void setPayrollDate(String payrollDate) {
        this.payrollDate = payrollDate;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    /**
     * The accessor is named getShowPayFlow rather than isShowPayFlow, so code that looks the
     * accessor up by name must use this form.
     */
    public boolean getShowPayFlow() {
        return showPayFlow;
    }

    public void setShowPayFlow(boolean showPayFlow) {
        this.showPayFlow = showPayFlow;
    }

    public Long getSalarySlipViewVersionId() {
        return salarySlipViewVersionId;
    }

    public void setSalarySlipViewVersionId(Long salarySlipViewVersionId) {
        this.salarySlipViewVersionId = salarySlipViewVersionId;
    }

    public Long getSalaryFileId() {
        return salaryFileId;
    }

    public void setSalaryFileId(Long salaryFileId) {
        this.salaryFileId = salaryFileId;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    /**
     * Returns the stored object itself, so changes made through it alter this calendar's
     * encryption settings.
     */
    public SalarySlipEncryModel getSalarySlipEncryModel() {
        return salarySlipEncryModel;
    }

    public void setSalarySlipEncryModel(SalarySlipEncryModel salarySlipEncryModel) {
        this.salarySlipEncryModel = salarySlipEncryModel;
    }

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

    public String getCalSign() {
        return calSign;
    }

    public void setCalSign(String calSign) {
        this.calSign = calSign;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
