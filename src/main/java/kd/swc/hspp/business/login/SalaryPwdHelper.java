/*
 * Supports the mobile salary-slip password flow: it validates a new password, saves it salted and
 * encrypted in hspp_salaryslippwd, checks login attempts, and resets the password through a
 * six-digit code sent over message-center channels. Form plugins use the redirect, label and
 * control-style helpers. The verify, save, authenticate, send-code and validate-code methods each
 * take a parameter map and return an ApiResult whose failures come from
 * SalarySlipApiResultStatusEnum through getApiResult. Attempt limits and the pending code are kept
 * by SalaryPwdCacheService instances keyed by employee id plus "hspp_mobpwdinit" for logins or
 * "hspp_mobpwdreset" for codes. A reset calls sendCodeMessage first and then validPhoneCode, which
 * marks the newest unused hspp_smsmessage row as used.
 */
package kd.swc.hspp.business.login;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.api.ApiResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.util.PasswordEncryptUtil;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;
import kd.swc.hsbp.common.util.SWCObjectUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.mservice.employee.IEmployeeService;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;

/**
 * Description :mobileSalaryPwd 工资条密码工具类
 *
 */
public class SalaryPwdHelper {

    /**
     * Map key for the first password entry; authenticatePassword also reads the login attempt from
     * this key.
     */
    public static final String TEXTFIELD_NEWPAWD = "newPwd";

    /**
     * Map key for the repeated entry, which is compared character for character with the first.
     */
    public static final String TEXTFIELD_VERIFYPAWD = "verifyPwd";

    /**
     * 验证类型
     */
    public static final String VERIFYTYPE = "verifyType";

    /**
     * 新密码强度验证
     */
    public static final String VERIFYTYPE_NEW = "1";
    /**
     * 密码二次输入验证
     */
    public static final String VERIFYTYPE_SEC = "2";
    /**
     * 均验证
     */
    public static final String VERIFYTYPE_ALL = "3";

    /**
     * Map key for the employee id; callers cast the value straight to Long, so another type throws
     * ClassCastException, and an absent key defaults to 0L.
     */
    public static final String EMPLOYEEID = "employeeId";

    private static final String TEXTFIELD_PHONE = "phone";

    private static final String TEXTFIELD_CODE = "code";

    private static final String SENDFLAG_FAIL = "0";

    /**
     * Written to issend by saveMessage when a code record is created.
     */
    private static final String SENDFLAG_SUCCESS = "1";

    /**
     * Status of a code record that has not been consumed yet; both code-record queries filter on
     * it.
     */
    private static final String STATUS_UNUSED = "0";

    /**
     * Set by updateMessageStatus once a code is accepted, so the unused-status queries no longer
     * find that record.
     */
    private static final String STATUS_USED = "1";

    /**
     * Custom style string that setControlField applies when a field is flagged as invalid (isTrue
     * false); it is handed to the control as it stands.
     */
    private static final String ERR_CSS =
            "eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuXG4kIHtcbiAgYm9yZGVyLXdpZHRoOiAwLjVweDtcbiAgYm9yZGVyLWNvbG9yOiAjRkIyMzIzO1xuICBib3JkZXItc3R5bGU6IHNvbGlkO1xuwqB9XG5cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiJ9";


    /**
     * Custom style string that setControlField applies when isTrue is true.
     */
    private static final String NORMAL_CSS =
            "eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuXG4kIHtcbiAgYm9yZGVyLXdpZHRoOiAwLjVweDtcbiAgYm9yZGVyLWNvbG9yOiAjRTVFNUU1O1xuICBib3JkZXItc3R5bGU6IHNvbGlkO1xuwqB9XG5cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiJ9";

    /**
     * 是否为空密码
     *
     * @param pwd
     * @return
     */
    public static boolean isNullPwd(String pwd) {
        // Blank covers null, empty and whitespace-only text, so a stored password made only of
        // spaces counts as not set.
        return StringUtils.isBlank(pwd);
    }

    public static void redirectPageByFormId(AbstractMobFormPlugin mobFormPlugin, String formId) {

        // Floating opens the target form over the current page; showFormByShowType carries
        // employeeid and isSum across.
        showFormByShowType(mobFormPlugin, formId, ShowType.Floating);
    }

