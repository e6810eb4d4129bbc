/*
 * Does the host platform's part on the stand-in: stores a few rows, sets the current user, creates
 * each plug-in with its view, fires its events in the platform's order and prints, job by job,
 * what comes back.
 */
package kd.opmc.pss.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.list.column.DynamicTextColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.hr.metadata.form.control.Hint;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListColumn;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.opmc.pss.formplugin.web.myperf.MyPerfList;
import kd.opmc.pss.formplugin.web.tasks.ChangeStatusEditPlugin;
import kd.opmc.pss.formplugin.web.tasks.DoneListPlugin;
import kd.opmc.pss.formplugin.web.tasks.ToDoListPlugin;
import kd.opmc.pss.formplugin.web.tasks.ToDoMonitorListPlugin;
import kd.opmc.pss.formplugin.web.teamperf.PerfHisList;
import kd.opmc.pss.formplugin.web.teamperf.TeamPerfList;

/**
 * Every member is static, so PerformanceTest and TasksTest import store(), the view builders,
 * showList and operate and run the same steps as main.
 */
public final class Example {

    /**
     * Current user of each run; tasks 1 to 5 and 7 name it as processor and the employee Alice as
     * user.
     */
    public static final long USER = 1001L;

    /**
     * Org put on the request context and on the pss app parameter that store() saves.
     */
    public static final long ORG = 100L;

    /**
     * Prefix of every non-empty pcurl; what follows it is the query string (formId, pkId,
     * batchTaskId, mask, taskId) that a link click works from.
     */
    public static final String URL = "https://host/form/?";

