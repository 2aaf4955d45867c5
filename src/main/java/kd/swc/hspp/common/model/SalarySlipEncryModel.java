/*
 * How one payslip's data is encrypted: level, type, compression and the secret keys of the
 * secret level (none by default).
 */
package kd.swc.hspp.common.model;

import java.util.ArrayList;
import java.util.List;

public class SalarySlipEncryModel {
    private String encryptLevel;
    private String encryptType;
    /**
     * compress reads false until it is set.
     */
    private boolean compress;
    /**
     * Starts as an empty list, so a fresh model reports no keys rather than null. setSecretKeyList
     * can replace it with any list, including null, and the getter returns the live list, so
     * adding to that list changes this model.
     */
    private List<String> secretKeyList = new ArrayList<>(10);

    public String getEncryptLevel() {
        return encryptLevel;
    }

    public void setEncryptLevel(String encryptLevel) {
        this.encryptLevel = encryptLevel;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public boolean getCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public List<String> getSecretKeyList() {
        return secretKeyList;
    }

    public void setSecretKeyList(List<String> secretKeyList) {
        this.secretKeyList = secretKeyList;
    }
}
