/*
 * Keeps one selected position in a static field shared process-wide; it is 0 until set.
 */
package unnamed;

public class PositionHolder {
    private static int selectedPosition;

    public static void setSelectedPosition (int position) { PositionHolder.selectedPosition = position;}
    public static int getSelectedPosition () { return selectedPosition; }
}
