/*
 * Runs SalaryPwdHelper's password and verification-code flows against stored rows and checks each
 * outcome by its error code. setUp gives every test a new employee and user from a shared counter,
 * stores the user's phone, and leaves exactly two verify-code templates, one for sms and one for
 * email. Small helpers put the employee id into each parameter map and reduce an ApiResult to "ok"
 * or its error code, so each test reads as a call and its expected code. The last tests cover
 * deletion and the mobile page helpers, which work through a plugin built on a bare FormView.
 */
package kd.swc.hspp.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hspp.example.PayslipExample;

public class SalaryPwdHelperTest {
    /**
     * Shared by all tests and advanced twice in each setUp, so every test gets ids not handed out
     * before in the run, 90001 and 90002 for the first, and rows left by earlier tests cannot
     * match.
     */
    private static final AtomicLong IDS = new AtomicLong(90000L);
    private static final String PHONE = "13900000000";

    /**
     * Some tests move this to a fresh id that has no employee row, in order to reach the not-found
     * code 40007.
     */
    private long employeeId;

    @Before
    public void setUp() {
        employeeId = IDS.incrementAndGet();
        long userId = IDS.incrementAndGet();
        RequestContext.get().setCurrUserId(userId);
        PayslipExample.save("hrpi_employee", "id", employeeId, "user", userId);
        PayslipExample.save("bos_user", "id", userId, "phone", PHONE);
        // Removing every template first leaves exactly the two saved below, so the sent-message
        // check sees one sms and one email.
        new SWCDataServiceHelper("msg_template").deleteByFilter(new QFilter[0]);
        PayslipExample.save("msg_template", "msgentity", "hspp_smsmessage", "msgchannel", "sms", "msgscene", "verifycode");
        PayslipExample.save("msg_template", "msgentity", "hspp_smsmessage", "msgchannel", "email", "msgscene", "verifycode");
    }

    private static String code(ApiResult result) {
        return result.getSuccess() ? "ok" : result.getErrorCode();
    }

    private static String verify(String type, String pwd, String again) {
        Map<String, String> map = new HashMap<>();
        map.put(SalaryPwdHelper.VERIFYTYPE, type);
        map.put(SalaryPwdHelper.TEXTFIELD_NEWPAWD, pwd);
        map.put(SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, again);
        return code(SalaryPwdHelper.verify(map));
    }

    /**
     * The employee id goes in first, so a pair with the same key would overwrite it; pairs must
     * alternate a String key and a value, and an odd count throws ArrayIndexOutOfBoundsException
     * at pairs[i + 1].
     */
    private Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        map.put(SalaryPwdHelper.EMPLOYEEID, employeeId);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private ApiResult savePwd(String pwd, String again) {
        return SalaryPwdHelper.saveOrUpdateEmployeeIdPwd(params("newPwd", pwd, "verifyPwd", again));
    }

    private ApiResult login(String pwd) {
        return SalaryPwdHelper.authenticatePassword(params("newPwd", pwd));
    }

    private ApiResult sendCode(String phone, int duration) {
        return SalaryPwdHelper.sendCodeMessage(params("phone", phone, "duration", duration));
    }

    private String validate(String code) {
        return code(SalaryPwdHelper.validPhoneCode(params("code", code)));
    }

    private DynamicObject[] smsRows() {
        return new SWCDataServiceHelper("hspp_smsmessage").query("id,code,status",
                new QFilter[]{new QFilter("employee", "=", employeeId)}, null);
    }

    /**
     * Type 1 checks the new password alone, type 2 only that both entries are present, and type 3
     * both strength and match. "abc" against "abd" shows the order: the two differ and are too
     * short, and 40004 is returned, so strength is checked before the match.
     */
    @Test
    public void verifyAppliesStrengthAndRepeatRulesByType() {
        assertEquals("ok", verify("3", "abc123", "abc123"));
        assertEquals("40001", verify("1", "", ""));
        assertEquals("40002", verify("1", "", "abc123"));
        assertEquals("40003", verify("1", "abc 123", ""));
        assertEquals("40004", verify("1", "abcdef", ""));
        assertEquals("ok", verify("2", "a", "a"));
        assertEquals("40001", verify("2", "abc123", ""));
        assertEquals("40005", verify("3", "abc123", "abc124"));
        assertEquals("40004", verify("3", "abc", "abd"));
        assertEquals("40018", verify("9", "abc123", "abc123"));
    }

