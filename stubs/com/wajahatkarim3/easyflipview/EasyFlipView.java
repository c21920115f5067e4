// Stand-in of EasyFlipView (not served by any registry): as in the library, the first child is the
// back side and the second the front, and the front shows at the start; flipping shows the other
// side, with no animation.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        getChildAt(0).setVisibility(backSide ? View.VISIBLE : View.GONE);
        getChildAt(1).setVisibility(backSide ? View.GONE : View.VISIBLE);
    }
}
