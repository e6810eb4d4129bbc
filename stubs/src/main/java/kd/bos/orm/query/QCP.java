// Stand-in for the platform's QCP: the compare operators the plug-ins use.
package kd.bos.orm.query;

public final class QCP {

    public static final String equals = "=";

    public static final String in = "in";
}
