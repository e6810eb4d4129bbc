// Stand-in for the platform's SystemParamServiceHelper: app parameters held per app and org.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    /**
     * Held only in memory in this stub; the platform persists app parameters.
     */
    private static final Map<String, Object> PARAMETERS = new ConcurrentHashMap<>();

    public static Object loadAppParameterFromCache(AppParam appParam, String key) {
        return PARAMETERS.get(key(appParam, key));
    }

    public static void saveAppParameter(AppParam appParam, String key, Object value) {
        PARAMETERS.put(key(appParam, key), value);
    }

    private static String key(AppParam appParam, String key) {
        return appParam.getAppId() + "/" + appParam.getOrgId() + "/" + key;
    }
}
