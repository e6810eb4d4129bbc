// Stand-in for the platform's HRObjectUtils: null, or a collection or array with nothing in it, is empty.
package kd.hr.hbp.common.util;

import java.util.Collection;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return value == null || value instanceof Object[] && ((Object[]) value).length == 0;
    }
}
