/*
 * Copies the "privacydetail" custom param of the form into its "htmlap" Html control.
 */
package kd.swc.hspp.business.mservice.privary;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.Html;

import org.apache.commons.lang3.ObjectUtils;

@Deprecated

public class PrivacyServiceHelper {
    private static final String HTML_AP = "htmlap";

    public void setContent(IFormView view) {
        Map<String, Object> map = view.getFormShowParameter().getCustomParams();
        Object content = map == null ? null : map.get("privacydetail");
        // A null param map or empty content leaves the control unchanged; other values are
        // rendered with String.valueOf.
        if (!ObjectUtils.isEmpty(content)) {
            Html htmlAp = view.getControl(HTML_AP);
            htmlAp.setConent(String.valueOf(content));
        }
    }
}
