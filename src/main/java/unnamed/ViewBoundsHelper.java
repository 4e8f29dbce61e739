package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Helper for mapping a view's bounds into the coordinates of an ancestor ViewGroup.
 */
public class ViewBoundsHelper {

    /**
     * Per-thread scratch objects, so repeated calls reuse one Matrix and one RectF instead of
     * allocating new ones each time.
     */
    private static final ThreadLocal<Matrix> sMatrix = new ThreadLocal<>();
    private static final ThreadLocal<RectF> sRectF = new ThreadLocal<>();

    /**
     * Maps a Rect into a ViewGroup's coordinates.
     *
     * @param group The ViewGroup to map into
     * @param child The child of the ViewGroup whose coordinates are currently in.
     * @param rect  The Rect to map.
     */
    static void mapRectToGroup(ViewGroup group, View child, Rect rect) {
        Matrix matrix = sMatrix.get();
        if (matrix == null) {
            matrix = new Matrix();
            sMatrix.set(matrix);
        } else {
            matrix.reset();
        }

        // The matrix is new or reset to identity here, so it ends up holding only the
        // child-to-group transform.
        concatParentMatrix(group, child, matrix);

        RectF rectF = sRectF.get();
        if (rectF == null) {
            rectF = new RectF();
            sRectF.set(rectF);
        }
        rectF.set(rect);
        matrix.mapRect(rectF);
        // Adding 0.5 before the int cast rounds non-negative edges to the nearest pixel. For
        // example, 10.6 becomes 11 and 10.4 becomes 10.
        rect.set(
                (int) (rectF.left + 0.5f),
                (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f),
                (int) (rectF.bottom + 0.5f)
        );
    }


    /**
     * Recurses up to the ancestor first, then pre-multiplies each level's scroll, position and own
     * matrix. Stops at the ancestor or at a non-View parent.
     */
    private static void concatParentMatrix(ViewParent ancestor, View view, Matrix matrix) {
        final ViewParent parent = view.getParent();
        if (parent instanceof View && parent != ancestor) {
            final View vp = (View) parent;
            concatParentMatrix(ancestor, vp, matrix);
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }

        matrix.preTranslate(view.getLeft(), view.getTop());

        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }

    public static void getBoundsInAncestor(ViewGroup group, View view, Rect rect) {
        // Starts from the view's local bounds, 0,0 to width,height, before mapping them.
        rect.set(0, 0, view.getWidth(), view.getHeight());
        mapRectToGroup(group, view, rect);
    }
}
