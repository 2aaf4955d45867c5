/*
 * Stand-in for the HR platform's extension plug-in factory: the proxy calls the extension
 * plug-ins that java.util.ServiceLoader finds for the interface, or the default when none.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class HRPlugInProxyFactory {
    public static <T> HRPluginProxy<T> create(T defaultImpl, Class<T> type, String extPointName, Object filter) {
        List<T> plugins = new ArrayList<>();
        ServiceLoader.load(type).forEach(plugins::add);
        return new HRPluginProxy<>(defaultImpl, plugins);
    }
}
