package unnamed;

import android.widget.ImageView;

/**
 * Makes an ImageView lay itself out and redraw after its bitmap was set.
 */
public class ImageViewRefresher {
    private final ImageView imageView;

    public ImageViewRefresher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void update() {
        imageView.requestLayout();
        imageView.invalidate();
    }
}
