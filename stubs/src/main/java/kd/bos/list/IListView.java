// Stand-in for the platform's IListView: what a list view tells its plug-ins.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public interface IListView {

    String getBillFormId();

    ListSelectedRowCollection getSelectedRows();
}