    /**
     * Runs the jobs one after another on one set of rows, so a later job sees what an earlier one
     * changed: the last job saves status 1 for tasks 1 and 2 after the lists were printed.
     */
    public static void main(String[] args) {
        // Rows go in first, then the user the plug-ins read; with user 1002 the my-performance
        // list comes back empty, with 1003 it shows Bob's results.
        store();
        RequestContext.get().setCurrUserId(USER);
        RequestContext.get().setOrgId(ORG);

        // The to-do and done plug-ins get separate views on the same bill form, so their shown
        // forms and messages stay apart.
        ListView todoView = listView("pss_todolist");
        ToDoListPlugin todo = open(new ToDoListPlugin(), todoView);
        // Open (status 0) tasks of USER, newest createtime first: 2, 3, 1, 7; task 6 belongs to
        // user 1002, and 4 and 5 have status 1.
        print("to-do list", showList(todo, todoView, columns("taskname", "tasktype", "createtime")));
        ListView doneView = listView("pss_todolist");
        DoneListPlugin done = open(new DoneListPlugin(), doneView);
        // Status 1 tasks by modifytime, newest first; date(10 - day) runs opposite to createtime,
        // so task 5 (10 - 4 = 6) comes before task 4 (10 - 5 = 5).
        print("done list", showList(done, doneView, columns("taskname", "tasktype", "modifytime")));

        // Tasks 1 and 2 carry links that open forms; 3 has an empty pcurl and 7 a malformed one,
        // and neither opens a form.
        for (long task : new long[]{1L, 2L, 3L, 7L}) {
            clickLink(todo, task);
        }
        // The done list opens task 4's form for viewing, with "done" as its status parameter and
        // its taskId 9004 in the page id.
        clickLink(done, 4L);
        // Shown forms pile up in the view in click order, so each opened form is printed once.
        todoView.getShownForms().forEach(form -> print("to-do opens", describe(form)));
        print("to-do messages", todoView.getMessages());
        print("done opens", describe(doneView.getShownForms().get(0)));
        // Closing the first opened form runs its close callback, which makes the to-do list record
        // a refresh operation.
        new FormView(todoView.getShownForms().get(0)).close();
        print("operations after the opened form closed", todoView.getOperations());

        List<ListColumn> listColumns = Arrays.asList(new ListColumn("fseq"), new ListColumn("taskname"), new ListColumn("tasktype"));
        todo.beforeCreateListColumns(new BeforeCreateListColumnsArgs(listColumns));
        // fseq and taskname come back fixed; tasktype stays unfixed.
        print("to-do fixed columns", listColumns.stream().filter(ListColumn::isFixed).map(ListColumn::getKey).collect(Collectors.toList()));

        for (String key : new String[]{"tasktype", "appname"}) {
            // The list is built anew for each key, because the plug-in removes items from it in
            // place.
            List<ValueMapItem> items = Arrays.stream(new String[]{"confirm", "evaluate", "notice", "interview", "epa", "pss", "sys"})
                    .map(ValueMapItem::new).collect(Collectors.toList());
            // Keeps only values found in that column among USER's open tasks: tasktype keeps
            // confirm, evaluate and notice; appname keeps epa and pss.
            todo.listColumnCompareTypesSet(new ListColumnCompareTypesSetEvent(key, items));
            print("to-do " + key + " items", items.stream().map(ValueMapItem::getValue).collect(Collectors.toList()));
        }

        // Same plug-in class on another bill form; only on pss_todoquery does filterContainerInit
        // narrow the panel, and on pss_todolist it leaves the panel as it is.
        ListView queryView = listView("pss_todoquery");
        ToDoListPlugin query = open(new ToDoListPlugin(), queryView);
        FilterContainerInitArgs init = filterPanel();
        // Removes taskname from the common filter, trims the combos to USER's open tasks and sets
        // scheme defaults (remark and sender.id compare with in, createtime defaults to today).
        query.filterContainerInit(init);
        print("to-do query common filter", describe(init.getCommonFilterColumns()));
        print("to-do query scheme filter", describe(init.getSchemeFilterColumns()));

        ListFilterParameter search = new ListFilterParameter();
        search.getQFilters().add(new QFilter("taskname", "=", "Confirm goals"));
        search.getQFilters().add(new QFilter("sender.id", "in", Arrays.asList(2001L)));
        // The sender.id condition is rewritten, and the resulting filters match task 1 only.
        todo.filterContainerSearchClick(new FilterContainerSearchClickArgs(search));
        print("to-do search filters", search.getQFilters());
        BeforeFilterF7SelectEvent senderPicker = new BeforeFilterF7SelectEvent("sender.id");
        // The sender picker is limited to id in [2001, 2002], the senders of USER's open tasks;
        // 2003 appears only on tasks 4 and 6.
        todo.filterContainerBeforeF7Select(senderPicker);
        print("to-do sender picker", senderPicker.getQfilters());

        // open returns the plug-in it was given, so getView below gives back the ListView created
        // inline here.
        MyPerfList myPerf = open(new MyPerfList(), listView("epa_performanceresult"));
        FilterContainerInitArgs myPerfPanel = new FilterContainerInitArgs(commonFilter("status", "year"), new ArrayList<>());
        // status is removed from the panel and year stays.
        myPerf.filterContainerInit(myPerfPanel);
        print("my performance filter", describe(myPerfPanel.getCommonFilterColumns()));
        // Alice's results 601 to 603: 602's score shows *** because activity 402 shows only ole;
        // 603 has no activity and shows its score; blank or empty texts print as -.
        print("my performance", showList(myPerf, (ListView) myPerf.getView(),
                columns("score", "assessleveltext", "activity.name", "perffilev.position.name")));

        ListView teamView = listView("pmd_perffile");
        TeamPerfList team = open(new TeamPerfList(), teamView);
        listColumns = Arrays.asList(new ListColumn("employee.name"), new ListColumn("employee.empnumber"));
        // Both columns start fixed, so the print shows which one the plug-in unfixes.
        listColumns.forEach(column -> column.setFixed(true));
        team.beforeCreateListColumns(new BeforeCreateListColumnsArgs(listColumns));
        print("team fixed columns", listColumns.stream().filter(ListColumn::isFixed).map(ListColumn::getKey).collect(Collectors.toList()));
        List<ColumnDesc> teamColumns = columns("employee.name", "empposrel.adminorg.name", "empposrel.position.name");
        // These three columns are not read from the store; showList skips them as list fields and
        // packageData fills them with each file's latest result.
        teamColumns.addAll(Arrays.asList(new DynamicTextColumnDesc("lastscore"), new DynamicTextColumnDesc("lastlevel"),
                new DynamicTextColumnDesc("lastactivity")));
        // Latest result per file by modifytime: file 10 gets 602 (day 6) over 603 and 601, file 21
        // gets 606 (day 5) over 605, and file 22 has none.
        print("team performance", showList(team, teamView, teamColumns));

        // With the switch off, the history covers Bob's current files 20 and 21; with it on, only
        // the selected file 20; file 22 is never included because it is not the current version.
        for (boolean teamPerm : new boolean[]{false, true}) {
            // Saved under the team plug-in's own app info, so the viewperfhis operation that
            // follows reads this value; store() puts it back to false.
            SystemParamServiceHelper.saveAppParameter(team.assembleAppInfo(), "enableteamperm", teamPerm);
            // Bob's file 20 is selected; the history opens as a modal list whose filter holds the
            // file scope.
            FormShowParameter history = operate(team, teamView, "viewperfhis", new ListSelectedRow(20L, "Bob"));
            print("history with enableteamperm " + teamPerm, describe(history));
            // The history's own show parameter backs the new view, so showList starts from its
            // perffile filter.
            PerfHisList perfHis = open(new PerfHisList(), new ListView((ListShowParameter) history));
            FilterContainerInitArgs hisPanel = new FilterContainerInitArgs(commonFilter("status"),
                    new ArrayList<>(Arrays.asList(new SchemeFilterColumn("scheme.name"))));
            // Drops status from the common panel and limits scheme combos to schemes of status C
            // results, which here is only 801.
            perfHis.filterContainerInit(hisPanel);
            BeforeFilterF7SelectEvent schemePicker = new BeforeFilterF7SelectEvent("scheme.id");
            // The scheme picker gets the same limit, id in [801].
            perfHis.filterContainerBeforeF7Select(schemePicker);
            print("history filter", describe(hisPanel.getCommonFilterColumns()) + " " + describe(hisPanel.getSchemeFilterColumns())
                    + " scheme picker " + schemePicker.getQfilters());
            // Results 604, 605 and 606 of files 20 and 21; 604's activity name is blank and 606's
            // level is null, and both print as -.
            print("history", showList(perfHis, (ListView) perfHis.getView(),
                    columns("scheme.name", "activity.name", "assessleveltext", "perffilev.position.name")));
        }

        ListView monitorView = listView("pss_todolist");
        ToDoMonitorListPlugin monitor = open(new ToDoMonitorListPlugin(), monitorView);
        // Two tasks are selected and reported as done, and the plug-in opens the status dialog
        // with their ids.
        FormShowParameter statusForm = operate(monitor, monitorView, "changestatus", new ListSelectedRow(1L, "Confirm goals"),
                new ListSelectedRow(2L, "Evaluate team"));
        // pss_settodostatus, modal, with ids [1,2] as a JSON array and the closeRefresh callback.
        print("status dialog", describe(statusForm));
        // The dialog is built from the opened parameter, so the edit plug-in reads the selected
        // ids from it.
        FormView dialog = new FormView(statusForm);
        ChangeStatusEditPlugin changeStatus = open(new ChangeStatusEditPlugin(), dialog);
        // Writes into the tips hint the count of selected ids, here 2.
        changeStatus.beforeBindData(new EventObject(dialog));
        print("status dialog hint", dialog.<Hint>getControl("tips").getConent());
        // No changeara value yet, so confirm only posts a tip and the dialog stays open.
        changeStatus.afterDoOperation(new AfterDoOperationEventArgs("confirm", new OperationResult()));
        print("status dialog with no status", dialog.getTipNotifications() + " closed " + dialog.isClosed());
        // Status 1 is chosen, so confirm saves it to both tasks together with new modify and deal
        // times, closes the dialog and the monitor records a refresh.
        dialog.getModel().setValue("changeara", "1");
        changeStatus.afterDoOperation(new AfterDoOperationEventArgs("confirm", new OperationResult()));
        print("status dialog with status 1", "closed " + dialog.isClosed() + ", monitor operations " + monitorView.getOperations() + ", tasks "
                + Arrays.toString(new HRBaseServiceHelper("pss_todolist").query("id,taskstatus", new QFilter[]{new QFilter("id", "in", Arrays.asList(1L, 2L))})));
    }

