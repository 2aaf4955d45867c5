/*
 * Stand-in for the salary platform's permission helper. The host side stores grants (user, app,
 * entity, permission item); without a grant there is no permission. The app to check is the
 * show parameter's app, or the default.
 */
package kd.swc.hsbp.business.servicehelper;

import java.text.MessageFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class SWCPermissionServiceHelper {
    private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

    public static void grant(long userId, String appId, String entityId, String permItemId) {
        GRANTS.add(userId + "|" + appId + "|" + entityId + "|" + permItemId);
    }

    public static boolean hasPerm(long userId, String appId, String entityId, String permItemId) {
        return GRANTS.contains(userId + "|" + appId + "|" + entityId + "|" + permItemId);
    }

    public static String getCheckRightAppId(IFormView view, String defaultAppId) {
        return getCheckRightAppId(view.getFormShowParameter(), defaultAppId);
    }

    public static String getCheckRightAppId(FormShowParameter parameter, String defaultAppId) {
        String appId = parameter.getAppId();
        return SWCStringUtils.isEmpty(appId) ? defaultAppId : appId;
    }

    public static String getNoPermTips(String entityName, String permItemName) {
        return MessageFormat.format(ResManager.loadKDString("无“{0}”的“{1}”权限，请联系管理员。",
                "SWCPermissionServiceHelper_0", "swc-hsbp-business"), entityName, permItemName);
    }
}
