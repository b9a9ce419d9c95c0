package com.galravo.makerforwhatsapp.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.galravo.makerforwhatsapp.drawingview.brush.Brush;
import com.galravo.makerforwhatsapp.drawingview.brush.BrushSettings;
import com.galravo.makerforwhatsapp.drawingview.brush.Brushes;
import com.galravo.makerforwhatsapp.drawingview.brush.tool.PathDrawer;

import java.util.ArrayList;

/**
 * Transparent drawing layer. Touches become Stroke pieces (type 0 down, 2 move, 1 up) that the
 * PathDrawer turns into a path with the selected brush's paint; a finished stroke is drawn into
 * this view's own bitmap, which onDraw shows. While touch is off, touches pass to the views below.
 * Undo and redo keep the changed rectangle of each stroke or clear, before and after.
 */
public class DrawingView extends View {

    private final Brushes brushes;
    private final BrushSettings brushSettings;
    private final PathDrawer pathDrawer = new PathDrawer();
    private final Stroke stroke = new Stroke();
    private final Paint restorePaint = new Paint();

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    // Used only to preview a stroke whose paint has a transfer mode (the CLEAR eraser).
    private Bitmap previewBitmap;
    private Canvas previewCanvas;

    private boolean touchOff;
    private boolean undoRedoEnabled;
    private boolean drawing;
    private int pointerId;
    private float spacing;
    private float lastX;
    private float lastY;

    private final ArrayList<Action> undoStack = new ArrayList<>();
    private final ArrayList<Action> redoStack = new ArrayList<>();

    /** One change of the drawing: the rectangle it touched, before and after (null = cleared). */
    private static class Action {
        final Rect rect;
        final Bitmap before;
        final Bitmap after;

        Action(Rect rect, Bitmap before, Bitmap after) {
            this.rect = rect;
            this.before = before;
            this.after = after;
        }
    }

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushes = new Brushes(getResources());
        brushSettings = brushes.getSettings();
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /** true: drawing off, touches go to the views below; false: touches draw. */
    public void settouchoff(boolean off) {
        touchOff = off;
        if (off && drawing) {
            finishStroke();
        }
    }

    /** Turns the history on or off; turning it off forgets what was kept. */
    public void setUndoAndRedoEnable(boolean enable) {
        undoRedoEnabled = enable;
        if (!enable) {
            undoStack.clear();
            redoStack.clear();
        }
    }

    /** The same instance on every call. */
    public BrushSettings getBrushSettings() {
        return brushSettings;
    }

    public Brushes getBrushes() {
        return brushes;
    }

    /** Sets the colour through BrushSettings, so a later brush switch keeps it. */
    public void setcolor(int color) {
        brushSettings.setColor(color);
    }

    /** The drawing so far (null until the view has a size). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean undo() {
        if (drawing || undoStack.isEmpty()) {
            return false;
        }
        Action action = undoStack.remove(undoStack.size() - 1);
        restore(action.rect, action.before);
        redoStack.add(action);
        invalidate();
        return true;
    }

    public boolean redo() {
        if (drawing || redoStack.isEmpty()) {
            return false;
        }
        Action action = redoStack.remove(redoStack.size() - 1);
        restore(action.rect, action.after);
        undoStack.add(action);
        invalidate();
        return true;
    }

    /** Erases the whole drawing; undo brings it back. */
    public void clear() {
        if (bitmap == null) {
            return;
        }
        drawing = false;
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap before = undoRedoEnabled ? crop(rect) : null;
        bitmap.eraseColor(0);
        if (before != null) {
            push(new Action(rect, before, null));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        if (bitmap != null) {
            newCanvas.drawBitmap(bitmap, 0, 0, null);
        }
        bitmap = newBitmap;
        bitmapCanvas = newCanvas;
        previewBitmap = null;
        previewCanvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        if (!drawing) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else if (pathDrawer.paint.getXfermode() == null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            pathDrawer.draw(canvas);
        } else {
            // A CLEAR stroke must act on the drawing only, not on what lies under this view.
            if (previewBitmap == null) {
                previewBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                previewCanvas = new Canvas(previewBitmap);
            }
            previewCanvas.drawBitmap(bitmap, 0, 0, restorePaint);
            pathDrawer.draw(previewCanvas);
            canvas.drawBitmap(previewBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchOff || bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                pointerId = event.getPointerId(0);
                startStroke(event.getX(), event.getY());
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(pointerId);
                if (!drawing || index < 0) {
                    return true;
                }
                stroke.reset(Stroke.TYPE_MOVE);
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addIfApart(event.getHistoricalX(index, h), event.getHistoricalY(index, h));
                }
                addIfApart(event.getX(index), event.getY(index));
                if (stroke.getPointCount() > 0) {
                    pathDrawer.drawStroke(stroke);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                int index = event.getActionIndex();
                if (!drawing || event.getPointerId(index) != pointerId) {
                    return true;
                }
                stroke.reset(Stroke.TYPE_END);
                stroke.add(event.getX(index), event.getY(index));
                pathDrawer.drawStroke(stroke);
                finishStroke();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // The stroke is dropped; the drawing keeps what it had.
                drawing = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void startStroke(float x, float y) {
        Brush brush = brushes.getBrush(brushSettings.getSelected());
        pathDrawer.setBrush(brush);
        spacing = brush.getScale();
        stroke.reset(Stroke.TYPE_START);
        stroke.add(x, y);
        lastX = x;
        lastY = y;
        pathDrawer.drawStroke(stroke);
        drawing = true;
        invalidate();
    }

    /** Skips points closer than the brush's spacing to the last one taken. */
    private void addIfApart(float x, float y) {
        if (Math.hypot(x - lastX, y - lastY) >= spacing) {
            stroke.add(x, y);
            lastX = x;
            lastY = y;
        }
    }

    /** Draws the stroke's path into the bitmap and records the change. */
    private void finishStroke() {
        drawing = false;
        RectF bounds = new RectF();
        pathDrawer.path.computeBounds(bounds, true);
        float pad = pathDrawer.paint.getStrokeWidth() / 2 + 2;
        Rect rect = new Rect((int) Math.floor(bounds.left - pad), (int) Math.floor(bounds.top - pad),
                (int) Math.ceil(bounds.right + pad), (int) Math.ceil(bounds.bottom + pad));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            invalidate();
            return;
        }
        Bitmap before = undoRedoEnabled ? crop(rect) : null;
        pathDrawer.draw(bitmapCanvas);
        if (before != null) {
            push(new Action(rect, before, crop(rect)));
        }
        invalidate();
    }

    private Bitmap crop(Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** Puts pixels back into rect, replacing what is there; null clears the rect. */
    private void restore(Rect rect, Bitmap pixels) {
        if (pixels == null) {
            bitmapCanvas.save();
            bitmapCanvas.clipRect(rect);
            bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            bitmapCanvas.restore();
        } else {
            bitmapCanvas.drawBitmap(pixels, rect.left, rect.top, restorePaint);
        }
    }

    private void push(Action action) {
        redoStack.clear();
        undoStack.add(action);
    }
}
