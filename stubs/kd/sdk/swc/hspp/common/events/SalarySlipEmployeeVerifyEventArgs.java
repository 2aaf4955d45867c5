/*
 * Stand-in for the module SDK's employee verify event: the current and the queried employee, and
 * whether the plug-in grants the query.
 */
package kd.sdk.swc.hspp.common.events;

public class SalarySlipEmployeeVerifyEventArgs {
    private Long currentEmployeeId;
    private Long queriedEmployeeId;
    private Boolean havePerm;

    public Long getCurrentEmployeeId() {
        return currentEmployeeId;
    }

    public void setCurrentEmployeeId(Long currentEmployeeId) {
        this.currentEmployeeId = currentEmployeeId;
    }

    public Long getQueriedEmployeeId() {
        return queriedEmployeeId;
    }

    public void setQueriedEmployeeId(Long queriedEmployeeId) {
        this.queriedEmployeeId = queriedEmployeeId;
    }

    public Boolean getHavePerm() {
        return havePerm;
    }

    public void setHavePerm(Boolean havePerm) {
        this.havePerm = havePerm;
    }
}
