// Stand-in for the platform's PluginProxy: the plugin of an extension point is the class named by
// the system property of that name, else the default instance.
package kd.bos.extplugin;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class PluginProxy<T> {
    private final T plugin;

    private PluginProxy(T plugin) {
        this.plugin = plugin;
    }

    public static <T> PluginProxy<T> create(T defaultInstance, Class<T> type, String extPointName, Object filter) {
        String className = System.getProperty(extPointName);
        try {
            return new PluginProxy<>(className == null ? defaultInstance
                    : type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        return Collections.singletonList(call.apply(plugin));
    }
}
