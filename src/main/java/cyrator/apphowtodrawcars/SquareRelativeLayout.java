/*
 * A RelativeLayout whose height follows its width, so it lays out as a square; its constructors
 * only pass their arguments on, so it can be built in code or inflated from XML.
 */
package cyrator.apphowtodrawcars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Measures with the width for both dimensions so the layout stays square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width spec of exactly 300 px is also passed as the height spec, so both sides measure
        // against 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
