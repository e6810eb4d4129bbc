// Stand-in for the platform's CompareTypeEnum: the compare types a filter column defaults to.
package kd.bos.entity.filter;

public enum CompareTypeEnum {
    IN("in"), EQUAL("="), TODAY("today");

    private final String id;

    CompareTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
