/*
 * Decides whether the current user may use a given entity and permission item, and shapes mobile
 * pages to match. Every check ends in SWCPermissionServiceHelper.hasPerm with the current user ID
 * from RequestContext. The overloads differ only in how the app ID is chosen: either the fixed
 * APPID_HSSC, or an app resolved from a view or show parameter with APPID_HSSC passed as the
 * default. The salary slip variants map an isSum flag to a summary or detail entity and skip the
 * check when isPerm is "0". Page handling toggles two flex containers and, on denial, loads an
 * error form into the placeholder container.
 */
package kd.swc.hspp.business.permissions;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

public class PermissionHelper {

    /**
     * Key of the placeholder container that is shown on denial; the error form is opened inside
     * it.
     */
    private final static String PERCHFLEX = "perchflex";
    /**
     * Key of the container holding the normal page content, visible only when permission is
     * granted.
     */
    private final static String CONTENTFLEX = "contentflex";
    /**
     * Image path handed to the error form in the no-permission case.
     */
    private final static String IMAGE_NOT_PERM = "/icons/mobile/other/wuquanxian.png";
    /**
     * App ID used directly when no view or show parameter is given, and passed as the default when
     * the app is resolved from one.
     */
    private final static String APPID_HSSC = "2ZK3NJ2OQYKX";

    /**
     * 判断当前所属应用是否有对应的实体和权限点的权限
     *
     * @param entityId   实体标识
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHavePermission(String entityId, String permItemId) {
        return isHavePermission(APPID_HSSC, entityId, permItemId);
    }

    /**
     * 判断指定应用是否有对应的实体和权限点的权限
     *
     * @param appCode    应用编码
     * @param entityId   实体标识
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHavePermission(String appCode, String entityId, String permItemId) {
        // All overloads end here. The user checked is always the one in the current request
        // context.
        return SWCPermissionServiceHelper.hasPerm(RequestContext.get().getCurrUserId(), appCode, entityId, permItemId);
    }

    /**
     * 判断应用是否有对应的实体和权限点的权限
     *
     * @param view       视图对象
     * @param entityId   实体标识
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHavePermission(IFormView view, String entityId, String permItemId) {
        // The view may resolve to a different app; APPID_HSSC is passed only as the fallback
        // argument.
        String appId = SWCPermissionServiceHelper.getCheckRightAppId(view, APPID_HSSC);
        return isHavePermission(appId, entityId, permItemId);
    }

    /**
     * 根据是否有权限决定页面的设置情况
     *
     * @param view       视图对象
     * @param isHavePerm true:有权限 false:无权限
     * @param entityName 实体名称
     * @param permItemId 权限点名称
     */
    public static void setPagePermStatus(IFormView view, Boolean isHavePerm, String entityName, String permItemId) {
        // 设置控件可见和不可见
        setPageVisible(view, isHavePerm);
        // 没有权限直接跳转错误页面
        if (!isHavePerm) {
            // The tip is built from the entity name and permission item name. The error form is
            // then shown with the rectangle flag false, after setPageVisible has already revealed
            // its container.
            String msg = SWCPermissionServiceHelper.getNoPermTips(entityName, permItemId);
            redirectPageErrorPage(view, msg, IMAGE_NOT_PERM, Boolean.FALSE);
        }
    }

    /**
     * 根据是否有权限决定页面控件的可见性
     *
     * @param view       视图对象
     * @param isHavePerm true:有权限 false:无权限
     */
    public static void setPageVisible(IFormView view, Boolean isHavePerm) {
        // The two containers are always set opposite to each other: with permission the content
        // shows and the placeholder hides, and without it the reverse.
        view.setVisible(isHavePerm, CONTENTFLEX);
        view.setVisible(!isHavePerm, PERCHFLEX);
    }

    /**
     * 获取我的工资条和工资汇总的无权限提醒
     *
     * @param isSum 是否汇总
     * @return 无权限提醒
     */
    public static String getSalarySlipNoPermTips(String isSum) {
        // 设置权限提示信息
        String entityName;
        // Only the exact string "1" selects the summary name; null or any other value falls back
        // to the payslip name.
        if ("1".equals(isSum)) {
            entityName = ResManager.loadKDString("我的薪资汇总", "PermissionHelper_0", "swc-hspp-business");
        } else {
            entityName = ResManager.loadKDString("我的工资条", "PermissionHelper_1", "swc-hspp-business");
        }
        // The permission item part of the tip is the localized query item name loaded from
        // resources, not a caller-supplied value.
        return SWCPermissionServiceHelper.getNoPermTips(entityName,
                ResManager.loadKDString("查询", "PermissionHelper_2", "swc-hspp-business"));
    }

