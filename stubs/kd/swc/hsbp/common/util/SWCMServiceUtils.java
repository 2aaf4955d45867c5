/*
 * Stand-in for the salary platform's micro-service calls, routed through the dispatch stand-in to
 * the service the host side registered for the app and service name.
 */
package kd.swc.hsbp.common.util;

import kd.bos.servicehelper.DispatchServiceHelper;

public class SWCMServiceUtils {
    public static Object invokeSWCService(String appId, String serviceName, String methodName, Object[] params) {
        return DispatchServiceHelper.invokeBizService("swc", appId, serviceName, methodName, params);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] params) {
        return DispatchServiceHelper.invokeBizService("hrmp", appId, serviceName, methodName, params);
    }
}
