/*
 * Stand-in for the platform's privacy centre. The host side stores masking rules by entity and
 * field; a field with a rule is masked: the last four characters stay, the rest become stars.
 */
package kd.bos.servicehelper.privacy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PrivacyCenterServiceHelper {
    private static final Set<String> RULES = ConcurrentHashMap.newKeySet();

    public static void addRule(String entityName, String fieldName) {
        RULES.add(entityName + "." + fieldName);
    }

    public static void removeRule(String entityName, String fieldName) {
        RULES.remove(entityName + "." + fieldName);
    }

    public static boolean isDesensitizeFieldWithoutPerm(IDataEntityProperty property, String lang, String scene, DynamicObject data) {
        return RULES.contains(property.getParent().getName() + "." + property.getName());
    }

    public static Object getDesensitizeValueWithoutPerm(IDataEntityProperty property, String lang, String scene, DynamicObject data, Object value) {
        if (value == null || !isDesensitizeFieldWithoutPerm(property, lang, scene, data)) {
            return value;
        }
        String text = String.valueOf(value);
        int keep = Math.min(4, text.length());
        StringBuilder masked = new StringBuilder();
        for (int i = keep; i < text.length(); i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - keep)).toString();
    }
}
