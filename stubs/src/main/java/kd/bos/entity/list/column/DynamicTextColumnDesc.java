// Stand-in for the platform's DynamicTextColumnDesc: a column whose text no field holds.
package kd.bos.entity.list.column;

public class DynamicTextColumnDesc extends ColumnDesc {

    public DynamicTextColumnDesc(String key) {
        super(key);
    }
}
