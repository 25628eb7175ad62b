package cyrator.apphowtodrawcars;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like the faces of a cube: a page left of the center turns about its right edge,
 * a page right of it about its left edge, by 90 degrees for each page of distance.
 */
public class CubeTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        // A page left of the center turns about its right edge and one right of it about its left
        // edge, so the two faces meet at the seam.
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        // Position -0.5, a page half dragged off to the left, turns -45 degrees.
        page.setRotationY(90f * position);
    }
}