    public static void redirectPageByIsSum(AbstractMobFormPlugin mobFormPlugin) {
        String formId;
        String isSum = (String) mobFormPlugin.getView().getFormShowParameter().getCustomParam("isSum");
        // Only the exact string "1" selects the summary detail form; null or any other value opens
        // the salary calculation form.
        if ("1".equals(isSum)) {
            formId = "hspp_salaryslipdetailsum";
        } else {
            formId = "hspp_mobilesalarycal";
        }

        showFormByShowType(mobFormPlugin, formId, ShowType.Floating);
    }

    private static void showFormByShowType(AbstractMobFormPlugin mobFormPlugin, String formId, ShowType showType) {
        // Copies employeeid and isSum from the current form so the target form sees the same
        // employee, and always sets verifyCertFlag.
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setCustomParam("employeeid", mobFormPlugin.getView().getFormShowParameter().getCustomParam("employeeid"));
        parameter.setCustomParam("isSum", mobFormPlugin.getView().getFormShowParameter().getCustomParam("isSum"));
        parameter.setCustomParam("verifyCertFlag", "verifyCertFlag");
        mobFormPlugin.getView().showForm(parameter);
    }

    public static void redirectPageByFormIdOnReplace(AbstractMobFormPlugin mobFormPlugin, String formId) {
        // Same as redirectPageByFormId, but the target form replaces the home page instead of
        // floating over it.
        showFormByShowType(mobFormPlugin, formId, ShowType.ReplaceHomePage);
    }

    /**
     * 判断员工是否已设置密码
     *
     * @return
     */
    public static boolean isEmployeeIdExist(Long employeeId) {
        // True only when a row exists and its password is not blank; a row with a blank password
        // is treated like no row.
        DynamicObject pwdObject = getPwdObjectByEmployeeId(employeeId);
        if ((pwdObject != null) && !isNullPwd(pwdObject.getString("password"))) {
            return true;
        }
        return false;
    }

    /**
     * 获取密码数据包
     *
     * @param employeeId
     */
    public static DynamicObject getPwdObjectByEmployeeId(Long employeeId) {
        // Loads at most one row with only the password field; callers treat null as no password
        // set.
        SWCDataServiceHelper pwdHelper = new SWCDataServiceHelper("hspp_salaryslippwd");
        return pwdHelper
                .queryOne("password", new QFilter[]{new QFilter("employee", "=", employeeId)});
    }

    /**
     * 对比密码
     *
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public static boolean checkPassWord(String oldPassword, String newPassword) {
        // Callers pass the stored encrypted value first and the plain entry second, as
        // authenticatePassword does.
        return PasswordEncryptUtil.authenticate(oldPassword, newPassword);
    }

    /**
     * 密码合规性校验
     *
     * @param password
     * @return
     */
    public static boolean checkPasswordLegal(String password) {
        // Used by verifyNewPassword before the format check, so a password that fails both reports
        // the legality error.
        return CheckPasswordHelper.checkPasswordLegal(password);
    }

    /**
     * 密码格式校验
     *
     * @param password
     * @return
     */
    public static boolean checkPasswordFormat(String password) {
        return CheckPasswordHelper.checkPasswordRule(password);
    }