    /**
     * Stores the example's rows; storing again puts back what a job changed.
     */
    public static void store() {
        // Arguments are id, name, type, app, processor, sender, status, day, pcurl; the mix covers
        // another processor (6), done tasks (4, 5), an empty link (3) and a malformed one (7).
        save("pss_todolist",
                task(1, "Confirm goals", "confirm", "epa", USER, 2001, "0", 1, URL + "formId=epa_actevalobj_confirm&pkId=501&taskId=9001"),
                task(2, "Evaluate team", "evaluate", "epa", USER, 2002, "0", 3, URL + "formId=epa_evaltask&batchTaskId=700&mask=A&taskId=9002"),
                task(3, "Expired notice", "notice", "pss", USER, 2001, "0", 2, ""),
                task(4, "Interview", "interview", "pss", USER, 2003, "1", 5, URL + "formId=pss_interview&taskId=9004"),
                task(5, "Old review", "evaluate", "epa", USER, 2002, "1", 4, URL + "formId=epa_intertaskprocess&pkId=502"),
                task(6, "Someone else's", "confirm", "sys", 1002L, 2003, "0", 6, URL + "formId=pss_other&taskId=9006"),
                task(7, "Broken link", "confirm", "epa", USER, 2001, "0", 0, URL + "formId=%zz"));

        // Alice is USER's employee; Bob belongs to user 1003, and user 1002 has no employee.
        DynamicObject alice = row("id", 3001L, "user", USER, "name", "Alice", "empnumber", "E001");
        DynamicObject bob = row("id", 3002L, "user", 1003L, "name", "Bob", "empnumber", "E002");
        save("hrpi_employee", alice, bob);
        // File 22 is Bob's non-current version; file 20's blank position and file 21's null org
        // print as - in the team list.
        save("pmd_perffile",
                perfFile(10, alice, true, "Sales", "Manager"),
                perfFile(20, bob, true, "Sales", " "),
                perfFile(21, bob, true, null, "Engineer"),
                perfFile(22, bob, false, "Sales", "Engineer"));

        DynamicObject annual = row("id", 401L, "name", "2025 annual", "year", 2025);
        DynamicObject half = row("id", 402L, "name", "2026 H1", "year", 2026);
        // A blank activity name also prints as -.
        DynamicObject trial = row("id", 403L, "name", " ", "year", 2026);
        // Viewer the sum-field rows of activities 401 and 402 are stored under; activity 403's
        // only row is for viewer 1 instead.
        long viewer = 1500000000000000000L;
        // Activity 401 shows ose and ole, 402 only ole, and 403 nothing for this viewer, so its
        // results get both score and level masked.
        save("epa_activitysumfield", row("id", 1L, "activity", 401L, "viewer", viewer, "sumfield", "ose"),
                row("id", 2L, "activity", 401L, "viewer", viewer, "sumfield", "ole"),
                row("id", 3L, "activity", 402L, "viewer", viewer, "sumfield", "ole"),
                row("id", 4L, "activity", 403L, "viewer", 1L, "sumfield", "ose"));

        DynamicObject yearly = row("id", 801L, "name", "Annual scheme");
        DynamicObject probation = row("id", 803L, "name", "Probation scheme");
        // Arguments are id, employee, file, activity, score, level, position, scheme, status, day;
        // day drives modifytime for the latest-result pick, and status C rows supply the history's
        // scheme choices.
        DynamicObject[] results = {
                result(601, alice, 10, annual, "92", "A", "Manager", yearly, "C", 1),
                result(602, alice, 10, half, "85", "B", "", yearly, "C", 6),
                result(603, alice, 10, null, "70", " ", "Manager", null, "B", 3),
                result(604, bob, 20, trial, "60", "C", "Engineer", yearly, "C", 2),
                result(605, bob, 21, annual, "88", "B+", "Engineer", yearly, "C", 4),
                result(606, bob, 21, half, "75", null, "Engineer", probation, "A", 5)};
        save("epa_performanceresult", results);
        // The same rows back both the my-performance list and the history list.
        save("pss_perfhis", results);

        AppParam appParam = new AppParam();
        appParam.setAppId("pss");
        appParam.setOrgId(ORG);
        // Each store() resets team permission to off for ORG in app pss, so runs start from the
        // same switch.
        SystemParamServiceHelper.saveAppParameter(appParam, "enableteamperm", Boolean.FALSE);
    }

