/*
 * Stand-in for the salary platform's encrypt levels: ordinary "0", secret (with secret keys) "1".
 */
package kd.swc.hsbp.common.enums;

public enum EncryptLevelEnum {
    ENCRYPT_LEVEL_ORDINARY("0"), ENCRYPT_LEVEL_SECRET("1");

    private final String code;

    EncryptLevelEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static EncryptLevelEnum getByCode(String code) {
        for (EncryptLevelEnum level : values()) {
            if (level.code.equals(code)) {
                return level;
            }
        }
        return ENCRYPT_LEVEL_ORDINARY;
    }
}