    /**
     * Legality allows letters, digits and symbols such as !@#~{} but no space or Chinese text.
     * Format needs 6 to 20 characters with at least one letter and one digit, so the 5-character
     * "ab12c" and the 21-character string fail, as do letters only and digits only.
     */
    @Test
    public void passwordLegalityAndFormatRules() {
        assertTrue(SalaryPwdHelper.checkPasswordLegal("Ab1!@#~{}"));
        assertFalse(SalaryPwdHelper.checkPasswordLegal("abc 123"));
        assertFalse(SalaryPwdHelper.checkPasswordLegal("密码abc123"));
        assertTrue(SalaryPwdHelper.checkPasswordFormat("abc123"));
        assertTrue(SalaryPwdHelper.checkPasswordFormat("a1234567890123456789"));
        assertFalse(SalaryPwdHelper.checkPasswordFormat("ab12c"));
        assertFalse(SalaryPwdHelper.checkPasswordFormat("a12345678901234567890"));
        assertFalse(SalaryPwdHelper.checkPasswordFormat("abcdefg"));
        assertFalse(SalaryPwdHelper.checkPasswordFormat("1234567"));
    }

    @Test
    public void saveStoresSaltedHashThenUpdatesTheSameRow() {
        assertFalse(SalaryPwdHelper.isEmployeeIdExist(employeeId));
        assertEquals("ok", code(savePwd("Secret123", "Secret123")));
        assertTrue(SalaryPwdHelper.isEmployeeIdExist(employeeId));
        DynamicObject first = SalaryPwdHelper.getPwdObjectByEmployeeId(employeeId);
        // The stored value differs from the plain text and is checked only through checkPassWord.
        assertNotEquals("Secret123", first.getString("password"));
        assertTrue(SalaryPwdHelper.checkPassWord(first.getString("password"), "Secret123"));

        // A second save must update rather than insert: there is still one row with the same
        // primary key, and only the new password verifies.
        assertEquals("ok", code(savePwd("Other456", "Other456")));
        DynamicObject[] rows = new SWCDataServiceHelper("hspp_salaryslippwd").query("id,password",
                new QFilter[]{new QFilter("employee", "=", employeeId)}, null);
        assertEquals(1, rows.length);
        assertEquals(first.getPkValue(), rows[0].getPkValue());
        assertTrue(SalaryPwdHelper.checkPassWord(rows[0].getString("password"), "Other456"));
        assertFalse(SalaryPwdHelper.checkPassWord(rows[0].getString("password"), "Secret123"));
    }

    @Test
    public void saveRefusesMissingDifferentLongPasswordsAndUnknownEmployee() {
        assertEquals("40001", code(savePwd("Secret123", "")));
        assertEquals("40005", code(savePwd("Secret123", "Secret124")));
        String tooLong = "a12345678901234567890";
        // 21 characters give 40006, the length code, rather than the 40004 format code.
        assertEquals("40006", code(savePwd(tooLong, tooLong)));
        employeeId = IDS.incrementAndGet();
        assertEquals("40007", code(savePwd("Secret123", "Secret123")));
        assertNull(SalaryPwdHelper.getPwdObjectByEmployeeId(employeeId));
    }

    @Test
    public void loginCountsWrongTriesThenLocks() {
        assertEquals("40019", code(login("Secret123")));
        savePwd("Secret123", "Secret123");
        ApiResult wrong = login("wrong");
        assertEquals("40009", code(wrong));
        // The message carries the tries left; one wrong try leaves 4, and the fifth wrong try in a
        // row returns 40008 instead.
        assertTrue(wrong.getMessage(), wrong.getMessage().contains("4"));
        assertEquals("ok", code(login("Secret123")));

        // The correct login above reset the count, since the next four wrong tries count down from
        // 4 again.
        for (int left = 4; left >= 1; left--) {
            assertTrue(login("wrong").getMessage().contains(String.valueOf(left)));
        }
        assertEquals("40008", code(login("wrong")));
        // Once the account is locked, even the right password is refused.
        assertEquals("40008", code(login("Secret123")));
        // setting the password again ends the lock
        savePwd("Secret123", "Secret123");
        assertEquals("ok", code(login("Secret123")));
    }

