/*
 * Checks PermissionHelper against grants made in setUp, where user 5001 gets one item on three
 * entities: two under HSSC and hspp_salaryslipdetailsum only under "otherapp". view() builds pages
 * whose appId, null or "otherapp", picks the app checked, and whose isSum custom parameter picks
 * the entity. Tests assert both the boolean answer and the page effects: contentflex and perchflex
 * visibility, forms shown and messages.
 */
package kd.swc.hspp.business.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

public class PermissionHelperTest {
    /**
     * App id the grants use; pages with a null app id are answered from these grants, as the tests
     * with view(null, …) show.
     */
    private static final String HSSC = "2ZK3NJ2OQYKX";
    private static final long USER = 5001L;

    @Before
    public void setUp() {
        RequestContext.get().setCurrUserId(USER);
        // Grants are per user, app and entity; with the sum entity granted only under "otherapp",
        // isSum "1" is denied on the default app but allowed on "otherapp".
        SWCPermissionServiceHelper.grant(USER, HSSC, "hspp_mobilesalarycal", "47150e89000000ac");
        SWCPermissionServiceHelper.grant(USER, "otherapp", "hspp_salaryslipdetailsum", "47150e89000000ac");
        SWCPermissionServiceHelper.grant(USER, HSSC, "hspp_pcsalarytotaldetail", "47150e89000000ac");
    }

    private static FormView view(String appId, String isSum) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setAppId(appId);
        parameter.setCustomParam("isSum", isSum);
        return new FormView(parameter);
    }

    @Test
    public void deniedPageHidesContentAndOpensTheNoPermissionForm() {
        // Granted: content stays visible, the placeholder is hidden and no form opens.
        FormView granted = view(null, "0");
        assertTrue(PermissionHelper.salarySlipIsHavePermission(granted, "47150e89000000ac"));
        assertEquals(Boolean.TRUE, granted.isVisible("contentflex"));
        assertEquals(Boolean.FALSE, granted.isVisible("perchflex"));
        assertTrue(granted.getShownForms().isEmpty());

        FormView denied = view(null, "1");
        // Denied: content hides and the placeholder shows. hspp_mobilenotperm opens inside
        // perchflex with flag TRUE, css FALSE, the no-permission image and the isSum "1" tip.
        assertFalse(PermissionHelper.salarySlipIsHavePermission(denied, "47150e89000000ac"));
        assertEquals(Boolean.FALSE, denied.isVisible("contentflex"));
        assertEquals(Boolean.TRUE, denied.isVisible("perchflex"));
        FormShowParameter shown = denied.getShownForms().get(0);
        assertEquals("hspp_mobilenotperm", shown.getFormId());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        assertEquals("perchflex", shown.getOpenStyle().getTargetKey());
        assertEquals(Boolean.TRUE, shown.getCustomParam("flag"));
        assertEquals(Boolean.FALSE, shown.getCustomParam("css"));
        assertEquals("/icons/mobile/other/wuquanxian.png", shown.getCustomParam("image"));
        assertEquals(PermissionHelper.getSalarySlipNoPermTips("1"), shown.getCustomParam("msg"));
        assertTrue(PermissionHelper.salarySlipIsHavePermission(view("otherapp", "1"), "47150e89000000ac"));
    }

    @Test
    public void checksTheCurrentUserOnTheResolvedApp() {
        assertTrue(PermissionHelper.isHavePermission("hspp_mobilesalarycal", "47150e89000000ac"));
        assertFalse(PermissionHelper.isHavePermission("hspp_mobilesalarycal", "other"));
        assertFalse(PermissionHelper.isHavePermission(view("otherapp", null), "hspp_mobilesalarycal", "47150e89000000ac"));
        assertTrue(PermissionHelper.isHavePermission(view(null, null), "hspp_mobilesalarycal", "47150e89000000ac"));
        // A different user holds none of the grants, so the same check fails.
        RequestContext.get().setCurrUserId(USER + 1);
        assertFalse(PermissionHelper.isHavePermission("hspp_mobilesalarycal", "47150e89000000ac"));
    }

    @Test
    public void salarySlipChecksPickTheEntityByIsSumAndSkipWhenNotConfigured() {
        String item = "47150e89000000ac";
        // With second argument "1", isSum "0" checks the granted mobile entity and isSum "1" the
        // ungranted one; with second argument "0" the check is skipped and even item "none"
        // passes.
        assertTrue(PermissionHelper.isHaveSalarySlipPermission("0", "1", item));
        assertFalse(PermissionHelper.isHaveSalarySlipPermission("1", "1", item));
        assertTrue(PermissionHelper.isHaveSalarySlipPermission("1", "0", "none"));
        assertTrue(PermissionHelper.isHaveSalarySlipPermission(view("otherapp", null), "1", "1", item));
        FormShowParameter other = view("otherapp", null).getFormShowParameter();
        // A null isSum under "otherapp" is denied, unlike "1", which reaches the entity granted
        // there.
        assertFalse(PermissionHelper.isHaveSalarySlipPermission(other, null, "1", item));
        // The PC check grants for isSum "1" through hspp_pcsalarytotaldetail and denies "0" unless
        // the second argument "0" skips the check.
        assertTrue(PermissionHelper.isHavePcSalarySlipPermission("1", "1", item));
        assertFalse(PermissionHelper.isHavePcSalarySlipPermission("0", "1", item));
        assertTrue(PermissionHelper.isHavePcSalarySlipPermission("0", "0", item));
        assertTrue(PermissionHelper.isHavePcSalarySlipPermission(view(null, null).getFormShowParameter(), "1", null, item));
        assertFalse(PermissionHelper.isHavePcSalarySlipPermission(view("otherapp", null), "1", null, item));
    }

    @Test
    public void tipsAndErrorPage() {
        // The tip text differs for "1" and for anything else, null included.
        assertTrue(PermissionHelper.getSalarySlipNoPermTips("1").contains("我的薪资汇总"));
        assertTrue(PermissionHelper.getSalarySlipNoPermTips(null).contains("我的工资条"));

        FormView view = view(null, null);
        // Adds exactly one message naming both words; visibility stays unset (null) and no form
        // opens.
        PermissionHelper.showNoPermTips(view, "工资条", "查询");
        assertEquals(1, view.getMessages().size());
        assertTrue(view.getMessages().get(0).contains("工资条") && view.getMessages().get(0).contains("查询"));
        assertEquals(null, view.isVisible("contentflex"));
        assertTrue(view.getShownForms().isEmpty());

        // Hides the content and opens a form carrying the given message, image and css flag.
        PermissionHelper.setErrorPageInfo(view, "出错了", "/icons/error.png", Boolean.TRUE);
        assertEquals(Boolean.FALSE, view.isVisible("contentflex"));
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("出错了", shown.getCustomParam("msg"));
        assertEquals(Boolean.TRUE, shown.getCustomParam("css"));
        assertEquals("/icons/error.png", shown.getCustomParam("image"));
    }
}
