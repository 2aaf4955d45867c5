/*
 * Resolves service interfaces to implementation instances by looking up a class name in a fixed
 * table keyed by interface simple name. Both lookups go through
 * TypesContainer.getOrRegisterSingletonInstance with the mapped class name.
 */
package kd.swc.hspp.business.mservice;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {

    /**
     * Keys must equal the interface's simple name, because the Class overload looks up only that.
     */
    private static final Map<String, String> SERVICE_MAP=new HashMap<>(16);
    static {
        //OCR识别服务
        SERVICE_MAP.put("IOcrService","kd.swc.hspp.business.mservice.ocr.impl.OcrServiceImpl");
        //个人隐私政策
        SERVICE_MAP.put("IPrivacyService","kd.swc.hspp.business.mservice.privary.impl.PrivacyServiceImpl");
        //员工信息
        SERVICE_MAP.put("IEmployeeService","kd.swc.hspp.business.mservice.employee.impl.EmployeeServiceImpl");

        //工资发放服务
        SERVICE_MAP.put("ISalaryPayService","kd.swc.hspp.business.mservice.salary.impl.SalaryPayService");
    }

    /**
     * 服务业务接口
     */
    public static <T> T getService(final Class<T> clazz) {
        // Unchecked cast: a mapping to a class not implementing clazz surfaces as
        // ClassCastException at the caller.
        return (T) getService(clazz.getSimpleName());
    }

    /**
     * 根据服务标识获取相关实现服务
     */
    public static Object getService(final String serviceName) {
        String className = SERVICE_MAP.get(serviceName);
        if(className==null){
            // Unregistered names fail fast with a localized RuntimeException naming the service.
            throw new RuntimeException(String.format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory1_0", "swc-hspp-business", new Object[0]), serviceName));
        }

        return TypesContainer.getOrRegisterSingletonInstance(className);
    }

}
