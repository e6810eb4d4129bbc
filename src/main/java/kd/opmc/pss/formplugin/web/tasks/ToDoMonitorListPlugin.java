/*
 * Lets a monitor list change the status of selected tasks. After the changestatus operation runs,
 * the selected rows' primary keys go to a modal pss_settodostatus form, and closing that form
 * refreshes the list.
 */
package kd.opmc.pss.formplugin.web.tasks;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class ToDoMonitorListPlugin extends HRDataBaseList {

    private static final Log logger = LogFactory.getLog(ToDoMonitorListPlugin.class);
    private static final String CHANGE_STATUS = "changestatus";

    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        final String operateKey = args.getOperateKey();
        // Other operations are left to the parent's handling.
        if (operateKey.equals(CHANGE_STATUS)) {
            // 选择的任务信息
            final ListSelectedRowCollection selectedRows = ((IListView) this.getView()).getSelectedRows();
            // The keys are passed to the modal form as an array under the "ids" parameter.
            final Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();

            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("pss_settodostatus");
            showParameter.setAppId("pss");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            // The "closeRefresh" id is matched in closedCallBack below; any other close action
            // leaves the list unchanged.
            showParameter.setCloseCallBack(new CloseCallBack(this, "closeRefresh"));
            showParameter.setCustomParam("ids",primaryKeyValues);
            showParameter.setHasRight(true);
            this.getView().showForm(showParameter);
        }

    }
    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        if (HRStringUtils.equals("closeRefresh", actionId)) {
            refreshList();
        }
    }


    /**
     * Reloads the list through its refresh operation once the status form closes.
     */
    public void refreshList() {
        this.getView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView());
    }
}
