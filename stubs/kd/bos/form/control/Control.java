/*
 * Stand-in for the platform's form control: a key and its custom style.
 */
package kd.bos.form.control;

public class Control {
    private final String key;
    private String customeStyles;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getCustomeStyles() {
        return customeStyles;
    }

    public void setCustomeStyles(String customeStyles) {
        this.customeStyles = customeStyles;
    }
}
