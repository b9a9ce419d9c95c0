/*
 * Draws stickers over the view's children and moves them by touch, tracking one gesture at a time
 * in mode (NONE, DRAG, PINCH, ICON). A touch down is tested against the current sticker's icons
 * first and then against the stickers from the top; it records downMatrix, the sticker centre as
 * pivot and the start distance and angle. Each later move rebuilds the matrix from downMatrix, so
 * every transform is measured from the gesture's start rather than added up step by step. Icon
 * events call back into flipCurrentSticker, zoomAndRotateCurrentSticker, zoomFinished and remove.
 * Stickers added before the view has a size wait in unplaced until onSizeChanged places them.
 */
package com.galravo.makerforwhatsapp.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers drawn above the view's children, each placed by its own matrix. A touch
 * picks the top sticker under the finger (it becomes the current sticker), a drag moves it and a
 * second finger scales and rotates it. The current sticker gets a border and the corner icons,
 * whose events handle delete, zoom/rotate, flip and edit. A touch on no sticker and no icon
 * clears the current sticker and is passed on to the views below.
 */
public class StickerView extends FrameLayout {
    /** Whether the current sticker's corner icons are drawn (and can be touched). */
    public boolean showIcons = true;
    /** Whether the current sticker's border is drawn. */
    public boolean showBorder = true;

    /**
     * The gesture modes: NONE means no gesture is acting on a sticker, DRAG means one finger is on
     * a sticker's body, PINCH means two fingers are on it, and ICON means the touch began on an
     * icon, whose event then receives the moves and the release.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int ICON = 3;

    /**
     * Drawing order, bottom first; findSticker searches from the end, so the topmost sticker wins
     * a hit test.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the view was 0x0; onSizeChanged places them, and replace carries
     * membership over to the replacing sticker.
     */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path borderPath = new Path();
    /**
     * The current sticker's matrix at gesture start; drag and zoom reset to it on each move.
     */
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private boolean moved;
    private float downX;
    private float downY;
    private PointF pivot = new PointF();
    private float downDistance;
    private float downAngle;
    /**
     * A time of 0 means no first tap is pending; lastTapSticker is null for a tap on blank space.
     */
    private long lastTapTime;
    private Sticker lastTapSticker;

    /** Callbacks for touches and changes on the stickers. */
    public interface OnStickerOperationListener {
        /** A touch went down on no sticker (and no icon). */
        void onTouchOutside();

        void onStickerTouchedDown(Sticker sticker);

        /** Two touches on no sticker within the double-tap time. */
        void onBlankDoubleTap();