    /**
     * 判断当前所属应用是否有对应的实体和权限点的权限
     *
     * @param isSum      是否汇总
     * @param isPerm     是否配置权限 0:否 1:是
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHaveSalarySlipPermission(String isSum, String isPerm, String permItemId) {
        // An isPerm of "0" means permission is not configured, so access is granted without any
        // lookup. Any other value, including null, goes on to the real check.
        if ("0".equals(isPerm)) {
            return true;
        }
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_salaryslipdetailsum" : "hspp_mobilesalarycal";
        // Example: isSum "1" checks hspp_salaryslipdetailsum, while "0" or null checks
        // hspp_mobilesalarycal. Both run against APPID_HSSC, since no view is given to resolve
        // another app.
        return isHavePermission(APPID_HSSC, entityId, permItemId);
    }

    /**
     * 判断应用是否有对应的实体和权限点的权限
     *
     * @param view       视图对象
     * @param isSum      是否汇总
     * @param isPerm     是否配置权限 0:否 1:是
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHaveSalarySlipPermission(IFormView view, String isSum, String isPerm, String permItemId) {
        if ("0".equals(isPerm)) {
            return true;
        }
        // Unlike the string-only overload, the app is resolved from the view, so the same entity
        // may be checked against another app.
        String appId = SWCPermissionServiceHelper.getCheckRightAppId(view, APPID_HSSC);
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_salaryslipdetailsum" : "hspp_mobilesalarycal";
        return isHavePermission(appId, entityId, permItemId);
    }

    /**
     * 判断应用是否有对应的实体和权限点的权限
     *
     * @param fsp        视图显示参数
     * @param isSum      是否汇总
     * @param isPerm     是否配置权限 0:否 1:是
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHaveSalarySlipPermission(FormShowParameter fsp, String isSum, String isPerm, String permItemId) {
        if ("0".equals(isPerm)) {
            return true;
        }
        // Same logic as the view overload, but the app is resolved from the show parameter
        // instead.
        String appId = SWCPermissionServiceHelper.getCheckRightAppId(fsp, APPID_HSSC);
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_salaryslipdetailsum" : "hspp_mobilesalarycal";
        return isHavePermission(appId, entityId, permItemId);
    }

    /**
     * 判断PC端当前所属应用是否有对应的实体和权限点的权限
     *
     * @param isSum      是否汇总
     * @param isPerm     是否配置权限 0:否 1:是
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHavePcSalarySlipPermission(String isSum, String isPerm, String permItemId) {
        if ("0".equals(isPerm)) {
            return true;
        }
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_pcsalarytotaldetail" : "hspp_pcsalaryslipdetail";
        // The PC variants use a different entity pair: hspp_pcsalarytotaldetail for isSum "1", and
        // hspp_pcsalaryslipdetail otherwise.
        return isHavePermission(APPID_HSSC, entityId, permItemId);
    }

    /**
     * 判断PC端应用是否有对应的实体和权限点的权限
     *
     * @param fsp        视图显示参数
     * @param isSum      是否汇总
     * @param isPerm     是否配置权限 0:否 1:是
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHavePcSalarySlipPermission(FormShowParameter fsp, String isSum, String isPerm, String permItemId) {
        if ("0".equals(isPerm)) {
            return true;
        }
        // The app is resolved from the show parameter, with APPID_HSSC as the default.
        String appId = SWCPermissionServiceHelper.getCheckRightAppId(fsp, APPID_HSSC);
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_pcsalarytotaldetail" : "hspp_pcsalaryslipdetail";
        return isHavePermission(appId, entityId, permItemId);
    }

    /**
     * 判断PC端应用是否有对应的实体和权限点的权限
     *
     * @param view       视图对象
     * @param isSum      是否汇总
     * @param isPerm     是否配置权限 0:否 1:是
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean isHavePcSalarySlipPermission(IFormView view, String isSum, String isPerm, String permItemId) {
        if ("0".equals(isPerm)) {
            return true;
        }
        // The app is resolved from the view, with APPID_HSSC as the default; the entity rule
        // matches the other PC variants.
        String appId = SWCPermissionServiceHelper.getCheckRightAppId(view, APPID_HSSC);
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_pcsalarytotaldetail" : "hspp_pcsalaryslipdetail";
        return isHavePermission(appId, entityId, permItemId);
    }

    /**
     * 显示无权限提醒
     *
     * @param view       视图对象
     * @param entityName 实体名称
     * @param permItemId 权限点名称
     */
    public static void showNoPermTips(IFormView view, String entityName, String permItemId) {
        // Only shows a notification; unlike setPagePermStatus, it leaves container visibility
        // unchanged.
        view.showErrorNotification(SWCPermissionServiceHelper.getNoPermTips(entityName, permItemId));
    }

