/*
 * Stand-in for the salary platform's slip detail, as the payroll side publishes it in JSON.
 */
package kd.swc.hsbp.common.dto.salary;

import java.util.ArrayList;
import java.util.List;

import kd.swc.hsbp.common.dto.salary.item.BizItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.FetchItemInfoDTO;
import kd.swc.hsbp.common.dto.salary.item.SupportItemInfoDTO;

public class StructureSalaryDTO {
    private List<SalaryItemInfoDTO> salaryItemInfoDTOList = new ArrayList<>();
    private List<IssueFlowInfoDTO> issueFlowInfoDTOList = new ArrayList<>();
    private List<BizItemInfoDTO> bizItemInfoDTOList;
    private List<FetchItemInfoDTO> fetchItemInfoDTOList;
    private List<SupportItemInfoDTO> supportItemInfoDTOList;

    public List<SalaryItemInfoDTO> getSalaryItemInfoDTOList() {
        return salaryItemInfoDTOList;
    }

    public void setSalaryItemInfoDTOList(List<SalaryItemInfoDTO> salaryItemInfoDTOList) {
        this.salaryItemInfoDTOList = salaryItemInfoDTOList;
    }

    public List<IssueFlowInfoDTO> getIssueFlowInfoDTOList() {
        return issueFlowInfoDTOList;
    }

    public void setIssueFlowInfoDTOList(List<IssueFlowInfoDTO> issueFlowInfoDTOList) {
        this.issueFlowInfoDTOList = issueFlowInfoDTOList;
    }

    public List<BizItemInfoDTO> getBizItemInfoDTOList() {
        return bizItemInfoDTOList;
    }

    public void setBizItemInfoDTOList(List<BizItemInfoDTO> bizItemInfoDTOList) {
        this.bizItemInfoDTOList = bizItemInfoDTOList;
    }

    public List<FetchItemInfoDTO> getFetchItemInfoDTOList() {
        return fetchItemInfoDTOList;
    }

    public void setFetchItemInfoDTOList(List<FetchItemInfoDTO> fetchItemInfoDTOList) {
        this.fetchItemInfoDTOList = fetchItemInfoDTOList;
    }

    public List<SupportItemInfoDTO> getSupportItemInfoDTOList() {
        return supportItemInfoDTOList;
    }

    public void setSupportItemInfoDTOList(List<SupportItemInfoDTO> supportItemInfoDTOList) {
        this.supportItemInfoDTOList = supportItemInfoDTOList;
    }
}
