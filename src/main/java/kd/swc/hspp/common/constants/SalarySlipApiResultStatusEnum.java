/*
 * The failures of the payslip password and reset-code calls: a numeric code and its message.
 * The messages of 40009 (tries left) and 40010 (seconds to wait) hold one %d for the caller to
 * fill.
 */
package kd.swc.hspp.common.constants;

import kd.bos.dataentity.resource.ResManager;

public enum SalarySlipApiResultStatusEnum {
    ERROR_40001(40001, "请输入密码。"),
    ERROR_40002(40002, "请先输入新密码。"),
    ERROR_40003(40003, "密码只能包含字母、数字和符号，不能包含空格。"),
    ERROR_40004(40004, "密码须为6-20位，且同时包含字母和数字。"),
    ERROR_40005(40005, "两次输入的密码不一致。"),
    ERROR_40006(40006, "密码长度不能超过20位。"),
    ERROR_40007(40007, "未找到员工信息。"),
    ERROR_40008(40008, "密码输入错误次数过多，已被锁定，请稍后再试。"),
    ERROR_40009(40009, "密码错误，还可以输入%d次。"),
    ERROR_40010(40010, "验证码已发送，请%d秒后再试。"),
    ERROR_40011(40011, "请输入手机号码。"),
    ERROR_40013(40013, "手机号码与员工预留的手机号码不一致。"),
    ERROR_40014(40014, "请输入验证码。"),
    ERROR_40015(40015, "验证码不存在，请重新获取。"),
    ERROR_40016(40016, "验证码已失效，请重新获取。"),
    ERROR_40017(40017, "验证码错误。"),
    ERROR_40018(40018, "不支持的验证类型。"),
    ERROR_40019(40019, "未设置工资条密码。"),
    ERROR_40020(40020, "验证码有效时长须在1到7200秒之间。"),
    ERROR_40022(40022, "未配置工资条验证码消息模板。");

    private final int code;

    private final String message;

    SalarySlipApiResultStatusEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getI18nParamString() {
        return ResManager.loadKDString(message, "SalarySlipApiResultStatusEnum_" + code, "swc-hspp-common", new Object[0]);
    }
}
