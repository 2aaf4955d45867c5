/*
 * Checks LoginStateService.loginPageJump, which opens the next login-flow form chosen from the
 * current form id and the code of a LoginStatusEnum, and hands on the flow's params. The first
 * test follows one jump end to end. The second shows that an unmapped form id, a code past the end
 * of a form's list, or an empty entry opens nothing, while a mapped code on the same view still
 * opens its form.
 */
package kd.swc.hspp.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.swc.hspp.common.constants.LoginStatusEnum;

public class LoginStateServiceTest {

    /**
     * Builds the current view with loginStatus 1, isSum "1" and employeeid "42" in the page cache,
     * which are the values the jump is expected to carry on.
     */
    private static FormView loginView() {
        FormShowParameter current = new FormShowParameter();
        // the login page was itself opened by a jump with status 1
        current.setCustomParam("loginStatus", 1);
        current.setCustomParam("isSum", "1");
        FormView view = new FormView(current);
        // The employee id sits in the page cache as the text "42" and comes out on the new form as
        // Long 42, so the jump reads it and parses it.
        view.getPageCache().put("employeeid", "42");
        return view;
    }

    @Test
    public void jumpOpensMappedFormWithTheFlowParams() {
        FormView view = loginView();
        LoginStateService.loginPageJump(view, "hspp_pcpwdlogin", LoginStatusEnum.FORGET_PASSWORD);

        assertEquals(1, view.getShownForms().size());
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("hspp_pcpwdforget", shown.getFormId());
        assertEquals("content", shown.getOpenStyle().getTargetKey());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        // loginStatus on the new form is the code of the status passed in, 2 for FORGET_PASSWORD,
        // not the 1 of the current form.
        assertEquals(Integer.valueOf(2), shown.getCustomParam("loginStatus"));
        assertEquals(Boolean.TRUE, shown.getCustomParam("verifyCert"));
        assertEquals("1", shown.getCustomParam("isSum"));
        assertEquals(Long.valueOf(42L), shown.getCustomParam("employeeid"));
    }

    @Test
    public void noJumpForUnmappedFormShortListOrEmptyEntry() {
        FormView view = loginView();
        LoginStateService.loginPageJump(view, "hspp_unknown", LoginStatusEnum.LOGIN);
        LoginStateService.loginPageJump(view, "hspp_pcpwdset", LoginStatusEnum.SALARY_TOTAL_DETAIL);
        LoginStateService.loginPageJump(view, "hspp_pcpwdset", LoginStatusEnum.SALARY_SLIP_DETAIL);
        LoginStateService.loginPageJump(view, "hspp_pcsalaryslipdetail", LoginStatusEnum.SET_PASSWORD);
        // All four calls run on one view, so the empty list shows that none of them opened a form;
        // the final call with LOGIN, code 1, then opens hspp_pcpwdlogin as the first shown form.
        assertTrue(view.getShownForms().isEmpty());

        LoginStateService.loginPageJump(view, "hspp_pcpwdset", LoginStatusEnum.LOGIN);
        assertEquals("hspp_pcpwdlogin", view.getShownForms().get(0).getFormId());
    }
}
