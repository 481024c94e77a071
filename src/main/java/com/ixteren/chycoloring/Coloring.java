/*
 * Keeps one editable picture and fills closed regions of it with the current paint color. A tap
 * arrives through floodFill as fractions of the bitmap size, the pixel's previous color is
 * recorded, and a fresh FloodFill does the work. revert replays the newest record with that old
 * color to undo it. The constructor can first push near-white pixels to white and near-black ones
 * to black so that regions have uniform colors to fill.
 */
package com.ixteren.chycoloring;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class Coloring
{
    private Paint paint;
    private Bitmap bitmap;
    private class HistoryRecord
    {
        private final Point point;
        private final int oldColor;

        public HistoryRecord(Point point, int oldColor)
        {
            this.point = point;
            this.oldColor = oldColor;
        }
    }
    /**
     * Undo stack with the newest entry last; each tap adds one entry, even a tap on black that
     * filled nothing.
     */
    private List<HistoryRecord> history = new ArrayList<HistoryRecord>();

    public Coloring(Bitmap bitmap, boolean initialProcess)
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
        this.bitmap = bitmap;
        if(initialProcess)
            removeLightColors();
    }

    private void removeLightColors()
    {
        // The limits are compared against the whole packed ARGB int, and opaque pixels share the
        // same alpha byte, so the order follows the RGB value with red weighing most; a gray like
        // 0xFFDDDDDD sits above the light limit and turns white.
        int lightLimit = Color.parseColor("#cccccc");
        int darkLimit = Color.parseColor("#111111");
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w*h];
        bitmap.getPixels(pixels,0,w,1,1,w-1,h-1);

        for(int i=0; i < w*h;i++) {
            if (pixels[i] > lightLimit)
            {
                pixels[i] = Color.WHITE;
            }
            else if (pixels[i] < darkLimit)
            {
                pixels[i] = Color.BLACK;
            }
        }
        bitmap.setPixels(pixels, 0, w,1,1, w-1, h-1);
    }

    private void floodFillAbsolute(Point point)
    {
        int sourceColor = bitmap.getPixel(point.x,point.y);
        int targetColor = paint.getColor();

        // Every opaque color other than black compares above BLACK, so black outlines are never
        // filled and act as the region borders.
        if(sourceColor > Color.BLACK)
        {
            FloodFill floodFiller = new FloodFill();
            floodFiller.floodFill(bitmap,point,sourceColor,targetColor);
        }
    }
    public void setPaintColor(int color)
    {
        paint.setColor(color);
    }
    public void floodFill(double rx, double ry)
    {
        // rx and ry are fractions of the bitmap size; for a 400x300 bitmap, (0.5, 0.5) maps to
        // pixel (200, 150). Any value below 1.0 lands on the picture; 1.0 lands one past the edge.
        Point point = new Point((int)(bitmap.getWidth() * rx), (int)(bitmap.getHeight() * ry));
        // Read before filling so that revert knows which color to restore.
        int oldColor = bitmap.getPixel(point.x,point.y);
        floodFillAbsolute(point);
        history.add(new HistoryRecord(point, oldColor));
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void revert()
    {
        if(!history.isEmpty())
        {
            HistoryRecord historyRecord = history.get(history.size() - 1);
            int saveColor = paint.getColor();
            paint.setColor(historyRecord.oldColor);
            floodFillAbsolute(historyRecord.point);
            paint.setColor(saveColor);
            history.remove(history.size()-1);
        }
    }
}
