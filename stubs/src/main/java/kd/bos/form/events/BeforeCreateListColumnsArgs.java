// Stand-in for the platform's BeforeCreateListColumnsArgs: the list's columns before they are built.
package kd.bos.form.events;

import java.util.List;

import kd.bos.list.ListColumn;

public class BeforeCreateListColumnsArgs {

    private final List<ListColumn> listColumns;

    public BeforeCreateListColumnsArgs(List<ListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public ListColumn getListColumn(String key) {
        return listColumns.stream().filter(column -> column.getKey().equals(key)).findFirst().orElse(null);
    }
}
