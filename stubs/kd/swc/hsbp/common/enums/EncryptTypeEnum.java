/*
 * Stand-in for the salary platform's encrypt types: international "0", national "1".
 */
package kd.swc.hsbp.common.enums;

public enum EncryptTypeEnum {
    ENCRYPT_TYPE_INTERNATIONAL("0"), ENCRYPT_TYPE_NATIONAL("1");

    private final String code;

    EncryptTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static EncryptTypeEnum getByCode(String code) {
        for (EncryptTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return ENCRYPT_TYPE_INTERNATIONAL;
    }
}