    /**
     * Binds the view before any event is fired and returns the same instance with its own type, so
     * calls can chain.
     */
    public static <P extends AbstractFormPlugin> P open(P plugin, FormView view) {
        plugin.setView(view);
        return plugin;
    }

    public static ListView listView(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return new ListView(parameter);
    }

    /**
     * Plain stored columns only; DynamicTextColumnDesc columns are added by the caller.
     */
    public static List<ColumnDesc> columns(String... keys) {
        return Arrays.stream(keys).map(ColumnDesc::new).collect(Collectors.toList());
    }

    /**
     * Loads a list as the platform does: setFilter, the data provider, its rows from the store,
     * beforePackageData, then packageData per cell; each row comes back with its cells' texts.
     */
    public static DynamicObjectCollection showList(HRDataBaseList plugin, ListView view, List<ColumnDesc> columns) {
        ListFilterParameter shown = view.getFormShowParameter().getListFilterParameter();
        // Starts from the show parameter's own conditions plus its single filter, so a history
        // list keeps its perffile scope.
        List<QFilter> filters = new ArrayList<>(shown.getQFilters());
        if (shown.getFilter() != null) {
            filters.add(shown.getFilter());
        }
        SetFilterEvent setFilter = new SetFilterEvent(filters);
        // The plug-in adds custom conditions and can set the order passed to getData below.
        plugin.setFilter(setFilter);
        filters.addAll(setFilter.getCustomQFilters());
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
        plugin.beforeCreateListDataProvider(providerArgs);
        // A plug-in may hand over its own provider; otherwise the default one loads the rows.
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        // Dynamic text columns have no stored field, so only the other columns are requested as
        // list fields.
        provider.setListFields(columns.stream().filter(column -> !(column instanceof DynamicTextColumnDesc))
                .map(column -> new ListField(column.getKey())).collect(Collectors.toList()));
        DynamicObjectCollection rows = provider.getData(view.getBillFormId(), filters, setFilter.getOrderBy());
        // beforePackageData sees the whole row set before any cell is formatted.
        plugin.beforePackageData(new BeforePackageDataEvent(rows));
        for (DynamicObject row : rows) {
            // One event per column per row, each carrying the row and its stored value for that
            // column.
            List<PackageDataEvent> cells = columns.stream().map(column -> new PackageDataEvent(column, row, row.get(column.getKey())))
                    .collect(Collectors.toList());
            cells.forEach(plugin::packageData);
            // Format values are written back only after every cell of the row was packaged, so
            // each event saw the stored values; a value may stay non-text, as lastscore keeps its
            // BigDecimal.
            cells.forEach(cell -> row.set(((ColumnDesc) cell.getSource()).getKey(), cell.getFormatValue()));
        }
        return rows;
    }

