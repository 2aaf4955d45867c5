/*
 * Stand-in for the platform's language enum; get() is the current request's language.
 */
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN, en_US;

    public static Lang get() {
        return RequestContext.get().getLang();
    }
}