    @Test
    public void sentCodeIsStoredSentPerTemplateAndPassesOnce() {
        ApiResult sent = sendCode(PHONE, 60);
        assertEquals("ok", code(sent));
        DynamicObject[] rows = smsRows();
        assertEquals(1, rows.length);
        // A new code row starts with status "0"; after a successful check it reads "1".
        assertEquals("0", rows[0].getString("status"));
        String smsCode = rows[0].getString("code");
        assertTrue(smsCode.matches("\\d{6}"));
        // Picks the messages sent for this code row, checks that each carries the code, and sorts
        // their channels so the sending order does not matter.
        List<String> channels = MessageCenterServiceHelper.getSentMessages().stream()
                .filter(m -> rows[0].getPkValue().equals(m.getBizDataId()))
                .peek(m -> assertTrue(m.getContent().contains(smsCode)))
                .map(m -> m.getNotifyType()).sorted().collect(Collectors.toList());
        assertEquals("[email, sms]", channels.toString());
        String text = SalaryPwdHelper.buildChannelMessage(sent, PHONE, "zhang@example.com");
        // The built text shows the phone with a "+86 " prefix and the email as it was given.
        assertTrue(text, text.contains("+86 " + PHONE) && text.contains("zhang@example.com"));

        // A second send within the 60 seconds is refused with 40010.
        assertEquals("40010", code(sendCode(PHONE, 60)));
        assertEquals("40017", validate("000000"));
        assertEquals("ok", validate(smsCode));
        assertEquals("1", smsRows()[0].getString("status"));
        // A code that has been used is then reported as missing, 40015, not as wrong.
        assertEquals("40015", validate(smsCode));
    }

    @Test
    public void sendCodeRefusals() {
        // The duration must lie between 1 and 7200 seconds, so 0 and 7201 both give 40020.
        assertEquals("40011", code(sendCode("", 60)));
        assertEquals("40013", code(sendCode("13911111111", 60)));
        assertEquals("40020", code(sendCode(PHONE, 0)));
        assertEquals("40020", code(sendCode(PHONE, 7201)));
        new SWCDataServiceHelper("msg_template").deleteByFilter(new QFilter[0]);
        assertEquals("40022", code(sendCode(PHONE, 60)));
        // The template check refuses the send before any code row is stored.
        assertEquals(0, smsRows().length);
        employeeId = IDS.incrementAndGet();
        PayslipExample.save("hrpi_employee", "id", employeeId, "user", IDS.incrementAndGet());
        // This employee's user has no row, so the result is 40007 even though the templates are
        // still gone, which means the employee check is reported before the template check.
        assertEquals("40007", code(sendCode(PHONE, 60)));
    }

    @Test
    public void codeRefusedWhenEmptyNeverSentOrExpired() throws InterruptedException {
        assertEquals("40014", validate(""));
        // A well-formed code that was never sent counts as missing.
        assertEquals("40015", validate("123456"));
        sendCode(PHONE, 1);
        // Only four wrong tries here, one short of dropping the code, so the expiry check below
        // still finds it.
        for (int i = 0; i < 4; i++) {
            assertEquals("40017", validate("000000"));
        }
        // Sleeping past the 1-second duration turns the right code into 40016.
        Thread.sleep(1100);
        assertEquals("40016", validate(smsRows()[0].getString("code")));
        // An expired code does not block a new send.
        assertEquals("ok", code(sendCode(PHONE, 60)));
        // a new code gets its own five tries, and the fifth wrong one drops it
        String newCode = smsRows()[1].getString("code");
        for (int i = 0; i < 5; i++) {
            assertEquals("40017", validate("000000"));
        }
        assertEquals("40015", validate(newCode));
        // Dropping the code after five wrong tries also lets a new send through within the 60
        // seconds.
        assertEquals("ok", code(sendCode(PHONE, 60)));
    }

