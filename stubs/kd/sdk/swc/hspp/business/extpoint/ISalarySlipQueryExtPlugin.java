/*
 * Stand-in for the module SDK's payslip query extension point.
 */
package kd.sdk.swc.hspp.business.extpoint;

import kd.sdk.swc.hspp.common.events.SalarySlipEmployeeVerifyEventArgs;

public interface ISalarySlipQueryExtPlugin {
    void beforeSalarySlipSetQueryEmployeeVerify(SalarySlipEmployeeVerifyEventArgs verifyEvent);
}
