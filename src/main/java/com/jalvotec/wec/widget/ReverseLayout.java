/*
 * Mirrors a RelativeLayout's drawing horizontally while isReverse is true by flipping the canvas
 * about its centre before the children draw. Only drawing changes; touch handling is left as it
 * is.
 */
package com.jalvotec.wec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ReverseLayout extends RelativeLayout {
    public boolean isReverse= true;
    public ReverseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        if(isReverse){
            // A scale of -1 on x about the centre maps x to width - x, so in a 200px-wide view x =
            // 20 draws at 180.
            canvas.scale(-1, 1,getWidth()/2,getHeight()/2);
        }
        super.dispatchDraw(canvas);
    }
}
