/*
 * Default query extension plugin whose employee verification hook does nothing, so the verify
 * event is left unchanged.
 */
package kd.swc.hspp.business.salaryslip.context;

import kd.sdk.swc.hspp.business.extpoint.ISalarySlipQueryExtPlugin;
import kd.sdk.swc.hspp.common.events.SalarySlipEmployeeVerifyEventArgs;

public class DefaultSalarySlipQueryExtPlugin  implements ISalarySlipQueryExtPlugin {

	@Override
	public void beforeSalarySlipSetQueryEmployeeVerify(SalarySlipEmployeeVerifyEventArgs verifyEvent) {

	}
}
