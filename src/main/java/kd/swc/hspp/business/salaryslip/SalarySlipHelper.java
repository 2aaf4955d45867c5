/*
 * Shared payslip helpers: amounts with thousands separators, bank logos by bank name, and the
 * decryption service and decoding of a payslip's data.
 */
package kd.swc.hspp.business.salaryslip;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.swc.hsbp.business.encrypt.MultiEncryptNewService;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class SalarySlipHelper {

    /**
     * 金额千分位格式化: "-1234567.50" gives "-1,234,567.50"; empty stays empty.
     */
    public static String fmtMicrometer(String amount) {
        if (SWCStringUtils.isEmpty(amount)) {
            return amount;
        }
        String sign = amount.startsWith("-") || amount.startsWith("+") ? amount.substring(0, 1) : "";
        String unsigned = amount.substring(sign.length());
        int point = unsigned.indexOf('.');
        String integer = point < 0 ? unsigned : unsigned.substring(0, point);
        StringBuilder grouped = new StringBuilder(integer);
        for (int i = integer.length() - 3; i > 0; i -= 3) {
            grouped.insert(i, ',');
        }
        return sign + grouped + (point < 0 ? "" : unsigned.substring(point));
    }

    /**
     * 银行名称关键字 -> 银行logo; the first keyword found in a card's bank name sets its logo.
     */
    public static Map<String, String> getBankLogoMapOfRelativePath() {
        Map<String, String> map = new LinkedHashMap<>(16);
        map.put("工商银行", "images/pc/banklogo/icbc.png");
        map.put("农业银行", "images/pc/banklogo/abc.png");
        map.put("建设银行", "images/pc/banklogo/ccb.png");
        map.put("中国银行", "images/pc/banklogo/boc.png");
        map.put("交通银行", "images/pc/banklogo/bocom.png");
        map.put("招商银行", "images/pc/banklogo/cmb.png");
        return map;
    }

    /**
     * 按加密级别和加密类型获取解密服务
     */
    public static MultiEncryptNewService getEncryptService(String encryptLevel, String encryptType) {
        return new MultiEncryptNewService(EncryptTypeEnum.getByCode(encryptType), EncryptLevelEnum.getByCode(encryptLevel));
    }

    /**
     * Decrypts with the secret keys when there are any, else as the ordinary level.
     */
    public static String decode(MultiEncryptNewService service, List<String> secretKeyList, String data) {
        if (secretKeyList == null || secretKeyList.isEmpty()) {
            return service.decode(data);
        }
        return service.decode(data, secretKeyList);
    }
}
