/*
 * Draws a signature from the strokes it is handed. addPath pairs each Path with a new Paint built
 * from the current colour and width, onDraw paints the pairs in the order they were added, and
 * erase empties both and repaints. Colour and width setters affect only strokes added after them.
 */
package com.example.modasaservicios.FirmaDig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature pad. TouchListener hands it the strokes; each stroke is drawn with the colour and width
 * that were current when it was added. dibujado tells FirmaActivity that something was drawn.
 */
public class DrawingView extends View {

    public boolean dibujado = false;

    /**
     * The paths and paints lists grow and shrink together. Index i in one always pairs with index
     * i in the other, which onDraw relies on.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * Starts as opaque black in ARGB with a 5-pixel stroke, until the setters change them.
     */
    private int currentColor = 0xff000000;
    private int currentWidth = 5;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not call invalidate, so the caller must request a redraw after adding.
     */
    public void addPath(Path path) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(currentColor);
        paint.setStrokeWidth(currentWidth);
        paths.add(path);
        paints.add(paint);
        dibujado = true;
    }

    /**
     * Returns the stored Path object itself, so points a caller adds to it show on the next draw.
     * Returns null when nothing has been drawn.
     */
    public Path getLastPath() {
        return paths.isEmpty() ? null : paths.get(paths.size() - 1);
    }

    public void setCurrentWidth(int width) {
        currentWidth = width;
    }

    public void setCurrentColor(int color) {
        currentColor = color;
    }

    /**
     * Clears both lists together, resets the drawn flag and forces a repaint of the now empty
     * view.
     */
    public void erase() {
        paths.clear();
        paints.clear();
        dibujado = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
