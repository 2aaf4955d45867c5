/*
 * What a payslip group and a payslip item have alike: key, caption, encrypt label, and the values
 * and currency signs shown for them.
 */
package kd.swc.hspp.common.model;

import java.util.ArrayList;
import java.util.List;

public abstract class SalarySlipDataBaseModel {
    private String key;
    private String caption;
    private Boolean encryptLab;
    private final List<String> showValueList = new ArrayList<>(10);
    private final List<String> currencySignList = new ArrayList<>(10);

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Boolean getEncryptLab() {
        return encryptLab;
    }

    public void setEncryptLab(Boolean encryptLab) {
        this.encryptLab = encryptLab;
    }

    public List<String> getShowValueList() {
        return showValueList;
    }

    public void addShowValueList(String showValue) {
        showValueList.add(showValue);
    }

    public void addCurrencySign(String currencySign) {
        currencySignList.add(currencySign);
    }

    /**
     * The first currency sign, or "" when there is none.
     */
    public String getCurrencySignOne() {
        return currencySignList.isEmpty() ? "" : currencySignList.get(0);
    }
}
