/*
 * Checks the performance list plug-ins by loading their lists with the Example helpers, after
 * store() puts the rows back before each test. The my-performance list is checked for the user's
 * results, with score and level masked per activity; the team list for each file's latest result;
 * and the history opened by viewperfhis for its file scope, which the enableteamperm app parameter
 * decides, and for its scheme filters. JUnit makes a new instance per test, so each test gets its
 * own team view and plug-in.
 */
package kd.opmc.pss.formplugin.web;

import static kd.opmc.pss.example.Example.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.list.column.DynamicTextColumnDesc;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.opmc.pss.formplugin.web.myperf.MyPerfList;
import kd.opmc.pss.formplugin.web.teamperf.PerfHisList;
import kd.opmc.pss.formplugin.web.teamperf.TeamPerfList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PerformanceTest {

    private final ListView teamView = listView("pmd_perffile");

    private final TeamPerfList team = open(new TeamPerfList(), teamView);

    @BeforeEach
    void storeRows() {
        // store() also puts enableteamperm back to false, so a history test never sees the switch
        // another test saved.
        store();
        RequestContext.get().setCurrUserId(USER);
        RequestContext.get().setOrgId(ORG);
    }

    /**
     * Joins the named cells of each row with |; a null cell joins as the text null.
     */
    private static List<String> cells(DynamicObjectCollection rows, String... keys) {
        return rows.stream().map(row -> Arrays.stream(keys).map(row::getString).collect(Collectors.joining("|")))
                .collect(Collectors.toList());
    }

    private static DynamicObjectCollection myPerformance() {
        ListView view = listView("epa_performanceresult");
        return showList(open(new MyPerfList(), view), view, columns("score", "assessleveltext", "activity.name", "perffilev.position.name"));
    }

    @Test
    void myPerformanceShowsTheUsersResultsMaskedPerActivity() {
        // 602 is masked because activity 402 shows only ole; 603 has no activity and keeps its
        // score; empty and blank texts become -.
        assertEquals(Arrays.asList("601|92|A|2025 annual|Manager", "602|***|B|2026 H1|-", "603|70|-|-|Manager"),
                cells(myPerformance(), "id", "score", "assessleveltext", "activity.name", "perffilev.position.name"));

        FilterContainerInitArgs panel = new FilterContainerInitArgs(commonFilter("status", "year"), new ArrayList<>());
        open(new MyPerfList(), listView("epa_performanceresult")).filterContainerInit(panel);
        // status is taken out of the panel and year stays.
        assertEquals(Collections.singletonList("year"),
                panel.getCommonFilterColumns().stream().map(FilterColumn::getFieldName).collect(Collectors.toList()));
    }

    @Test
    void activityShowingNoSummaryFieldMasksScoreAndLevel() {
        RequestContext.get().setCurrUserId(1003L);
        // Activity 403 shows no field to this viewer, so both are masked for 604; 606's level is
        // visible but null, so it prints - rather than ***.
        assertEquals(Arrays.asList("604|***|***", "605|88|B+", "606|***|-"), cells(myPerformance(), "id", "score", "assessleveltext"));
    }

    @Test
    void userWithoutEmployeeSeesNoResults() {
        RequestContext.get().setCurrUserId(1002L);
        // User 1002 has no employee row, so nothing matches.
        assertTrue(myPerformance().isEmpty());
    }

    @Test
    void teamPerformanceShowsEachFilesLatestResult() {
        List<ListColumn> fixed = Arrays.asList(new ListColumn("employee.name"), new ListColumn("fseq"));
        fixed.forEach(column -> column.setFixed(true));
        team.beforeCreateListColumns(new BeforeCreateListColumnsArgs(fixed));
        // The plug-in unfixes employee.name and leaves fseq fixed.
        assertEquals(Arrays.asList(false, true), fixed.stream().map(ListColumn::isFixed).collect(Collectors.toList()));

        List<ColumnDesc> columns = columns("empposrel.adminorg.name", "empposrel.position.name");
        columns.addAll(Arrays.asList(new DynamicTextColumnDesc("lastscore"), new DynamicTextColumnDesc("lastlevel"),
                new DynamicTextColumnDesc("lastactivity")));
        DynamicObjectCollection rows = showList(team, teamView, columns);
        // Latest result by modifytime: file 10 gets 602 (day 6) over 603 (3) and 601 (1), file 21
        // gets 606 (5) over 605 (4); file 22 has no result, so lastscore stays null.
        assertEquals(Arrays.asList("10|Sales|Manager|85|B|2026 H1|1|0010", "20|Sales|-|60|C|-|1|0020",
                "21|-|Engineer|75|-|2026 H1|1|0021", "22|Sales|Engineer|null|-|-|1|0022"),
                cells(rows, "id", "empposrel.adminorg.name", "empposrel.position.name", "lastscore", "lastlevel", "lastactivity",
                        "archivesstatus", "adminorg.sortcode"));
        // The cell keeps its BigDecimal rather than a formatted text.
        assertEquals(new BigDecimal("85"), rows.get(0).get("lastscore"));
    }

    private ListShowParameter history(boolean teamPerm) {
        // Saved before the operation, since the file scope of the history depends on this switch.
        SystemParamServiceHelper.saveAppParameter(team.assembleAppInfo(), "enableteamperm", teamPerm);
        return (ListShowParameter) operate(team, teamView, "viewperfhis", new ListSelectedRow(20L, "Bob"));
    }

    @Test
    void historyCoversEveryCurrentFileOfTheEmployeeWithoutTeamPermission() {
        ListShowParameter history = history(false);
        assertEquals("pss_perfhisboslist", history.getFormId());
        assertEquals("pss_perfhis", history.getBillFormId());
        assertEquals("Bob的绩效历史查询", history.getCaption());
        assertEquals(ShowType.Modal, history.getOpenStyle().getShowType());
        // File 22 is left out because it is not the current version.
        assertEquals("perffile in [20, 21]", history.getListFilterParameter().getFilter().toString());
        assertEquals("[20,21]", history.getCustomParam("perffileIdStr"));
    }

    @Test
    void historyCoversTheSelectedFileWithTeamPermission() {
        ListShowParameter history = history(true);
        // With team permission on, only the selected row's file 20 is covered.
        assertEquals("perffile in [20]", history.getListFilterParameter().getFilter().toString());
        assertEquals("[20]", history.getCustomParam("perffileIdStr"));
    }

    @Test
    void historyListOffersOnlySchemesOfCompletedResults() {
        ListView view = new ListView(history(false));
        PerfHisList perfHis = open(new PerfHisList(), view);
        // status leaves the common panel; scheme.name stays in both panels.
        FilterContainerInitArgs panel = new FilterContainerInitArgs(commonFilter("status", "scheme.name"),
                new ArrayList<>(Collections.singletonList(new SchemeFilterColumn("scheme.name"))));
        perfHis.filterContainerInit(panel);
        assertEquals(1, panel.getCommonFilterColumns().size());
        for (FilterColumn column : Arrays.asList(panel.getCommonFilterColumns().get(0), panel.getSchemeFilterColumns().get(0))) {
            // Only scheme 801 remains: 803 belongs only to 606, whose status is A, not C.
            assertEquals("801:Annual scheme", column.getComboItems().stream().map(item -> item.getValue() + ":" + item.getCaption())
                    .collect(Collectors.joining(",")));
        }
        BeforeFilterF7SelectEvent picker = new BeforeFilterF7SelectEvent("scheme.id");
        perfHis.filterContainerBeforeF7Select(picker);
        assertEquals("[id in [801]]", picker.getQfilters().toString());

        // The history's perffile filter [20, 21] selects 604, 605 and 606, though only 604 and 605
        // have status C.
        DynamicObjectCollection rows = showList(perfHis, view, columns("scheme.name", "activity.name", "assessleveltext"));
        assertEquals(Arrays.asList("604|Annual scheme|-|C|2026", "605|Annual scheme|2025 annual|B+|2025", "606|Probation scheme|2026 H1|-|2026"),
                cells(rows, "id", "scheme.name", "activity.name", "assessleveltext", "activity.year"));
        // The status value is not reformatted.
        assertEquals("A", rows.get(2).get("status"));
        // Blank input gives null.
        assertNull(new PerfHisList().getResultDys(" "));
    }
}
