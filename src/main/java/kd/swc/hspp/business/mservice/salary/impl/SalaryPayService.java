/*
 * Implements each salary pay operation as one remote call to the hsas app's ISalaryPayService,
 * using the same method name and a single argument wrapped in an Object array. Every reply is read
 * as a map. When the map is non-null and its success entry is true, the data entry is cast to the
 * return type; otherwise a per-method fallback of null, false or 0L is returned. Only the abandon,
 * resubmit and sync methods log the reply's message on failure, and the class holds no state
 * beyond its logger.
 */
package kd.swc.hspp.business.mservice.salary.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hspp.business.mservice.salary.ISalaryPayService;

public class SalaryPayService implements ISalaryPayService {

    private static final Log LOGGER = LogFactory.getLog(SalaryPayService.class);

    @Override
    public DynamicObjectCollection getPerBankCardEditBillByEmployeeId(Long employeeId) {
        // The app, service and method names must match the remote side exactly. The employee ID is
        // the only argument, and a null or unsuccessful reply yields null.
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "getPerBankCardEditBillByEmployeeId",
            new Object[] {employeeId});
        if (rtn != null && (Boolean) rtn.get("success")) {
            return (DynamicObjectCollection) rtn.get("data");
        }
        return null;
    }

    @Override
    public boolean havePerBankCardEditBillByEmployeeId(Long employeeId) {
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "havePerBankCardEditBillByEmployeeId",
            new Object[] {employeeId});
        if (rtn != null && (Boolean) rtn.get("success")) {
            // On success the answer is the remote data entry. A missing or unsuccessful reply also
            // yields false, so false covers both "no history" and "check not completed".
            return (Boolean) rtn.get("data");
        }
        return false;
    }

    @Override
    public DynamicObject getPerBankCardEditBillDetailById(Long billId) {
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "getPerBankCardEditBillDetailById",
            new Object[] {billId});
        if (rtn != null && (Boolean) rtn.get("success")) {
            return (DynamicObject) rtn.get("data");
        }
        return null;
    }

    @Override
    public Long getPerBankCardEditBillIdByPerBankCardId(Long perBankCardId) {
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "getPerBankCardEditBillIdByPerBankCardId",
            new Object[] {perBankCardId});
        if (rtn != null && (Boolean) rtn.get("success")) {
            return (Long) rtn.get("data");
        }
        // On failure or a null reply this returns 0L instead of null, so callers test for 0 rather
        // than null.
        return 0L;
    }

    @Override
    public OperationResult abandonEditBillByPerBankCardId(Long perBankCardId) {
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "abandonEditBillByPerBankCardId",
            new Object[] {perBankCardId});
        if (rtn != null && (Boolean) rtn.get("success")) {
            return (OperationResult) rtn.get("data");
        }
        // A non-null reply that reports failure has its message logged at info level, while a null
        // reply falls through without logging. Either way the caller receives null and must check
        // it before reading the result.
        if (rtn != null) {
            LOGGER.info("abandonEditBill error : {}", rtn.get("message"));
        }
        return null;
    }

    @Override
    public OperationResult abandonAndSubmitNewEditBill(Map<String, Object> submitData) {
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "abandonAndSubmitNewEditBill",
            new Object[] {submitData});
        if (rtn != null && (Boolean) rtn.get("success")) {
            return (OperationResult) rtn.get("data");
        }
        if (rtn != null) {
            LOGGER.info("abandonAndSubmitNewEditBill error : {} ", rtn.get("message"));
        }
        return null;
    }

    @Override
    public boolean synUpdatePaySetting(Long employeeId) {
        Map<String, Object> rtn = (Map<String, Object>) SWCMServiceUtils.invokeSWCService(
            "hsas", "ISalaryPayService",
            "synUpdatePaySetting",
            new Object[] {employeeId});
        if (rtn != null && (Boolean) rtn.get("success")) {
            // Success alone decides the result; the data entry is not read.
            return true;
        }
        if (rtn != null) {
            LOGGER.info("synUpdatePaySetting error : {} ", rtn.get("message"));
        }
        return false;
    }
}
