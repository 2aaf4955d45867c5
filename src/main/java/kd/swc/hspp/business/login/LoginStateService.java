/*
 * Decides which login-flow page to open next from the current form id and a LoginStatusEnum, then
 * shows it inside the current view's "content" container. LOGIN_MAP gives, for each current form,
 * a list indexed by the status code, and the entry at that index is the target form id. An unknown
 * form, an index past the list's end or an empty entry all mean no jump. The opened form receives
 * the status code, a verifyCert flag, the current form's custom params and the cached employee id.
 */
package kd.swc.hspp.business.login;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.common.constants.LoginStatusEnum;

/**
 * 登录页面流转服务
 */
public class LoginStateService {
    /**
     * Each list is indexed by LoginStatusEnum code; for example, from hspp_pcpwdlogin code 2
     * yields hspp_pcpwdforget. Empty strings fill codes with no target, and
     * hspp_pcsalaryslipdetail's empty list means it never jumps.
     */
    private static final Map<String,List<String>> LOGIN_MAP = ImmutableMap.<String,List<String>>builder()
             .put("hspp_pcpwdset",Arrays.asList("hspp_pcpwdset","hspp_pcpwdlogin","",""))
             .put("hspp_pcpwdlogin",Arrays.asList("hspp_pcpwdset","hspp_pcpwdlogin","hspp_pcpwdforget","hspp_pcsalaryslipdetail","hspp_pcsalarytotaldetail"))
             .put("hspp_pcsalaryslipdetail",Collections.emptyList())
             .put("hspp_pcpwdforget",Arrays.asList("","","hspp_pcpwdset","")).build();


    /**
     * 跳转至指定状态页面
     * @param view form view
     * @param formId 当前页面id
     * @param statusEnum  跳转状态 {@link kd.swc.hspp.common.constants.LoginStatusEnum}
     */
    public static void loginPageJump(IFormView view, String formId, LoginStatusEnum statusEnum){
        List<String> list = LOGIN_MAP.get(formId);
        Integer code = statusEnum.getCode();
        String jumpFormId = "";
        // Guards against unmapped forms and short lists; for example, code 4 from hspp_pcpwdset
        // (size 4) leaves jumpFormId empty.
        if (list != null && list.size() > code) {
            jumpFormId = list.get(code);
        }
        //不需要跳转时，直接返回
        if (SWCStringUtils.isEmpty(jumpFormId)) {
            return;
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(jumpFormId);
        parameter.getOpenStyle().setTargetKey("content");
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        // Passes the current form's custom params on to the next page so the flow's context
        // survives the jump; set first, so the new status and flags win over stale ones.
        parameter.setCustomParams(view.getFormShowParameter().getCustomParams());
        parameter.setCustomParam("loginStatus",statusEnum.getCode());
        parameter.setCustomParam("verifyCert",true);
        String employeeId = view.getPageCache().get("employeeid");
        // The page cache stores the id as a string, so it is parsed to Long here, with null when
        // it is empty; a non-numeric value throws NumberFormatException.
        parameter.setCustomParam("employeeid",SWCStringUtils.isNotEmpty(employeeId) ? Long.parseLong(employeeId):null);
        view.showForm(parameter);
    }
}
