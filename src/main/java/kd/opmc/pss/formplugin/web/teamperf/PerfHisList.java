/*
 * Customizes a list of performance result records for a set of performance files passed in by the
 * opening form. The custom parameter perffileIdStr, a JSON array of file ids, is read in two
 * places: when the filter container is built and when a selector opens on the scheme field. Each
 * time, getResultDys queries the results in status C, and the scheme ids found there limit what
 * the user can choose. packageData shows a dash for empty text in four columns. The replaced data
 * provider adds extra fields to every list query, so they load even when no column shows them.
 */
package kd.opmc.pss.formplugin.web.teamperf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class PerfHisList extends HRDataBaseList {

    /**
     * Entity that getResultDys queries for the results belonging to the passed files.
     */
    private static final String EPA_PERFFILERESULT = "epa_performanceresult";

    /**
     * Builds the drop-down items for the scheme filter from the schemes used by the passed files'
     * results: one item per distinct non-zero scheme id, in the order first met. Returns an empty
     * list when the parameter is blank or the query yields null, so the filter then offers no
     * scheme choices. For example, results with scheme ids 5, 0, 5, 7 give items 5 and 7.
     */
    public List<ComboItem> getSchemeComboItems() {
        List<ComboItem> combos = new ArrayList<>(10);

        // 获取下属的绩效档案ids(可以为空)
        String perffileIdStr = (String) getView().getFormShowParameter().getCustomParam("perffileIdStr"); //档案字符串(json字符串)

        if (!HRStringUtils.isBlank(perffileIdStr)) {
            DynamicObject[] resultDys = getResultDys(perffileIdStr);

            if (resultDys != null) {

                Set<Long> schemeIdSet = new HashSet<>(16);

                for (DynamicObject resultDy : resultDys) {
                    if (resultDy != null) {
                        long schemeId = resultDy.getLong("scheme.id");
                        // Zero means the result has no scheme; the set stops a scheme shared by
                        // several results from appearing twice.
                        if (schemeId != 0L && !schemeIdSet.contains(schemeId)) {
                            schemeIdSet.add(schemeId);
                            String schemeName = resultDy.getString("scheme.name");
                            ComboItem item = new ComboItem();
                            String schemeIdStr = String.valueOf(schemeId); // id转换成字符串作为下拉项的id和值
                            item.setId(schemeIdStr);
                            item.setCaption(new LocaleString(schemeName));
                            item.setValue(schemeIdStr);
                            combos.add(item);
                        }
                    }
                }
            }
        }

        return combos;
    }


    /**
     * Drops status from the common filters. Then it gives the scheme.name column, whether it sits
     * in the scheme list or the common list, the items from getSchemeComboItems, so only schemes
     * occurring in the passed files' results can be picked.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FilterColumn status = args.getFilterColumn("status");
        // Status is removed before getCommonFilterColumns is read again below, so the second loop
        // never sees it.
        args.getCommonFilterColumns().remove(status);

        List<ComboItem> schemeComboItems = getSchemeComboItems();

        List<FilterColumn> schemeFilterColumns = args.getSchemeFilterColumns();

        if (schemeFilterColumns != null) {
            for (FilterColumn filterColumn : schemeFilterColumns) {
                if (filterColumn == null) {
                    continue;
                }
                // The cast requires every entry of the scheme list to be a SchemeFilterColumn; any
                // other type throws ClassCastException.
                SchemeFilterColumn schemeFilterColumn = (SchemeFilterColumn) filterColumn;
                if ("scheme.name".equals(schemeFilterColumn.getFieldName())) {
                    schemeFilterColumn.setComboItems(schemeComboItems);
                }
            }
        }

        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        if (commonFilterColumns != null) {
            for (FilterColumn filterColumn : commonFilterColumns) {
                if (filterColumn == null) {
                    continue;
                }

                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                if ("scheme.name".equals(commonFilterColumn.getFieldName())) {
                    commonFilterColumn.setComboItems(schemeComboItems);
                }
            }
        }
    }


    /**
     * Called for each cell as a page is packaged. For the four text columns below, a null or blank
     * formatted value is shown as a dash. Other columns, and sources that are not a ColumnDesc,
     * pass through unchanged.
     */
    public void packageData(PackageDataEvent e) {
        Object source = e.getSource();
        if (source instanceof ColumnDesc) {
            ColumnDesc columnDesc = (ColumnDesc) source;
            String key = columnDesc.getKey();

            switch (key) {
                case "activity.name":
                case "assessleveltext":
                case "perffilev.position.name":
                case "scheme.name":
                    Object formatValue = e.getFormatValue();
                    // A null value is not a String, so after the dash is set here the check below
                    // does nothing more for it.
                    if (formatValue == null) {
                        e.setFormatValue("-");
                    }

                    if (formatValue instanceof String) {
                        String oldVal = (String) formatValue;
                        if (HRStringUtils.isBlank(oldVal)) {
                            e.setFormatValue("-");
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Replaces the list data provider with one that appends activity.year, status, createtime and
     * year to the queried fields. These values are then loaded with each row even when the list
     * has no column for them.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public List<ListField> getListFields() {
                // Starts from the provider's own fields, or an empty list when those are null, and
                // adds to that same list.
                List<ListField> listFields = super.getListFields() == null ? new ArrayList<>(10) : super.getListFields();

                // 周期年
                ListField activityYear = new ListField("activity.year");
                activityYear.setFieldName("activity.year");
                listFields.add(activityYear);

                // 绩效结果单状态
                ListField statusListField = new ListField("status");
                statusListField.setFieldName("status");
                listFields.add(statusListField);

                // 创建时间
                ListField createtimeListField = new ListField("createtime");
                createtimeListField.setFieldName("createtime");
                listFields.add(createtimeListField);

                // 绩效年度
                ListField yearField = new ListField("year");
                yearField.setFieldName("year");
                listFields.add(yearField);

                return listFields;
            }
        });
    }


    /**
     * 假如查询项是绩效方案，限制只能是该人员范围内的所有的绩效方案
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);

        String fieldName = args.getFieldName();

        List<QFilter> qFilters = args.getQfilters() == null ? new ArrayList<>(10) : args.getQfilters();

        // Collects every non-zero scheme id from the passed files' results and restricts the
        // selector to those ids. When the parameter is blank or no scheme is found, no filter is
        // added and all schemes stay selectable.
        if ("scheme.id".equals(fieldName)) {
            String perffileIdStr = (String) getView().getFormShowParameter().getCustomParam("perffileIdStr"); //档案字符串(json字符串)

            if (!HRStringUtils.isBlank(perffileIdStr)) {
                DynamicObject[] resultDys = getResultDys(perffileIdStr);
                Set<Long> schemeIdSet = new HashSet<>(16);
                if (resultDys != null) {

                    for (DynamicObject resultDy : resultDys) {
                        if (resultDy != null) {
                            long schemeId = resultDy.getLong("scheme.id");
                            if (schemeId != 0L) {
                                schemeIdSet.add(schemeId);
                            }
                        }
                    }
                }

                if (!schemeIdSet.isEmpty()) {
                    // The set means several results sharing a scheme put one id into the IN
                    // filter.
                    qFilters.add(new QFilter("id", QCP.in, schemeIdSet));
                }
            }
        }
    }


    /**
     * 查询绩效结果单
     *
     * @param perffileIdStr json字符串
     */
    public DynamicObject[] getResultDys(String perffileIdStr) {
        // Returns null for a blank string; both callers check for null before iterating.
        if (HRStringUtils.isBlank(perffileIdStr)) {
            return null;
        }

        // The string must be a JSON array of numbers, such as [101,102], which becomes the list of
        // Long ids used in the IN filter below.
        List<?> perffileIds = SerializationUtils.fromJsonStringToList(perffileIdStr, Long.class);

        QFilter qFilter = new QFilter("perffile", QCP.in, perffileIds);
        qFilter.and(new QFilter("status", QCP.equals, "C")); // 只查状态为C的结果单

        HRBaseServiceHelper perfResultService = new HRBaseServiceHelper(EPA_PERFFILERESULT);
        // Only id, scheme.id and scheme.name are loaded, which is all that either caller reads.
        return perfResultService.query("id,scheme.id,scheme.name", new QFilter[]{qFilter});
    }

}