    /**
     * 抽象验证方式
     * verifyType() verify_new验证密码强度 verify_sec验证二次密码 均验证
     *
     * @return ApiResult
     */
    public static ApiResult verify(Map<String, String> map) {
        // Absent keys default to an empty string, so the checks below see an empty value.
        String newPassword = map.getOrDefault(TEXTFIELD_NEWPAWD, "");
        String verifyPassword = map.getOrDefault(TEXTFIELD_VERIFYPAWD, "");
        String verifyType = map.getOrDefault(VERIFYTYPE, "");
        if (VERIFYTYPE_NEW.equals(verifyType)) {
            return verifyNewPassword(newPassword, verifyPassword);
        } else if (VERIFYTYPE_SEC.equals(verifyType)) {
            return verifyNextPassword(newPassword, verifyPassword);
        } else if (VERIFYTYPE_ALL.equals(verifyType)) {
            ApiResult apiResult = verifyNewPassword(newPassword, verifyPassword);
            if (apiResult.getSuccess()) {
                return verifyNextPassword(newPassword, verifyPassword);
            } else {
                return apiResult;
            }
        } else {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40018);
        }
    }

    /**
     * 验证新密码
     *
     * @param newPassword
     * @param verifyPassword
     * @return
     */
    private static ApiResult verifyNewPassword(String newPassword, String verifyPassword) {
        // An empty new entry gives 40001 when both entries are empty, and 40002 when only the
        // second entry is filled.
        if (StringUtils.isEmpty(newPassword)) {
            if (StringUtils.isEmpty(verifyPassword)) {
                return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
            } else {
                return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40002);
            }
        } else {
            if (!SalaryPwdHelper.checkPasswordLegal(newPassword)) {
                return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40003);
            } else {
                if (!SalaryPwdHelper.checkPasswordFormat(newPassword)) {
                    return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40004);
                }
            }
        }
        return ApiResult.success(null);
    }

    /**
     * 验证再次密码
     *
     * @param newPassword
     * @param verifyPassword
     * @return
     */
    private static ApiResult verifyNextPassword(String newPassword, String verifyPassword) {
        // Checks only presence and exact equality; type "2" on its own never tests password
        // strength.
        if (StringUtils.isEmpty(verifyPassword)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
        } else if (!newPassword.equals(verifyPassword)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40005);
        }
        return ApiResult.success(null);
    }

    /**
     * 更新或保存密码
     *
     * @param paramMap 页面数据
     * @return 是否设置成功
     */
    public static ApiResult saveOrUpdateEmployeeIdPwd(Map<String, Object> paramMap) {
        String newLoginCode = String.valueOf(paramMap.getOrDefault(TEXTFIELD_NEWPAWD, ""));
        String verifyLoginCode = String.valueOf(paramMap.getOrDefault(TEXTFIELD_VERIFYPAWD, ""));
        Long employeeId = (Long) paramMap.getOrDefault(EMPLOYEEID, 0L);
        // Checks run in this order: both entries present, then equal, then at most 20 characters.
        // For example, "abc" and "abd" fail with 40005 before length is checked. The strength
        // rules used by verify are not applied here.
        if (StringUtils.isEmpty(newLoginCode) || StringUtils.isEmpty(verifyLoginCode)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
        } else if (!newLoginCode.equals(verifyLoginCode)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40005);
        } else if (newLoginCode.length() > 20) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40006);
        } else {
            // The employee must resolve through IEmployeeService before anything is written; a
            // failure result is returned unchanged.
            ApiResult apiResult = IEmployeeService.getInstance().getEmployeeInfoByEmployeeId(employeeId);
            if (!apiResult.getSuccess()) {
                return apiResult;
            }
            saveEmployeePwd(employeeId, newLoginCode);
            return ApiResult.success(null);
        }
    }

    /**
     * 保存员工密码
     */
    public static void saveEmployeePwd(Long employeeId, String pwd) {
        SWCDataServiceHelper salaryPwdHelper = new SWCDataServiceHelper("hspp_salaryslippwd");
        // Works as an upsert keyed on employee: an existing row is updated in place, otherwise a
        // new row is created.
        DynamicObject dynamicObject = salaryPwdHelper.queryOne("employee,password,modifier,modifytime",
                new QFilter[]{new QFilter("employee", "=", employeeId)});
        // The salted hash is computed once and used by both branches; only the hash is stored,
        // never the plain text.
        String passwordEncrypt = PasswordEncryptUtil.getEncryptePasswordWithSalt(pwd);
        if (dynamicObject != null) {
            dynamicObject.set("password", passwordEncrypt);
            dynamicObject.set("modifytime", new Date());
            salaryPwdHelper.updateOne(dynamicObject);

            // 清除输错密码缓存数
            SalaryPwdCacheService service = new SalaryPwdCacheService(employeeId, "hspp_mobpwdinit");
            service.clearPwdCache();
        } else {
            // A new row points to the employee through a stub hrpi_employee object that carries
            // only the id; createtime and modifytime come from separate Date calls.
            dynamicObject = salaryPwdHelper.generateEmptyDynamicObject();
            dynamicObject.set("employee",
                    new DynamicObject(EntityMetadataCache.getDataEntityType("hrpi_employee"), employeeId));
            dynamicObject.set("password", passwordEncrypt);
            dynamicObject.set("createtime", new Date());
            dynamicObject.set("modifytime", new Date());
            salaryPwdHelper.saveOne(dynamicObject);
        }
    }

    /**
     * 鉴权工资条密码
     *
     * @param paramMap
     * @return
     */
    public static ApiResult authenticatePassword(Map<String, Object> paramMap) {
        String loginCode = String.valueOf(paramMap.getOrDefault(TEXTFIELD_NEWPAWD, ""));
        Long employeeId = (Long) paramMap.getOrDefault(EMPLOYEEID, 0L);
        if (SWCStringUtils.isEmpty(loginCode)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
        }
        // The attempt limit is checked before the database lookup, so a locked-out employee gets
        // 40008 without the stored password being read.
        SalaryPwdCacheService service = new SalaryPwdCacheService(employeeId, "hspp_mobpwdinit");
        if (!service.isEnableInputPwd()) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40008);
        }
        DynamicObject pwdObject = getPwdObjectByEmployeeId(employeeId);
        // No row, or an empty stored password, gives 40019 and uses up no attempt.
        if ((pwdObject == null) || SWCStringUtils.isEmpty(pwdObject.getString("password"))) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40019);
        }
        if (!checkPassWord(pwdObject.getString("password"), loginCode)) {
            // 更新缓存
            int num = service.setPwdCache();
            if (num <= 0) {
                return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40008);
            } else {
                ApiResult apiResult = getApiResult(SalarySlipApiResultStatusEnum.ERROR_40009);
                apiResult.setMessage(String.format(Locale.ROOT, apiResult.getMessage(), num));
                return apiResult;
            }
        } else {
            // A correct password resets the attempt state.
            service.clearPwdCache();
            return ApiResult.success(null);
        }
    }

    /**
     * 发送短信验证码
     *
     * @param paramMap
     * @return
     */
    public static ApiResult sendCodeMessage(Map<String, Object> paramMap) {
        String phone = String.valueOf(paramMap.getOrDefault(TEXTFIELD_PHONE, ""));
        Long employeeId = (Long) paramMap.getOrDefault(EMPLOYEEID, 0L);
        // Duration is in seconds, defaults to 60 and must be an Integer. Only 1 to 7200 inclusive
        // is accepted, so 0 or 7201 returns 40020.
        Integer duration = (Integer) paramMap.getOrDefault("duration", 60);
        if ((duration <= 0) || (duration > 7200)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40020);
        }
        // An employee that cannot be resolved yields user id 0L, which is then looked up like any
        // other id.
        Long userId = getUserIdByEmployeeId(employeeId);
        ApiResult apiResult = isValidEmployeePhone(phone, userId);
        if (!apiResult.getSuccess()) {
            return apiResult;
        }
        SalaryPwdCacheService service = new SalaryPwdCacheService(employeeId, "hspp_mobpwdreset");
        // Under the reset key, a positive value blocks a new code and is placed into the 40010
        // message.
        int failureTime = service.getFailureTime();
        if (failureTime > 0) {
            apiResult = getApiResult(SalarySlipApiResultStatusEnum.ERROR_40010);
            apiResult.setMessage(String.format(Locale.ROOT, apiResult.getMessage(), failureTime));
            return apiResult;
        }
        // At least one message template registered for hspp_smsmessage must exist; its rows decide
        // the channels and scenes used.
        DynamicObjectCollection msgInfoCol = getMsgInfoCol();
        if ((msgInfoCol == null) || msgInfoCol.isEmpty()) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40022);
        }

        SecureRandom secureRandom = new SecureRandom();
        // nextInt(900000) returns 0 to 899999, and adding 100000 gives a six-digit code from
        // 100000 to 999999.
        String code = String.valueOf(secureRandom.nextInt(900000) + 100000);
        String message = MessageFormat.format(ResManager.loadKDString("验证码：{0}({1}秒内有效)，仅用于工资条密码重置。为保障信息安全，请勿告诉他人。", "SalaryPwdHelper_0", "swc-hspp-business", new Object[0]), code, duration);
        // The record is saved before sending so its id can be the business data id of each
        // message. The code is then cached for duration seconds, for validPhoneCode to compare
        // against.
        Long id = saveMessage(employeeId, phone, message, code, duration);
        service.setDataCache(code, 0, duration);
        invokeMsgService(message, userId, id, msgInfoCol);
        // Collects the distinct non-empty channel names for the response; buildChannelMessage
        // reads them back from msgChannelSet.
        Set<String> msgChannelSet = new HashSet<>();
        for (DynamicObject msgInfo : msgInfoCol) {
            String msgChannel = msgInfo.getString("msgchannel");
            if (!SWCObjectUtils.isEmpty(msgChannel)) {
                msgChannelSet.add(msgChannel);
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msg", String.format(Locale.ROOT, ResManager.loadKDString("验证码已发送(%d秒内有效)。", "SalaryPwdHelper_1", "swc-hspp-business", new Object[0]), duration));
        jsonObject.put("duration", duration);
        jsonObject.put("msgChannelSet", msgChannelSet);
        return ApiResult.success(jsonObject);
    }

    private static void invokeMsgService(String message, Long userId, Long id, DynamicObjectCollection msgInfoCol) {
        // Builds one MessageInfo per template row, so each channel gets its own message, and sends
        // them all in one batch call.
        List<MessageInfo> infos = new ArrayList<>(10);
        for (DynamicObject msg : msgInfoCol) {
            // 设置消息发送数据
            MessageInfo info = new MessageInfo();
            // 短信发送归集到短信表
            info.setNestBillno("hspp_smsmessage");
            // 发送者: 当前用户id
            info.setSenderId(RequestContext.get().getCurrUserId());
            // 接收者
            info.setUserIds(Collections.singletonList(userId));
            info.setType("message");
            info.setEntityNumber("hspp_smsmessage");
            // Links the message to the hspp_smsmessage record saved just before.
            info.setBizDataId(id);
            // 设置消息模板，模板放在消息中心，通过标签模板场景来取
            info.setTplScene(msg.getString("msgscene"));
            info.setNotifyType(msg.getString("msgchannel"));
            info.setTag(ResManager.loadKDString("工资条验证码通知", "SalaryPwdHelper_2", "swc-hspp-business", new Object[0]));
            info.setTitle(ResManager.loadKDString("工资条验证码通知", "SalaryPwdHelper_2", "swc-hspp-business", new Object[0]));
            info.setContent(message);
            Map<String, Object> param = new HashMap<>(16);
            param.put("noSaveMessage", Boolean.TRUE);
            info.setParams(param);
            infos.add(info);
        }
        MessageCenterServiceHelper.batchSendMessages(infos);
    }

    private static DynamicObjectCollection getMsgInfoCol() {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("msg_template");
        // "in" with a single value matches just this one entity number.
        QFilter filter = new QFilter("msgentity", "in", "hspp_smsmessage");
        return helper.queryOriginalCollection("msgchannel,msgscene", new QFilter[]{filter});
    }

    private static Long saveMessage(Long employeeId, String phone, String message, String code, int duration) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_smsmessage");
        // The id is generated in advance so the caller receives it without reading the row back.
        // The record starts as sent and unused, and effectivetime holds the duration in seconds.
        Long id = DB.genLongId("hspp_smsmessage");
        DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
        dynamicObject.set("id", id);
        dynamicObject.set("employee", employeeId);
        dynamicObject.set("phone", phone);
        dynamicObject.set("businesstype", "verifycode");
        dynamicObject.set("message", message);
        dynamicObject.set("issend", SENDFLAG_SUCCESS);
        dynamicObject.set("status", STATUS_UNUSED);
        dynamicObject.set("createtime", new Date());
        dynamicObject.set("code", code);
        dynamicObject.set("effectivetime", duration );
        helper.saveOne(dynamicObject);
        return id;
    }

    /**
     * 判断手机号是否合法
     *
     * @param phone
     * @param userId
     */
    public static ApiResult isValidEmployeePhone(String phone, Long userId) {
        // Checks run in this order: a phone is given (40011), the user has a phone on record
        // (40007), and the two match exactly (40013).
        if (SWCStringUtils.isEmpty(phone)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40011);
        }
        String existPhone = getPhoneByUserId(userId);
        if (SWCStringUtils.isEmpty(existPhone)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40007);
        }
        if (!SWCStringUtils.equals(phone, existPhone)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40013);
        }
        return ApiResult.success(null);
    }

    private static Long getUserIdByEmployeeId(Long employeeId) {
        Long userId = 0L;
        Tuple<Boolean, Long> tuple = IEmployeeService.getInstance().getUserIdByEmployeeInfo(employeeId);
        // Keeps 0L unless the tuple's first item reports success.
        if (tuple.item1) {
            userId = tuple.item2;
        }
        return userId;
    }

    private static String getPhoneByUserId(Long userId) {
        SWCDataServiceHelper phoneHelp = new SWCDataServiceHelper("bos_user");
        DynamicObject phoneObject = phoneHelp.queryOne("phone", new QFilter[]{new QFilter("id", "=", userId)});
        // A missing user returns an empty string, which isValidEmployeePhone reports as 40007.
        if (phoneObject == null) {
            return "";
        } else {
            return phoneObject.getString("phone");
        }
    }

    /**
     * 验证手机验证码是否合法
     *
     * @return
     */
    public static ApiResult validPhoneCode(Map<String, Object> paramMap) {
        String code = String.valueOf(paramMap.getOrDefault(TEXTFIELD_CODE, ""));
        Long employeeId = (Long) paramMap.getOrDefault(EMPLOYEEID, 0L);
        if (SWCStringUtils.isEmpty(code)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40014);
        }
        // The cached code and the newest unused SMS record must both exist. If either is missing,
        // for example after the cached code has expired, the result is 40015.
        SalaryPwdCacheService service = new SalaryPwdCacheService(employeeId, "hspp_mobpwdreset");
        String codeCache = service.getData();
        DynamicObject dynamicObject = getVerifyCodeMessageByEmployeeId(employeeId);
        if (SWCStringUtils.isEmpty(codeCache) || (dynamicObject == null)) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40015);
        }
        // Here a failureTime of zero or less gives 40016, the opposite sign from sendCodeMessage,
        // where a positive value blocks sending. The timing check runs before the comparison, so a
        // wrong code is reported only while the value is positive.
        int failureTime = service.getFailureTime();
        if (failureTime <= 0) {
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40016);
        } else if (!SWCStringUtils.equals(code, codeCache)) {
            // Wrong codes are counted like wrong passwords; the last allowed try drops the code,
            // so a new one must be sent.
            if (service.setPwdCache() <= 0) {
                service.clearPwdCache();
            }
            return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40017);
        } else {
            // On success, clears the reset cache and marks the record as used, so the same code
            // cannot pass a second time.
            service.clearPwdCache();
            updateMessageStatus(employeeId, code);
            return ApiResult.success(null);
        }
    }

    /**
     * 获取短信记录
     * @param employeeId
     */
    private static DynamicObject getVerifyCodeMessageByEmployeeId(Long employeeId) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_smsmessage");
        // Takes the newest unused record by createtime; validPhoneCode uses it only to check that
        // one exists.
        return helper.queryOne("employee,phone,message,createtime",
                new QFilter[]{new QFilter("employee", "=", employeeId), new QFilter("status", "=", STATUS_UNUSED)},
                "createtime desc");
    }

    private static void updateMessageStatus(Long employeeId, String code) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_smsmessage");
        // Also filters on the accepted code, so only a record holding that code is marked; if
        // several unused rows hold it, only the newest changes.
        DynamicObject dynamicObject = helper.queryOne("employee,status",
                new QFilter[]{new QFilter("employee", "=", employeeId), new QFilter("status", "=", STATUS_UNUSED), new QFilter("code", "=", code)},
                "createtime desc");
        if (dynamicObject != null) {
            dynamicObject.set("status", STATUS_USED);
            helper.updateOne(dynamicObject);
        }
    }

    /**
     * 获取枚举值的返回结果
     *
     * @param statusEnum
     * @return
     */
    public static ApiResult getApiResult(SalarySlipApiResultStatusEnum statusEnum) {
        // The failure code is the enum's numeric code as a string. For 40009 and 40010, callers
        // later fill a placeholder in the message with a number.
        return ApiResult.fail(statusEnum.getI18nParamString(), String.valueOf(statusEnum.getCode()));
    }

    private static Map<String, String> getMsgChannelMap() {
        // Maps channel ids to display names; a channel id not listed here is ignored by
        // buildChannelMessage.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("email", ResManager.loadKDString("邮件", "SalaryPwdHelper_3", "swc-hspp-business", new Object[0]));
        map.put("sms", ResManager.loadKDString("短信", "SalaryPwdHelper_4", "swc-hspp-business", new Object[0]));
        return map;
    }

    public static String buildChannelMessage(ApiResult apiResult, String phone, String email) {
        String msgTpl = ResManager.loadKDString("验证码已通过{0}发送至{1}，请查收。", "SalaryPwdHelper_5", "swc-hspp-business", new Object[0]);
        // Expects the JSONObject that sendCodeMessage puts into its success result.
        JSONObject data = (JSONObject) apiResult.getData();
        JSONArray msgChannelArr = data.getJSONArray("msgChannelSet");

        if ((msgChannelArr == null) || msgChannelArr.isEmpty()) {
            return data.getString("msg");
        }

        Map<String, String> msgChannelMap = getMsgChannelMap();
        StringBuilder message = new StringBuilder();
        // Writes one line per known channel, joined by newlines: sms is sent to the phone with a
        // "+86 " prefix, and any other known channel to the email. For example, ["sms","email"]
        // gives two lines. If no channel is known, the plain msg text is returned.
        for (int i = 0; i < msgChannelArr.size(); i++) {
            String msgChannel = msgChannelArr.getString(i);
            String channelName = msgChannelMap.get(msgChannel);
            if (channelName != null) {
                String target;
                if ("sms".equals(msgChannel)) {
                    target = "+86 " + phone;
                } else {
                    target = email;
                }
                if (message.length() > 0) {
                    message.append("\n");
                }
                message.append(MessageFormat.format(msgTpl, channelName, target));
            }
        }

        return message.length() > 0 ? message.toString() : data.getString("msg");
    }

    /**
     * 设置文本值
     *
     * @param mobFormPlugin
     * @param key
     * @param value
     */
    public static void setLabelValue(AbstractFormPlugin mobFormPlugin, String key, String value) {
        // The control is cast to Label; updateView then sends the new text to the client.
        Label label = mobFormPlugin.getView().getControl(key);
        label.setText(value);
        mobFormPlugin.getView().updateView(key);
    }

    public static void setMessageValue(AbstractMobFormPlugin mobFormPlugin, String value) {
        mobFormPlugin.getView().showMessage(value);
    }

    /**
     * 设置控件样式
     *
     * @param mobFormPlugin
     * @param key
     * @param isTrue
     */
    public static void setControlField(AbstractMobFormPlugin mobFormPlugin, String key, Boolean isTrue) {
        Control control = mobFormPlugin.getView().getControl(key);
        // true selects NORMAL_CSS and false selects ERR_CSS. The style reaches the client only
        // through the metadata map from createClientConfig, which is pushed by
        // updateControlMetadata.
        control.setCustomeStyles(isTrue ? NORMAL_CSS : ERR_CSS);
        // 更新控件元数据
        mobFormPlugin.getView().updateControlMetadata(key, createClientConfig(control));
    }

    private static Map<String, Object> createClientConfig(Control control) {
        // 构建控件元数据
        Map<String, Object> ctl = new HashMap<String, Object>(16);
        // The id is the lower-cased control key; id and cstyles are added only when they are
        // non-null.
        if (control.getKey() != null) {
            ctl.put("id", control.getKey().toLowerCase());
        }
        // 控件自定义样式
        if (control.getCustomeStyles() != null) {
            ctl.put("cstyles", control.getCustomeStyles());
        }
        return ctl;
    }

    /**
     * 删除工资条密码
     *
     * @param mobFormPlugin
     */
    public static void deleteSalaryPwd(AbstractMobFormPlugin mobFormPlugin) {
        SWCDataServiceHelper salaryPwdHelper = new SWCDataServiceHelper("hspp_salaryslippwd");
        // The employeeid parameter must be a String holding a decimal number, since Long.parseLong
        // throws on null or non-numeric text. Every password row for that employee is deleted.
        String employeeId = (String) mobFormPlugin.getView().getFormShowParameter().getCustomParam("employeeid");
        salaryPwdHelper.deleteByFilter(new QFilter[]{new QFilter("employee", "=", Long.parseLong(employeeId))});
    }

    /**
     * 设置按钮状态
     *
     * @param key
     * @param flag
     */
    public static void setPageBtnEnableCache(String key, Boolean flag) {
        // Stores the flag under btn_enable in the app cache named by key.
        ISWCAppCache appCache = SWCAppCache.get(key);
        appCache.put("btn_enable", flag);
    }

    /**
     * 获取按钮状态
     *
     * @param key
     * @return
     */
    public static boolean isBtnEnable(String key) {
        ISWCAppCache appCache = SWCAppCache.get(key);
        // Reads back the flag that setPageBtnEnableCache stored under the same key, unboxed to a
        // primitive boolean.
        return appCache.get("btn_enable", Boolean.class);
    }
}
