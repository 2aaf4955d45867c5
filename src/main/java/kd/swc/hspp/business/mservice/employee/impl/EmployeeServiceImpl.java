/*
 * Implements employee lookups through EmployeeHelper for the current request user, and delegates
 * bank card operations to the hsbs microservice. Lookup failures come back as flagged Tuples or
 * error ApiResults rather than exceptions.
 */
package kd.swc.hspp.business.mservice.employee.impl;

import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hsbp.business.employee.EmployeeHelper;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hspp.business.login.SalaryPwdHelper;
import kd.swc.hspp.business.mservice.employee.IEmployeeService;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;

public class EmployeeServiceImpl implements IEmployeeService {

    /**
     * 返回当前用户的员工id
     *
     * @return Tuple-Boolean（是否成功）, Long（员工id）
     */
    @Override
    public Tuple<Boolean, Long> getEmployeeInfo() {
        // The flag is FALSE when the current user has no employee, with the id as EmployeeHelper
        // returns it.
        Long employeeId = EmployeeHelper.getEmployeeIdByUserId(RequestContext.get().getCurrUserId());
        return new Tuple<Boolean, Long>(employeeId != null && employeeId != 0L, employeeId);
    }

    @Override
    public Tuple<Boolean, Long> getUserIdByEmployeeInfo(Long employeeId) {
        Map<Long, Long> userIdMapByEmployeeIds = EmployeeHelper.getUserIdMapByEmployeeIds(Collections.singletonList(employeeId));
        Long userId = userIdMapByEmployeeIds.get(employeeId);
        if (userId == null) {
            // A missing mapping gives (FALSE, 0L), so callers must test the flag rather than the
            // id.
            return new Tuple<Boolean, Long>(Boolean.FALSE, 0L);
        }
        return new Tuple<Boolean, Long>(Boolean.TRUE, userId);
    }

    @Override
    public ApiResult getEmployeeInfoByEmployeeId(Long employeeId) {
        DynamicObject dynamicObject = EmployeeHelper.getEmployeeInfoMapByEmployeeId(employeeId);
        if (dynamicObject == null) {
            // A missing employee yields the ERROR_40007 result instead of null.
            return SalaryPwdHelper.getApiResult(SalarySlipApiResultStatusEnum.ERROR_40007);
        }
        return ApiResult.success(dynamicObject);
    }

    @Override
    public OperationResult opPerBankCard(String methodKey, Map<String, Object> bankcardParam) {
        // 调用hsbs的个人银行卡服务
        Map<String, Object> result = (Map<String, Object>) SWCMServiceUtils.invokeSWCService("hsbs", "IHSBSPerBankCardService", methodKey, new Object[]{bankcardParam});
        // A response without "success" counts as failure.
        Boolean success = (Boolean) result.getOrDefault("success",false);
        if (success) {
            // On success, "data" is cast to OperationResult; any other type throws
            // ClassCastException.
            return (OperationResult) result.get("data");
        } else {
            return null;
        }
    }
}
