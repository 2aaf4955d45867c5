/*
 * Stand-in for the HR platform's extension plug-in proxy: callReplaceIfPresent calls every
 * extension plug-in, or the default implementation when there is none.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {
    private final T defaultImpl;
    private final List<T> plugins;

    HRPluginProxy(T defaultImpl, List<T> plugins) {
        this.defaultImpl = defaultImpl;
        this.plugins = plugins;
    }

    public <R> List<R> callReplaceIfPresent(Function<T, R> function) {
        List<T> targets = plugins.isEmpty() ? Collections.singletonList(defaultImpl) : plugins;
        List<R> results = new ArrayList<>(targets.size());
        targets.forEach(target -> results.add(function.apply(target)));
        return results;
    }
}
