// Stand-in of EasyFlipView (not served by any registry): as in the library, the first child is the
// back side and the second the front, and the front shows at the start; flipping shows the other
// side, with no animation. The side that is not up is kept out of sight through its alpha, so the
// visibility the app gives either view stays its own.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    private boolean backSide;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void flipTheView() {
        backSide = !backSide;
        showSide();
    }

    public boolean isBackSide() {
        return backSide;
    }

    private void showSide() {
        getChildAt(0).setAlpha(backSide ? 1f : 0f);
        getChildAt(1).setAlpha(backSide ? 0f : 1f);
    }
}