    public static void clickLink(HRDataBaseList plugin, long task) {
        // Only the primary key of the clicked row is set; the row carries no display name.
        plugin.billListHyperLinkClick(new HyperLinkClickArgs(new BillListHyperLinkClickEvent(new ListSelectedRow(task, null))));
    }

    /**
     * Runs an operation on the selected rows and gives the form the plug-in opened after it.
     */
    public static FormShowParameter operate(HRDataBaseList plugin, ListView view, String operation, ListSelectedRow... selected) {
        // The selection is replaced, so rows from an earlier operation on the same view are not
        // carried into this one.
        view.getSelectedRows().clear();
        view.getSelectedRows().addAll(Arrays.asList(selected));
        OperationResult result = new OperationResult();
        // Every selected id is reported as succeeded, as a successful operation would report it.
        Arrays.stream(selected).forEach(row -> result.getSuccessPkIds().add(row.getPrimaryKeyValue()));
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operation, result));
        List<FormShowParameter> shown = view.getShownForms();
        // Last entry of the view's shown forms, or null when the view has shown none.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    public static FilterContainerInitArgs filterPanel() {
        List<FilterColumn> scheme = new ArrayList<>();
        for (String field : new String[]{"remark", "tasktype", "nodename", "taskname", "appname", "createtime", "sender.id"}) {
            // Scheme columns by index: 0 remark, 1 tasktype, 4 appname, 5 createtime, 6 sender.id;
            // the tests read them by these positions.
            scheme.add(new SchemeFilterColumn(field));
        }
        // Full combo lists, so any narrowing done by the plug-in shows up in the output.
        scheme.get(1).setComboItems(combos("confirm", "evaluate", "notice", "interview"));
        scheme.get(4).setComboItems(combos("epa", "pss", "sys"));
        scheme.get(6).setComboItems(combos("2001", "2002", "2003"));
        // Common panel: taskname, then tasktype with the same four types.
        List<FilterColumn> common = commonFilter("taskname", "tasktype");
        common.get(1).setComboItems(combos("confirm", "evaluate", "notice", "interview"));
        return new FilterContainerInitArgs(common, scheme);
    }

    public static List<FilterColumn> commonFilter(String... fields) {
        // Collected into an ArrayList, which allows removal, because plug-ins take columns out of
        // these panels.
        return Arrays.stream(fields).map(CommonFilterColumn::new).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Items get a value and no caption, so describe prints the value alone unless a plug-in adds a
     * caption.
     */
    public static List<ComboItem> combos(String... values) {
        return Arrays.stream(values).map(value -> {
            ComboItem item = new ComboItem();
            item.setValue(value);
            return item;
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    public static String describe(FormShowParameter form) {
        // One line per form: id, page, app, show type, target, status, custom params and close
        // callback action, if any.
        String shown = form.getFormId() + " page " + form.getPageId() + " app " + form.getAppId() + " " + form.getOpenStyle().getShowType()
                + " " + form.getOpenStyle().getTargetKey() + " status " + form.getStatus() + " params " + form.getCustomParams()
                + (form.getCloseCallBack() == null ? "" : " callback " + form.getCloseCallBack().getActionId());
        if (form instanceof ListShowParameter) {
            // Lists also show their caption and their single filter, such as the history's
            // perffile scope.
            shown += " caption " + form.getCaption() + " filter " + ((ListShowParameter) form).getListFilterParameter().getFilter();
        }
        return shown;
    }

    public static String describe(List<FilterColumn> columns) {
        // Each column as name, combo values (value:caption when captioned) and, for scheme
        // columns, default compare type/default value, joined by commas.
        return columns.stream().map(column -> column.getFieldName() + column.getComboItems().stream()
                .map(item -> item.getCaption() == null ? item.getValue() : item.getValue() + ":" + item.getCaption()).collect(Collectors.toList())
                + (column instanceof SchemeFilterColumn ? " " + ((SchemeFilterColumn) column).getDefaultCompareType() + "/"
                + ((SchemeFilterColumn) column).getDefaultValue() : "")).collect(Collectors.joining(", "));
    }

    private static void print(String job, Object what) {
        // A List prints one item per indented line; any other value prints after the job name.
        System.out.println(job + ": " + (what instanceof List ? ((List<?>) what).stream().map(String::valueOf)
                .collect(Collectors.joining("\n    ", "\n    ", "")) : what));
    }

    /**
     * Status "0" means open and "1" done to the lists; modifytime is date(10 - day), so it runs
     * opposite to createtime.
     */
    private static DynamicObject task(long id, String name, String type, String app, long processor, long sender, String status, int day, String pcurl) {
        return row("id", id, "taskname", name, "tasktype", type, "appname", app, "processor", processor, "sender", sender,
                "taskstatus", status, "createtime", date(day), "modifytime", date(10 - day), "pcurl", pcurl);
    }

    private static DynamicObject perfFile(long id, DynamicObject employee, boolean current, String org, String position) {
        // archivesstatus is always 1 and the org sortcode is "00" + id, e.g. 0010 for file 10.
        return row("id", id, "employee", employee, "iscurrentversion", current, "archivesstatus", "1",
                "adminorg", row("sortcode", "00" + id), "empposrel", row("adminorg", row("name", org), "position", row("name", position)));
    }

    private static DynamicObject result(long id, DynamicObject employee, long perfFile, DynamicObject activity, String score,
                                        String level, String position, DynamicObject scheme, String status, int day) {
        // perffile holds the file id itself; year is 2026 on every result, and the activity
        // carries its own year.
        return row("id", id, "employee", employee, "perffile", perfFile, "activity", activity, "score", new BigDecimal(score),
                "assessleveltext", level, "perffilev", row("position", row("name", position)), "scheme", scheme, "status", status,
                "modifytime", date(day), "createtime", date(day), "year", 2026);
    }

    /**
     * Takes name, value pairs in turn; each name must be a String, and every name needs a value
     * after it.
     */
    private static DynamicObject row(Object... namesAndValues) {
        DynamicObject row = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private static void save(String entity, DynamicObject... rows) {
        // Saves through the same HRBaseServiceHelper entity the plug-ins and services load from.
        new HRBaseServiceHelper(entity).save(rows);
    }

    private static Date date(int day) {
        // GregorianCalendar months start at 0, so 11 is the last month; day n becomes day-of-month
        // n + 1, and a larger day means a later time.
        return new GregorianCalendar(2026, 11, day + 1).getTime();
    }
}
