/*
 * Shows the current user's open to-do tasks, those with taskstatus "0", newest first, and opens
 * each task's form in edit mode.
 */
package kd.opmc.pss.formplugin.web.tasks;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 名称	待办任务列表页面插件
 * 功能描述	待办任务列表
 */
public final class ToDoListPlugin extends ToDoBaseListPlugin {

    private static final String PROCESSOR_ID = "processor.id";

    private static final String TASK_STATUS = "taskstatus";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // 当前登入用户
        final long userId = UserServiceHelper.getCurrentUserId();
        final QFilter userFilter = new QFilter(PROCESSOR_ID, "=", userId);
        QFilter statusFilter = new QFilter(TASK_STATUS, "=", "0");
        // Both conditions must hold, and the result is added on top of the parent's filters.
        QFilter filter = userFilter.and(statusFilter);

        e.addCustomQFilter(filter);
        e.setOrderBy("createtime desc");
    }

    @Override
    public void showForm(FormShowParameter showParameter) {
            showParameter.setStatus(OperationStatus.EDIT);
            showParameter.setCustomParam("status", "todo");
        getView().showForm(showParameter);
    }

    @Override
    public void refreshList() {
        this.getView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView());
    }

    @Override
    public String getTaskStatus() {
        // Matches the "0" in setFilter, so pruned combos and sender choices reflect the same tasks
        // the list shows.
        return "0";
    }
}
