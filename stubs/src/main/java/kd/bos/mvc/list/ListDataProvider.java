// Stand-in for the platform's ListDataProvider: loads a list's rows from the store.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {

    private List<ListField> listFields;

    public void setListFields(List<ListField> listFields) {
        this.listFields = listFields;
    }

    public List<ListField> getListFields() {
        return listFields == null ? null : new ArrayList<>(listFields);
    }

    /**
     * The entity's rows that meet every filter, in the given order, carrying id and the list fields.
     */
    public DynamicObjectCollection getData(String entityName, List<QFilter> filters, String orderBy) {
        List<ListField> fields = getListFields();
        String selected = "id" + (fields == null ? "" : fields.stream().map(field -> "," + field.getFieldName()).collect(Collectors.joining()));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Arrays.asList(new HRBaseServiceHelper(entityName).query(selected, filters.toArray(new QFilter[0]), orderBy)));
        return rows;
    }
}
