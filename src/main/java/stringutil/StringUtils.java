package stringutil;

/**
 * Builds the ';'-separated package list, in which every entry is followed by ';'.
 */
public class StringUtils {

    public static String withTrailingSeparator(String list) {
        // An empty list stays empty, and "a;b" becomes "a;b;".
        return list.isEmpty() || list.endsWith(";") ? list : list + ";";
    }

    public static String appendWithSeparator(String list, String value, String separator) {
        // For example, "a;" with "b" and ";" gives "a;b;".
        return list + value + separator;
    }
}
