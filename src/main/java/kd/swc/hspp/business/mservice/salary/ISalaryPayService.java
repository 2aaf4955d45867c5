/*
 * Declares the salary pay operations that this module forwards to the hsas side. They cover
 * personal bank card edit bills: looking them up by employee, bill or card ID, checking whether
 * any exist, abandoning them, and abandoning then resubmitting them. The last operation syncs an
 * employee's pay setting. Callers obtain the implementation through getInstance rather than
 * constructing it.
 */
package kd.swc.hspp.business.mservice.salary;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hspp.business.mservice.ServiceFactory;

public interface ISalaryPayService {

    /**
     * 单例 - SalaryPayService 实例
     *
     * @return 工资支付远程服务实例
     */
    static ISalaryPayService getInstance() {
        // The instance comes from ServiceFactory keyed by this interface type, so callers stay
        // independent of the concrete class that performs the remote calls.
        return ServiceFactory.getService(ISalaryPayService.class);
    }

    /**
     * 根据员工ID获取个人银行卡编辑单
     *
     * @param employeeId 员工ID
     * @return 查询到的个人银行卡编辑单据集合
     */
    DynamicObjectCollection getPerBankCardEditBillByEmployeeId(Long employeeId);

    /**
     * 根据员工ID查询当前人力云是否有我的银行卡编辑单历史数据
     *
     * @param employeeId 员工ID
     * @return true存在我的银行卡编辑单历史数据
     * false不存在我的银行卡编辑单历史数据
     */
    boolean havePerBankCardEditBillByEmployeeId(Long employeeId);

    /**
     * 根据单据ID查询个人银行卡编辑单
     *
     * @param billId 单据ID
     * @return 查询到的个人银行卡编辑单据
     */
    DynamicObject getPerBankCardEditBillDetailById(Long billId);

    /**
     * 根据个人银行卡ID查询个人银行卡编辑表ID
     *
     * @param perBankCardId 个人银行卡ID
     * @return 个人银行卡编辑单ID
     */
    Long getPerBankCardEditBillIdByPerBankCardId(Long perBankCardId);

    /**
     * 根据确认工资支付计划后生成的个人银行卡ID查询并放弃个人银行卡编辑单
     *
     * @param perBankCardId 个人银行卡ID
     * @return 放弃后个人银行卡编辑单操作结果
     */
    OperationResult abandonEditBillByPerBankCardId(Long perBankCardId);

    /**
     * 放弃原有的个人银行卡编辑单，并提交新的个人银行卡编辑单
     *
     * @param submitData 放弃个人银行卡编辑单并提交新的个人银行卡编辑单的提交数据
     * @return 放弃并提交个人银行卡编辑单的结果
     */
    OperationResult abandonAndSubmitNewEditBill(Map<String, Object> submitData);

    /**
     * 同步更新员工支付设置
     *
     * @param employeeId 员工id
     * @return 人力云工资习惯设置同步薪酬服务支付设置成功
     */
    boolean synUpdatePaySetting(Long employeeId);
}