    @Test
    public void deleteRemovesTheEmployeesPasswords() {
        savePwd("Secret123", "Secret123");
        // The employee id is set as a String custom param.
        AbstractMobFormPlugin plugin = plugin("employeeid", String.valueOf(employeeId));
        SalaryPwdHelper.deleteSalaryPwd(plugin);
        assertNull(SalaryPwdHelper.getPwdObjectByEmployeeId(employeeId));
    }

    /**
     * Wraps a FormView that holds the given custom params in an empty subclass, because
     * AbstractMobFormPlugin is abstract.
     */
    private static AbstractMobFormPlugin plugin(Object... pairs) {
        FormShowParameter parameter = new FormShowParameter();
        for (int i = 0; i < pairs.length; i += 2) {
            parameter.setCustomParam((String) pairs[i], pairs[i + 1]);
        }
        AbstractMobFormPlugin plugin = new AbstractMobFormPlugin() {
        };
        plugin.setView(new FormView(parameter));
        return plugin;
    }

    @Test
    public void mobilePageHelpers() {
        AbstractMobFormPlugin plugin = plugin("employeeid", "5", "isSum", "1");
        FormView view = (FormView) plugin.getView();
        SalaryPwdHelper.redirectPageByFormId(plugin, "hspp_mobpwdinit");
        SalaryPwdHelper.redirectPageByIsSum(plugin);
        SalaryPwdHelper.redirectPageByFormIdOnReplace(plugin, "hspp_mobpwdreset");
        List<FormShowParameter> shown = view.getShownForms();
        assertEquals("hspp_mobpwdinit", shown.get(0).getFormId());
        assertEquals(ShowType.Floating, shown.get(0).getOpenStyle().getShowType());
        assertEquals("5", shown.get(0).getCustomParam("employeeid"));
        assertEquals("1", shown.get(0).getCustomParam("isSum"));
        // verifyCertFlag is passed with its own name as its value.
        assertEquals("verifyCertFlag", shown.get(0).getCustomParam("verifyCertFlag"));
        // isSum "1" leads to the summary form hspp_salaryslipdetailsum, and "0" below leads to the
        // calendar form hspp_mobilesalarycal.
        assertEquals("hspp_salaryslipdetailsum", shown.get(1).getFormId());
        assertEquals(ShowType.ReplaceHomePage, shown.get(2).getOpenStyle().getShowType());
        AbstractMobFormPlugin detail = plugin("isSum", "0");
        SalaryPwdHelper.redirectPageByIsSum(detail);
        assertEquals("hspp_mobilesalarycal", ((FormView) detail.getView()).getShownForms().get(0).getFormId());

        Label label = new Label("tips");
        view.addControl(label);
        SalaryPwdHelper.setLabelValue(plugin, "tips", "hello");
        assertEquals("hello", label.getText());
        SalaryPwdHelper.setMessageValue(plugin, "saved");
        assertEquals("[saved]", view.getMessages().toString());

        Control field = new Control("PwdField");
        view.addControl(field);
        // After a false flag, the metadata under the lower-cased id "pwdfield" holds the styles
        // the control then reports; a true flag changes them.
        SalaryPwdHelper.setControlField(plugin, "PwdField", false);
        String errorStyle = field.getCustomeStyles();
        assertEquals("pwdfield", view.getControlMetadata("PwdField").get("id"));
        assertEquals(errorStyle, view.getControlMetadata("PwdField").get("cstyles"));
        SalaryPwdHelper.setControlField(plugin, "PwdField", true);
        assertNotEquals(errorStyle, view.getControlMetadata("PwdField").get("cstyles"));

        SalaryPwdHelper.setPageBtnEnableCache("page_a", true);
        SalaryPwdHelper.setPageBtnEnableCache("page_b", false);
        // Each page key keeps its own flag.
        assertTrue(SalaryPwdHelper.isBtnEnable("page_a"));
        assertFalse(SalaryPwdHelper.isBtnEnable("page_b"));
    }
}
