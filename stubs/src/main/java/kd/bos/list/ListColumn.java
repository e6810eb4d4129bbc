// Stand-in for the platform's ListColumn: a list column that may be fixed.
package kd.bos.list;

public class ListColumn {

    private final String key;

    private boolean fixed;

    public ListColumn(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }
}
