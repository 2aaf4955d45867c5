/*
 * One payslip of the summary: its calendar, month, and the items and pay flows of its detail.
 */
package kd.swc.hspp.common.model;

import java.util.Date;
import java.util.List;

import kd.swc.hsbp.common.dto.salary.IssueFlowInfoDTO;
import kd.swc.hsbp.common.dto.salary.SalaryItemInfoDTO;

/**
 * The calendar id and release date are fixed by the constructor, since they have no setters, while
 * the two lists are null until set.
 */
public class SalarySlipSumDetailModel {
    /**
     * The calendar id is a String here, not the Long used by SalaryCalendarModel.
     */
    private String salaryCalendarId;
    private Date releaseDate;
    private List<SalaryItemInfoDTO> salaryItemInfoList;
    private List<IssueFlowInfoDTO> issueFlowInfoList;

    /**
     * The Date is stored as passed, not copied, and getReleaseDate returns that same object, so
     * changing it through either reference changes this model.
     */
    public SalarySlipSumDetailModel(String salaryCalendarId, Date releaseDate) {
        this.salaryCalendarId = salaryCalendarId;
        this.releaseDate = releaseDate;
    }

    public String getSalaryCalendarId() {
        return salaryCalendarId;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public List<SalaryItemInfoDTO> getSalaryItemInfoList() {
        return salaryItemInfoList;
    }

    public void setSalaryItemInfoList(List<SalaryItemInfoDTO> salaryItemInfoList) {
        this.salaryItemInfoList = salaryItemInfoList;
    }

    public List<IssueFlowInfoDTO> getIssueFlowInfoList() {
        return issueFlowInfoList;
    }

    public void setIssueFlowInfoList(List<IssueFlowInfoDTO> issueFlowInfoList) {
        this.issueFlowInfoList = issueFlowInfoList;
    }
}