        void onStickerClicked(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The icon's touch and draw radius is 14dp; at density 3 that is 42px.
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        // The border is a 1dp stroke of translucent black, alpha 160 of 255.
        borderPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The icons drawn at the current sticker's corners, one per gravity. */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view ignores touches and draws no border or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** A constrained view keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Adds the sticker on top, centred at half the view's size, and makes it current. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // At zero size place would compute a scale of 0, so placing waits until onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        // The new sticker becomes current without a touch, so it gets the border and icons at
        // once.
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Puts sticker in the current sticker's place, with its matrix, and makes it current.
     * Returns false when there is no current sticker or sticker is null.
     */
    public boolean replace(Sticker sticker) {
        // When there is no current sticker, indexOf(null) gives -1.
        int index = stickers.indexOf(handlingSticker);
        if (sticker == null || index < 0) {
            return false;
        }
        if (sticker != handlingSticker) {
            // Copying both the matrix and the flip flag keeps the new sticker in the same spot
            // with its icons on the same visual sides.
            sticker.matrix.set(handlingSticker.matrix);
            sticker.flipped = handlingSticker.flipped;
            // The new sticker waits for placement only if the old one was still waiting.
            if (unplaced.remove(handlingSticker)) {
                unplaced.add(sticker);
            }
            stickers.set(index, sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    /** Removes the sticker; returns false if it is not on this view. */
    public boolean remove(Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        unplaced.remove(sticker);
        // Clearing the current sticker removes the border and icons from the next draw.
        if (sticker == handlingSticker) {
            handlingSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    /** Moves the icons to the current sticker's corners and redraws. */
    public void updateIcons() {
        if (handlingSticker != null) {
            positionIcons();
        }
        invalidate();
    }

    /**
     * FlipIconEvent calls this when its icon is released.
     */
    void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.flip();
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    /** Scales and rotates the current sticker about its centre so the touched point follows. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker != null) {
            // The distance and angle are measured from the pivot that onTouchDown set at the
            // sticker centre. If the icon went down 100px from the centre and the finger is now
            // 150px away, the scale is 1.5; a finger 30° further round rotates the sticker 30°.
            zoomAndRotate(distance(pivot.x, pivot.y, event.getX(), event.getY()),
                    angle(pivot.x, pivot.y, event.getX(), event.getY()));
            invalidate();
        }
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a positive size can place the pending stickers; the list is emptied once they are
        // placed.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so stickers always cover them, in list order.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked) {
            return;
        }
        if (showBorder) {
            // corner honours the flip, and the path runs lt→rt→rb→lb, so the border stays a closed
            // outline of the rotated box.
            PointF lt = handlingSticker.corner(0);
            PointF rt = handlingSticker.corner(1);
            PointF lb = handlingSticker.corner(2);
            PointF rb = handlingSticker.corner(3);
            borderPath.reset();
            borderPath.moveTo(lt.x, lt.y);
            borderPath.lineTo(rt.x, rt.y);
            borderPath.lineTo(rb.x, rb.y);
            borderPath.lineTo(lb.x, lb.y);
            borderPath.close();
            canvas.drawPath(borderPath, borderPaint);
        }
        if (showIcons) {
            // Icons are repositioned on every draw so they follow the latest matrix.
            positionIcons();
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // A locked view leaves touches to FrameLayout's default handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only when the first finger is dragging a sticker
                // body, not an icon. Setting moved keeps the final release from counting as a
                // click.
                if (mode == DRAG && handlingSticker != null) {
                    startZoom(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                    mode = PINCH;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the pinch; the remaining finger then does nothing,
                // and its release is not a click.
                if (mode == PINCH) {
                    mode = NONE;
                    zoomFinished();
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                currentIcon = null;
                break;
            default:
                break;
        }
        // Once the down has been accepted, returning true keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        // Icons are tested before stickers, so an icon that overlaps another sticker keeps the
        // current one.
        currentIcon = findIcon(downX, downY);
        if (currentIcon == null) {
            // A miss sets the current sticker to null, which clears the selection.
            handlingSticker = findSticker(downX, downY);
        }
        invalidate();
        if (handlingSticker == null) {
            mode = NONE;
            boolean doubleTap = isDoubleTap(null, event.getEventTime());
            if (listener != null) {
                listener.onTouchOutside();
                if (doubleTap) {
                    listener.onBlankDoubleTap();
                }
            }
            // Returning false declines the gesture, so the views below receive this touch.
            return false;
        }
        mode = currentIcon != null ? ICON : DRAG;
        PointF centre = handlingSticker.centre();
        // Storing the centre-to-finger distance and angle here lets an icon event zoom from this
        // touch, and downMatrix also serves a drag.
        startZoom(distance(centre.x, centre.y, downX, downY),
                angle(centre.x, centre.y, downX, downY));
        if (listener != null) {
            listener.onStickerTouchedDown(handlingSticker);
        }
        if (currentIcon != null && currentIcon.iconEvent != null) {
            currentIcon.iconEvent.onActionDown(this, event);
        }
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        // moved turns true once the finger goes past the slop and stays true until the next down.
        // The first drag step jumps by the whole offset, for example 25px when the slop is 24.
        if (distance(downX, downY, event.getX(), event.getY()) > touchSlop) {
            moved = true;
        }
        if (handlingSticker == null) {
            return;
        }
        if (mode == DRAG && moved) {
            handlingSticker.matrix.set(downMatrix);
            handlingSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
            if (constrained) {
                keepCentreInside(handlingSticker);
            }
        } else if (mode == PINCH && event.getPointerCount() > 1) {
            zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                    angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
        } else if (mode == ICON && currentIcon.iconEvent != null) {
            currentIcon.iconEvent.onActionMove(this, event);
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == ICON && currentIcon.iconEvent != null) {
            currentIcon.iconEvent.onActionUp(this, event);
        } else if (mode == DRAG && handlingSticker != null && listener != null) {
            // A release without movement is a click; a drag that moved reports a finished drag
            // instead.
            if (moved) {
                listener.onStickerDragFinished(handlingSticker);
            } else {
                // The sticker is kept in a local so both callbacks receive the same sticker even
                // if the first one changes state.
                Sticker sticker = handlingSticker;
                boolean doubleTap = isDoubleTap(sticker, event.getEventTime());
                listener.onStickerClicked(sticker);
                // The listener is checked again because onStickerClicked may have cleared it.
                if (doubleTap && listener != null) {
                    listener.onStickerDoubleTapped(sticker);
                }
            }
        }
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    /** Records a tap on target (null = blank); true if it completes a double tap on it. */
    private boolean isDoubleTap(Sticker target, long time) {
        // Blank taps are recorded at the down and sticker taps at the release. After a double tap
        // the time resets to 0: with a 300ms timeout, taps at 1000, 1200 and 1350 give one double
        // tap, and the third tap starts a new pair.
        boolean doubleTap = lastTapTime != 0 && target == lastTapSticker
                && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTapTime = doubleTap ? 0 : time;
        lastTapSticker = target;
        return doubleTap;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !showIcons) {
            return null;
        }
        // The matrix may have changed since the last draw, so the icons are repositioned before
        // the hit test.
        positionIcons();
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void positionIcons() {
        for (BitmapStickerIcon icon : icons) {
            PointF corner = handlingSticker.corner(icon.gravity);
            icon.x = corner.x;
            icon.y = corner.y;
            icon.radius = iconRadius;
        }
    }

    /** Scales the sticker to half the view's size and centres it. */
    private void place(Sticker sticker) {
        // With a 1000x800 view and a 200x100 sticker, the scale is min(5, 8)/2 = 2.5, making the
        // box 500x250. It is then shifted by (250, 275) to centre it.
        float scale = Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()) / 2;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
    }

    private void keepCentreInside(Sticker sticker) {
        PointF centre = sticker.centre();
        // A centre left of 0 gives a positive dx and one past the width gives a negative dx. With
        // width 1000, a centre x of -30 gives +30 and 1040 gives -40.
        float dx = Math.max(0, -centre.x) - Math.max(0, centre.x - getWidth());
        float dy = Math.max(0, -centre.y) - Math.max(0, centre.y - getHeight());
        sticker.matrix.postTranslate(dx, dy);
    }

    /** Stores the current sticker's state, centre and the gesture's start distance and angle. */
    private void startZoom(float distance, float angle) {
        downMatrix.set(handlingSticker.matrix);
        pivot = handlingSticker.centre();
        downDistance = distance;
        downAngle = angle;
    }

    private void zoomAndRotate(float distance, float angle) {
        // Below 1px the ratio distance/downDistance would explode, for example when the touch
        // lands on the centre, so no zoom is applied.
        if (downDistance < 1) {
            return;
        }
        float scale = distance / downDistance;
        // Scaling, then rotating, both about the pivot from downMatrix gives the total change
        // since the gesture began.
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, pivot.x, pivot.y);
        handlingSticker.matrix.postRotate(angle - downAngle, pivot.x, pivot.y);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Degrees in (-180, 180]; because y grows downward, a positive difference turns the
        // sticker clockwise.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
