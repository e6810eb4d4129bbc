// Stand-in for the platform's ResManager: the default text, with its %1$s or {0} arguments filled in.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        for (int i = 0; i < args.length; i++) {
            String arg = String.valueOf(args[i]);
            text = text.replace("%" + (i + 1) + "$s", arg).replace("{" + i + "}", arg);
        }
        return text;
    }
}
