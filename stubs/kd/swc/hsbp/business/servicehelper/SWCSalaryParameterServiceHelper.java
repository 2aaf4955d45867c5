/*
 * Stand-in for the salary platform's parameter service: parameter rows stored by the host side
 * under their number; none gives null.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SWCSalaryParameterServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMS = new ConcurrentHashMap<>();

    public static void putSalaryParam(String number, Map<String, Object> param) {
        if (param == null) {
            PARAMS.remove(number);
        } else {
            PARAMS.put(number, param);
        }
    }

    public static Map<String, Object> getSalaryParam(String number) {
        Map<String, Object> param = PARAMS.get(number);
        return param == null ? null : new HashMap<>(param);
    }
}
