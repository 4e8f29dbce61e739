/*
 * Two static string lists shared process-wide; their contents persist until some code clears them.
 */
package unnamed;

import java.util.ArrayList;

public class StringLists {
    public static ArrayList<String> itemsFirst = new ArrayList<String>();
    public static ArrayList<String> itemsSecond = new ArrayList<>();
}
