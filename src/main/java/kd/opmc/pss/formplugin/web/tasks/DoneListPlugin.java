/*
 * Lists the to-do messages the current user has already handled, meaning rows whose processor is
 * that user and whose taskstatus is "1", with the most recently modified first. Rows open
 * read-only.
 */
package kd.opmc.pss.formplugin.web.tasks;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;

public final class DoneListPlugin extends ToDoBaseListPlugin {
    private static final String PROCESSOR_ID = "processor.id";
    private static final String TASK_STATUS = "taskstatus";

    @Override
    public void setFilter(final SetFilterEvent e) {
        super.setFilter(e);

        final long userId = UserServiceHelper.getCurrentUserId();
        final QFilter userFilter = new QFilter(PROCESSOR_ID, "=", userId);
        // "1" is the same value getTaskStatus returns, so the filter and that method name the same
        // status.
        final QFilter statusFilter = new QFilter(TASK_STATUS, "=", "1");
        final QFilter filter = userFilter.and(statusFilter);
        e.addCustomQFilter(filter);
        e.setOrderBy("modifytime desc");
    }

    @Override
    public void showForm(final FormShowParameter showParameter) {
        // Done tasks always open in view mode, with the custom parameter status set to "done".
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setCustomParam("status", "done");
        this.getView().showForm(showParameter);
    }

    @Override
    public void refreshList() {
        this.getView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView());
    }

    @Override
    public String getTaskStatus() {
        return "1";
    }

}
