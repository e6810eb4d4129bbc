// Stand-in for the platform's FilterContainerSearchClickArgs: the filters a filter panel search built.
package kd.bos.form.events;

import kd.bos.list.ListFilterParameter;

public class FilterContainerSearchClickArgs {

    private final ListFilterParameter filterParameter;

    public FilterContainerSearchClickArgs(ListFilterParameter filterParameter) {
        this.filterParameter = filterParameter;
    }

    public ListFilterParameter getFilterParameter() {
        return filterParameter;
    }
}
