// Stand-in for com.ortiz.touch.TouchImageView, which no registry serves: a small zoomable
// ImageView. The image fills the view; a pinch zooms it between 1 and setMaxZoom, a drag pans it,
// and a listener set with setOnTouchListener gets every event after the view's own handling.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView
{
    private float zoom = 1, maxZoom = 3, transX, transY, lastX, lastY;
    private OnTouchListener userTouchListener;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // The point under the fingers stays put.
                float newZoom = Math.max(1, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * newZoom / zoom;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * newZoom / zoom;
                zoom = newZoom;
                fitMatrix();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom)
    {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom()
    {
        return zoom;
    }

    /**
     * The visible part of the image, as fractions of its width and height.
     */
    public RectF getZoomedRect()
    {
        float w = getWidth() * zoom, h = getHeight() * zoom;
        return new RectF(-transX / w, -transY / h, (getWidth() - transX) / w, (getHeight() - transY) / h);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener)
    {
        userTouchListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        fitMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMatrix();
    }

    /**
     * No double-tap zoom or fling here, unlike the real view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if(action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress())
        {
            transX += event.getX() - lastX;
            transY += event.getY() - lastY;
            fitMatrix();
        }
        // Follows the finger that stays down when the first one lifts.
        int pointerI = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(pointerI);
        lastY = event.getY(pointerI);
        if(userTouchListener != null)
            userTouchListener.onTouch(this, event);
        return true;
    }

    /**
     * Keeps the zoomed image over the whole view and scales it to fill the view at zoom 1.
     */
    private void fitMatrix()
    {
        Drawable drawable = getDrawable();
        if(drawable == null || getWidth() == 0 || getHeight() == 0)
            return;
        transX = Math.min(0, Math.max(getWidth() * (1 - zoom), transX));
        transY = Math.min(0, Math.max(getHeight() * (1 - zoom), transY));
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the image stretches to the view. The real view keeps
        // the aspect ratio.
        matrix.setScale(getWidth() * zoom / drawable.getIntrinsicWidth(), getHeight() * zoom / drawable.getIntrinsicHeight());
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }
}
