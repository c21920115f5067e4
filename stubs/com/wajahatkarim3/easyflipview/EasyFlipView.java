// Stand-in of EasyFlipView (not served by any registry): a FrameLayout whose first child is the
// front side and second the back; flipping shows the other side, with no animation.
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
        getChildAt(0).setVisibility(backSide ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(backSide ? View.VISIBLE : View.GONE);
    }
}
