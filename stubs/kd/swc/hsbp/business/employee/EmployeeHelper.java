/*
 * Stand-in for the salary platform's employee helper, answering from hrpi_employee rows (id,
 * user).
 */
package kd.swc.hsbp.business.employee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class EmployeeHelper {
    private static final SWCDataServiceHelper HELPER = new SWCDataServiceHelper("hrpi_employee");

    public static Long getEmployeeIdByUserId(long userId) {
        DynamicObject employee = HELPER.queryOne("id", new QFilter[]{new QFilter("user", QCP.equals, userId)});
        return employee == null ? null : employee.getLong("id");
    }

    public static Map<Long, Long> getUserIdMapByEmployeeIds(List<Long> employeeIds) {
        Map<Long, Long> userIds = new HashMap<>(employeeIds.size());
        for (DynamicObject employee : HELPER.query("id,user", new QFilter[]{new QFilter("id", QCP.in, employeeIds)}, null)) {
            userIds.put(employee.getLong("id"), employee.getLong("user"));
        }
        return userIds;
    }

    public static DynamicObject getEmployeeInfoMapByEmployeeId(Long employeeId) {
        return HELPER.queryOne(employeeId);
    }
}
