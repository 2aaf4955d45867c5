/*
 * Stand-in for the salary platform's object helper, handed on to commons-lang3.
 */
package kd.swc.hsbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

public class SWCObjectUtils {
    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
