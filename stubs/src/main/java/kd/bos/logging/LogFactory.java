// Stand-in for the platform's LogFactory: logs to standard error.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return (message, t) -> System.err.println(type.getSimpleName() + ": " + message + " " + t);
    }
}
