// Stand-in for the platform's ResManager: gives back the default text, no translations.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }

    /** Puts args[0] for %1, args[1] for %2 and so on. */
    public static String loadResFormat(String text, String key, String project, Object... args) {
        for (int i = args.length; i > 0; i--) {
            text = text.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return text;
    }
}
