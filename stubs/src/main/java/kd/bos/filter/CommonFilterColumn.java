// Stand-in for the platform's CommonFilterColumn: a column of the common filter panel.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }
}
