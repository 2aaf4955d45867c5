/*
 * Stand-in for the salary platform's other item value of a slip (biz, fetch, support).
 */
package kd.swc.hsbp.common.dto.salary.item;

public class BaseItemInfoDTO {
    private Long itemId;
    private String showType;
    private String value;
    private Long currencyId;

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }
}
