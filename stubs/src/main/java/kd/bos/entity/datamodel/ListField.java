// Stand-in for the platform's ListField: a field a list loads; its field name defaults to its key.
package kd.bos.entity.datamodel;

public class ListField {

    private String fieldName;

    public ListField(String key) {
        this.fieldName = key;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
