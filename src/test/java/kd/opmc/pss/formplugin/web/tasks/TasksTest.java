/*
 * Checks the task plug-ins on pss_todolist: the to-do and done lists, link clicks that open task
 * forms, and the narrowing of fixed columns, combos, filter panels and the sender picker to the
 * current user's open tasks. It also covers the monitor's change-status dialog, which saves a
 * status for the selected tasks or rolls back. Each test puts the rows back with store() and sets
 * USER as current user; the view and to-do plug-in are fields, so every test starts with no shown
 * forms, messages or operations.
 */
package kd.opmc.pss.formplugin.web.tasks;

import static kd.opmc.pss.example.Example.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.ext.hr.metadata.form.control.Hint;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListColumn;
import kd.bos.list.ListFilterParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TasksTest {

    private final ListView view = listView("pss_todolist");

    private final ToDoListPlugin todo = open(new ToDoListPlugin(), view);

    @BeforeEach
    void storeRows() {
        // Puts back the statuses that the dialog tests change.
        store();
        RequestContext.get().setCurrUserId(USER);
    }

    private static List<Object> ids(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.get("id")).collect(Collectors.toList());
    }

    private static List<String> values(List<ComboItem> items) {
        return items.stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    /**
     * Reads the stored row directly, so the checks do not depend on any plug-in.
     */
    private static DynamicObject task(long id) {
        return new HRBaseServiceHelper("pss_todolist").queryOriginalOne("taskstatus,modifytime,dealtime", id);
    }

    @Test
    void toDoListShowsTheUsersOpenTasksNewestFirst() {
        // Status 0 tasks of USER by createtime, newest first: days 3, 2, 1, 0.
        assertEquals(Arrays.asList(2L, 3L, 1L, 7L), ids(showList(todo, view, columns("taskname"))));
    }

    @Test
    void doneListShowsTheUsersDoneTasksLatestModifiedFirst() {
        ListView doneView = listView("pss_todolist");
        // Status 1 tasks by modifytime, newest first: task 5 (10 - 4 = 6), then task 4 (10 - 5 =
        // 5).
        assertEquals(Arrays.asList(5L, 4L), ids(showList(open(new DoneListPlugin(), doneView), doneView, columns("taskname"))));
    }

    @Test
    void toDoLinkOpensTheTaskBillForEditAndClosingItRefreshesTheList() {
        clickLink(todo, 1L);
        FormShowParameter form = view.getShownForms().get(0);
        assertTrue(form instanceof BillShowParameter);
        // The link's pkId 501 makes a bill form, and the page id is the list's page id followed by
        // that key.
        assertEquals("501", ((BillShowParameter) form).getPkId());
        assertEquals(view.getPageId() + "501", form.getPageId());
        assertEquals("epa_actevalobj_confirm", form.getFormId());
        assertEquals("pss", form.getAppId());
        assertEquals(ShowType.MainNewTabPage, form.getOpenStyle().getShowType());
        assertEquals("_submaintab_", form.getOpenStyle().getTargetKey());
        assertEquals(OperationStatus.EDIT, form.getStatus());
        assertEquals("todo", form.getCustomParam("status"));
        assertEquals("true", form.getCustomParam("isFromPssToDo"));
        // The taskId from the link comes through as a custom parameter.
        assertEquals("9001", form.getCustomParam("taskId"));

        // Closing runs the close callback, which makes the to-do list record exactly one refresh.
        new FormView(form).close();
        assertEquals(Collections.singletonList("refresh"), view.getOperations());
    }

    @Test
    void doneLinkOpensTheTaskFormForViewing() {
        ListView doneView = listView("pss_todolist");
        clickLink(open(new DoneListPlugin(), doneView), 4L);
        FormShowParameter form = doneView.getShownForms().get(0);
        assertEquals(OperationStatus.VIEW, form.getStatus());
        assertEquals("done", form.getCustomParam("status"));
        // Task 4's link has no pkId, so the page id is the list's page id followed by taskId 9004.
        assertEquals(doneView.getPageId() + "9004", form.getPageId());
    }

    @Test
    void pageIdComesFromBatchTaskIdAndMaskThenTaskId() throws Exception {
        // With batchTaskId and mask, the page id is the list's page id followed by 700A.
        todo.showFormByUrl(URL + "formId=f1&batchTaskId=700&mask=A&taskId=9");
        // Only taskId 9 is given, and epa_intertaskprocess opens as a bill; the x parameter has no
        // =, so it comes through as an empty string.
        todo.showFormByUrl(URL + "formId=epa_intertaskprocess&taskId=9&x");
        // No id at all leaves the page id null.
        todo.showFormByUrl(URL + "formId=f2");
        List<FormShowParameter> forms = view.getShownForms();
        assertEquals(view.getPageId() + "700A", forms.get(0).getPageId());
        assertEquals(view.getPageId() + "9", forms.get(1).getPageId());
        assertTrue(forms.get(1) instanceof BillShowParameter);
        assertEquals("", forms.get(1).getCustomParam("x"));
        assertNull(forms.get(2).getPageId());
    }

    @Test
    void linkWithoutUsableUrlShowsAMessageAndOpensNothing() {
        clickLink(todo, 3L);
        clickLink(todo, 7L);
        clickLink(todo, 99L);
        // The empty link (3), the malformed link (7) and the missing task (99) leave two messages
        // between them and open nothing.
        assertEquals(Arrays.asList("此任务已失效", "您要读取的数据不存在，可能已经被删除。"), view.getMessages());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void sequenceAndTaskNameColumnsStayFixed() {
        List<ListColumn> columns = Arrays.asList(new ListColumn("fseq"), new ListColumn("taskname"), new ListColumn("tasktype"));
        todo.beforeCreateListColumns(new BeforeCreateListColumnsArgs(columns));
        // fseq and taskname are fixed; tasktype stays unfixed.
        assertEquals(Arrays.asList(true, true, false), columns.stream().map(ListColumn::isFixed).collect(Collectors.toList()));
    }

    @Test
    void columnCombosKeepTheValuesOfTheUsersTasksAtTheListsStatus() {
        for (String key : new String[]{"tasktype", "appname"}) {
            // Built anew for each key, since the plug-in removes items from the list in place.
            List<ValueMapItem> items = Arrays.stream(new String[]{"confirm", "interview", "epa", "sys"}).map(ValueMapItem::new)
                    .collect(Collectors.toList());
            todo.listColumnCompareTypesSet(new ListColumnCompareTypesSetEvent(key, items));
            // interview is found only on done task 4 and sys only on task 6 of user 1002, so one
            // value survives for each key.
            assertEquals(Collections.singletonList(key.equals("tasktype") ? "confirm" : "epa"),
                    items.stream().map(ValueMapItem::getValue).collect(Collectors.toList()));
        }
    }

    @Test
    void filterPanelOfAnotherBillFormIsCutDownToTheUsersTasks() {
        FilterContainerInitArgs init = filterPanel();
        // Only this bill form gets its panel changed.
        open(new ToDoListPlugin(), listView("pss_todoquery")).filterContainerInit(init);
        FilterColumn first = init.getCommonFilterColumns().get(0);
        assertEquals("tasktype", first.getFieldName());
        // taskname has left the common panel; the tasktype combos drop interview, which belongs
        // only to done task 4.
        assertEquals(Arrays.asList("confirm", "evaluate", "notice"), values(first.getComboItems()));

        List<FilterColumn> scheme = init.getSchemeFilterColumns();
        SchemeFilterColumn remark = (SchemeFilterColumn) scheme.get(0);
        SchemeFilterColumn createtime = (SchemeFilterColumn) scheme.get(5);
        SchemeFilterColumn sender = (SchemeFilterColumn) scheme.get(6);
        // Default compare types and values are set on the scheme columns: in for remark and
        // sender.id, today for createtime.
        assertEquals("in", remark.getDefaultCompareType());
        assertEquals("today", createtime.getDefaultValue());
        assertEquals("in", sender.getDefaultCompareType());
        assertEquals(Arrays.asList("confirm", "evaluate", "notice"), values(scheme.get(1).getComboItems()));
        // sys and sender 2003 appear only on tasks 4 and 6, so they are dropped.
        assertEquals(Arrays.asList("epa", "pss"), values(scheme.get(4).getComboItems()));
        assertEquals(Arrays.asList("2001", "2002"), values(sender.getComboItems()));
    }

    @Test
    void filterPanelOfTheToDoBillFormIsLeftAlone() {
        FilterContainerInitArgs init = filterPanel();
        todo.filterContainerInit(init);
        assertEquals("taskname", init.getCommonFilterColumns().get(0).getFieldName());
        // On pss_todolist all four tasktype combos stay.
        assertEquals(4, init.getSchemeFilterColumns().get(1).getComboItems().size());
    }

    @Test
    void senderConditionsAndPickerBecomeTheSendersOfTheUsersTasks() {
        ListFilterParameter search = new ListFilterParameter();
        search.getQFilters().add(new QFilter("taskname", "=", "Confirm goals"));
        search.getQFilters().add(new QFilter("sender.id", "in", Collections.singletonList(2001L)));
        todo.filterContainerSearchClick(new FilterContainerSearchClickArgs(search));
        // The filters after the rewrite, run on the store, match only task 1.
        assertEquals(Collections.singletonList(1L), ids(Arrays.asList(new HRBaseServiceHelper("pss_todolist")
                .query("id", search.getQFilters().toArray(new QFilter[0])))));

        BeforeFilterF7SelectEvent picker = new BeforeFilterF7SelectEvent("sender.id");
        todo.filterContainerBeforeF7Select(picker);
        // Senders of USER's open tasks only.
        assertEquals("[id in [2001, 2002]]", picker.getQfilters().toString());
    }

    private FormView statusDialog(ListView monitorView) {
        // Selects tasks 1 and 2 and runs changestatus; operate returns the dialog that opened
        // last.
        FormShowParameter form = operate(open(new ToDoMonitorListPlugin(), monitorView), monitorView, "changestatus",
                new ListSelectedRow(1L, "Confirm goals"), new ListSelectedRow(2L, "Evaluate team"));
        return new FormView(form);
    }

    @Test
    void changeStatusOpensTheStatusDialogWithTheSelectedIds() {
        FormShowParameter form = statusDialog(view).getFormShowParameter();
        assertEquals("pss_settodostatus", form.getFormId());
        assertEquals(ShowType.Modal, form.getOpenStyle().getShowType());
        assertEquals("closeRefresh", form.getCloseCallBack().getActionId());
        // The ids arrive as a fastjson JSONArray in selection order.
        assertTrue(form.getCustomParam("ids") instanceof JSONArray);
        assertEquals("[1,2]", form.getCustomParam("ids").toString());
    }

    @Test
    void statusDialogSavesTheChosenStatusAndRefreshesTheMonitor() {
        FormView dialog = statusDialog(view);
        ChangeStatusEditPlugin plugin = open(new ChangeStatusEditPlugin(), dialog);
        plugin.beforeBindData(new EventObject(dialog));
        // The hint text carries the number of selected ids, 2.
        assertEquals("已选择人数：2，请选择任务状态。", dialog.<Hint>getControl("tips").getConent());

        dialog.getModel().setValue("changeara", "1");
        plugin.afterDoOperation(new AfterDoOperationEventArgs("confirm", new OperationResult()));
        assertEquals("1", task(1L).getString("taskstatus"));
        assertEquals("1", task(2L).getString("taskstatus"));
        // Task 2's new modifytime sorts after task 5's stored one, so task 2 now leads the done
        // list.
        assertTrue(task(2L).getDate("modifytime").after(task(5L).getDate("modifytime")));
        assertNotNull(task(2L).getDate("dealtime"));
        assertTrue(dialog.isClosed());
        // Exactly one refresh is recorded on the monitor view, which opened the dialog.
        assertEquals(Collections.singletonList("refresh"), view.getOperations());
    }

    @Test
    void statusDialogWithoutStatusStaysOpen() {
        FormView dialog = statusDialog(view);
        open(new ChangeStatusEditPlugin(), dialog).afterDoOperation(new AfterDoOperationEventArgs("confirm", new OperationResult()));
        // Without a chosen status only a tip is shown, and nothing is saved.
        assertEquals(Collections.singletonList("请选择一个任务状态"), dialog.getTipNotifications());
        assertFalse(dialog.isClosed());
        assertEquals("0", task(1L).getString("taskstatus"));
    }

    @Test
    void statusDialogFailureRollsBackAndRaises() {
        FormShowParameter form = new FormShowParameter();
        // The id "x" is not a number, so the save fails.
        form.setCustomParam("ids", new Object[]{1L, "x"});
        FormView dialog = new FormView(form);
        dialog.getModel().setValue("changeara", "1");
        ChangeStatusEditPlugin plugin = open(new ChangeStatusEditPlugin(), dialog);
        assertThrows(KDException.class, () -> plugin.afterDoOperation(new AfterDoOperationEventArgs("confirm", new OperationResult())));
        assertFalse(dialog.isClosed());
        // Task 1 comes before the bad id and still keeps status 0, so none of the change is kept.
        assertEquals("0", task(1L).getString("taskstatus"));
    }
}
