/*
 * One pay card of a payslip: type, amount and the card.
 */
package kd.swc.hspp.business.salaryslip.pojo.vo;

import kd.swc.hspp.business.salaryslip.pojo.dto.SalaryCardDTO;

/**
 * All five fields are null until set.
 */
public class SalaryCardVO {
    private String type;
    private String currencySign;
    private String pay;
    /**
     * showEye is a boxed Boolean kept apart from the card's own openEye; when unset, both are null
     * rather than false.
     */
    private Boolean showEye;
    /**
     * card holds a reference, so changes made to that SalaryCardDTO after setCard show through
     * getCard.
     */
    private SalaryCardDTO card;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public Boolean getShowEye() {
        return showEye;
    }

    public void setShowEye(Boolean showEye) {
        this.showEye = showEye;
    }

    public SalaryCardDTO getCard() {
        return card;
    }

    public void setCard(SalaryCardDTO card) {
        this.card = card;
    }
}
