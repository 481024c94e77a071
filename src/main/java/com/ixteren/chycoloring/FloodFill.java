/*
 * Replaces the connected run of one color around a start point with another color, working on a
 * copied int array and writing it back to the bitmap at the end. The fill is scanline based: each
 * dequeued point is widened to the left, then painted rightwards, while the rows above and below
 * add seeds to the queue.
 */
package com.ixteren.chycoloring;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill
{
    private int width;
    private int height;
    private int[] pixels;
    private int getPixel(int x, int y)
    {
        return pixels[y*width+x];
    }
    private void setPixel(int x, int y, int color)
    {
        pixels[y*width+x] = color;
    }
    public void floodFill(Bitmap image, Point node, int sourceColor, int targetColor)
    {
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width*height];
        image.getPixels(pixels,0,width,1,1,width-1,height-1);

        // With equal colors every painted pixel would still match the source, so the queue would
        // never empty.
        if(sourceColor != targetColor)
        {
            // scanline fill: walk each row span, queueing the first pixel of every span above and below
            Queue<Point> q = new LinkedList<Point>();
            do
            {
                int x = node.x;
                int y = node.y;

                // A point queued earlier may already be painted by the time it is polled; the
                // match check then fails and that row is skipped.
                while (x > 0 && getPixel(x-1, y) == sourceColor)
                    x--;
                boolean spanUp = false;
                boolean spanDown = false;
                while (x < width && getPixel(x, y) == sourceColor)
                {
                    setPixel(x, y, targetColor);
                    // spanUp marks that the current run above already has a seed, so a row above
                    // shaped like S S X S queues two points, one for each run.
                    if (!spanUp && y > 0 && getPixel(x, y-1) == sourceColor)
                    {
                        q.add(new Point(x, y - 1));
                        spanUp = true;
                    }
                    else if (spanUp && y > 0 && getPixel(x, y - 1) != sourceColor)
                    {
                        spanUp = false;
                    }
                    if (!spanDown && y < height-1 && getPixel(x, y + 1) == sourceColor)
                    {
                        q.add(new Point(x, y + 1));
                        spanDown = true;
                    }
                    else if (spanDown && y < height-1 && getPixel(x, y + 1) != sourceColor)
                    {
                        spanDown = false;
                    }
                    x++;
                }
            } while ((node = q.poll()) != null);
        }

        image.setPixels(pixels,0,width,1,1,width-1,height-1);
    }
}
