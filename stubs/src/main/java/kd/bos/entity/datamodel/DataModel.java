// Stand-in for the platform's form data model: the values of a form's fields.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

public class DataModel {

    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