    /**
     * 工资条是否有权限
     *
     * @param view       视图对象
     * @param permItemId 权限点标识
     * @param isSum      是否汇总
     * @return true:有权限 false:无权限
     */
    public static boolean salarySlipIsHavePermission(IFormView view, String permItemId, String isSum) {
        // There is no isPerm shortcut here, so the check always runs. The page is then adjusted
        // through setPagePermStatus, so a denial hides the content and opens the error form before
        // false is returned.
        String appId = SWCPermissionServiceHelper.getCheckRightAppId(view, APPID_HSSC);
        // 根据是否汇总设置对应的实体信息
        String entityId = "1".equals(isSum) ? "hspp_salaryslipdetailsum" : "hspp_mobilesalarycal";
        boolean hasPerm = isHavePermission(appId, entityId, permItemId);
        String entityName;
        // The tip's entity name follows the same isSum rule as the entity ID above, so the message
        // matches the entity that was checked.
        if ("1".equals(isSum)) {
            entityName = ResManager.loadKDString("我的薪资汇总", "PermissionHelper_0", "swc-hspp-business");
        } else {
            entityName = ResManager.loadKDString("我的工资条", "PermissionHelper_1", "swc-hspp-business");
        }
        setPagePermStatus(view, hasPerm, entityName,
                ResManager.loadKDString("查询", "PermissionHelper_2", "swc-hspp-business"));
        return hasPerm;
    }

    /**
     * 工资条是否有权限
     *
     * @param view       视图对象
     * @param permItemId 权限点标识
     * @return true:有权限 false:无权限
     */
    public static boolean salarySlipIsHavePermission(IFormView view, String permItemId) {
        // isSum is read from the form's custom parameters. If it is absent, it is null and the
        // payslip detail entity is used.
        String isSum = (String) view.getFormShowParameter().getCustomParam("isSum");
        return salarySlipIsHavePermission(view, permItemId, isSum);
    }

    /**
     * 设置错误页面
     *
     * @param view        视图
     * @param msg         错误提示
     * @param url         错误的URL
     * @param isRectangle 是否是长方形错误
     */
    public static void setErrorPageInfo(IFormView view, String msg, String url, Boolean isRectangle) {
        // Hides the content and shows the placeholder first, so the error form opened next lands
        // in a visible container.
        setPageVisible(view, Boolean.FALSE);
        redirectPageErrorPage(view, msg, url, isRectangle);
    }

    /**
     * 跳转无权限的错误页面
     *
     * @param view        视图
     * @param msg         错误提示
     * @param url         错误的URL
     * @param isRectangle 是否是长方形错误
     */
    private static void redirectPageErrorPage(IFormView view, String msg, String url, Boolean isRectangle) {
        // Opens hspp_mobilenotperm inside the PERCHFLEX container rather than as a separate page.
        // Its custom parameters carry the message, image path, shape flag and a flag that is
        // always true.
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId("hspp_mobilenotperm");
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(PERCHFLEX);
        parameter.setCustomParam("flag", Boolean.TRUE);
        parameter.setCustomParam("msg", msg);
        // The rectangle flag travels under the key css.
        parameter.setCustomParam("css", isRectangle);
        parameter.setCustomParam("image", url);
        view.showForm(parameter);
    }

}
