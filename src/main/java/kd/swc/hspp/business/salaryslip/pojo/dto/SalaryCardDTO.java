/*
 * The card a payslip was paid to: bank, relation, account name and number, images.
 */
package kd.swc.hspp.business.salaryslip.pojo.dto;

/**
 * Every field is an object type, so a new instance reads null for all eight until the setters run;
 * nothing is checked.
 */
public class SalaryCardDTO {
    private String id;
    private String name;
    private String relation;
    private String accountName;
    /**
     * number is a String, so leading zeros and any separators stay exactly as they were set.
     */
    private String number;
    /**
     * openEye is a boxed Boolean: unset it is null, not false, so unboxing it in a condition
     * throws NullPointerException.
     */
    private Boolean openEye;
    private String img;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Boolean getOpenEye() {
        return openEye;
    }

    public void setOpenEye(Boolean openEye) {
        this.openEye = openEye;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
