/*
 * Tells which summary fields of an assessment activity a viewer may see: "ose" for the score,
 * "ole" for the level.
 */
package kd.opmc.pss.business.external.epa;

import java.util.List;
import java.util.Map;

public interface IEPAAssActivityService {

    /**
     * Maps each activity to the summary field keys it lets the viewer see; activities
     * that show none are absent.
     */
    Map<Long, List<String>> querySumFieldByActivity(List<Long> activityIds, long viewerId);
}
