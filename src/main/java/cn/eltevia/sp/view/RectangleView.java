/*
 * Draws a white border along the four edges of the view's canvas in 15-px lines, using a paint set
 * up once in the constructor.
 */
package cn.eltevia.sp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 * Draw a rectangle
 *
 *	
 */
public class RectangleView extends View {
    Paint mPaint = new Paint();
    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(15);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each line lies on a canvas edge with the stroke centred on it, so part of its width
        // falls beyond the canvas.
        canvas.drawLine(0, 0, canvas.getWidth(), 0, mPaint);
        canvas.drawLine(canvas.getWidth(), 0, canvas.getWidth(), canvas.getHeight(), mPaint);
        canvas.drawLine(0, 0, 0, canvas.getHeight(), mPaint);
        canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), mPaint);
    }
}
