/*
 * Reads the visible summary fields from epa_activitysumfield, one row per activity, viewer and
 * summary field key.
 */
package kd.opmc.pss.business.external.epa.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pss.business.external.epa.IEPAAssActivityService;

/**
 * Answers each lookup with one query through a fresh HRBaseServiceHelper on epa_activitysumfield.
 */
public class EPAAssActivityService implements IEPAAssActivityService {

    @Override
    public Map<Long, List<String>> querySumFieldByActivity(List<Long> activityIds, long viewerId) {
        QFilter filter = new QFilter("activity", QCP.in, activityIds).and("viewer", QCP.equals, viewerId);
        // Groups the fetched activity,sumfield rows by activity and keeps each row's sumfield in
        // fetch order, so rows (401, ose) and (401, ole) give 401 -> [ose, ole]; an activity with
        // no matching row gets no key.
        return Arrays.stream(new HRBaseServiceHelper("epa_activitysumfield").queryOriginalArray("activity,sumfield", new QFilter[]{filter}))
                .collect(Collectors.groupingBy(row -> row.getLong("activity"), Collectors.mapping(row -> row.getString("sumfield"), Collectors.toList())));
    }
}
