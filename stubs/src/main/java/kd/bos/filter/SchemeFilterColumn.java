// Stand-in for the platform's SchemeFilterColumn: a filter scheme column with its defaults.
package kd.bos.filter;

public class SchemeFilterColumn extends FilterColumn {

    private String defaultValue;

    private String defaultCompareType;

    public SchemeFilterColumn(String fieldName) {
        super(fieldName);
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultCompareType(String defaultCompareType) {
        this.defaultCompareType = defaultCompareType;
    }

    public String getDefaultCompareType() {
        return defaultCompareType;
    }
}
