/*
 * Stand-in for the platform's form view: the members the business layer calls. FormView is the
 * one implementation.
 */
package kd.bos.form;

import java.util.Map;

import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    void showForm(FormShowParameter parameter);

    <T extends Control> T getControl(String key);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void setVisible(Boolean visible, String... keys);

    void showMessage(String message);

    void showErrorNotification(String message);
}
