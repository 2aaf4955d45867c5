/*
 * Stand-in for the platform's html control.
 */
package kd.bos.form.control;

public class Html extends Control {
    private String conent;

    public Html(String key) {
        super(key);
    }

    public String getConent() {
        return conent;
    }

    /**
     * Only stored here; the platform's Html control also sends the content to the client.
     */
    public void setConent(String conent) {
        this.conent = conent;
    }
}
