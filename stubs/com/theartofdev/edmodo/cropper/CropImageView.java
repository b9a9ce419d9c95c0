// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by the registry).
// Own code written from CropActivity's calls; it keeps the names CropActivity uses.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image fitted into the view with a crop window over it. Dragging inside the window moves
 * it; dragging an edge or corner resizes it. With a fixed aspect ratio an edge drag is taken as its
 * nearer corner and the window keeps the ratio. The window is kept in bitmap pixels, so the crop is
 * exactly the bitmap region under it. The "async" calls do their work at once and deliver the
 * result to the listener on the next turn of the main looper.
 */
public class CropImageView extends View {

    public enum CropShape { RECTANGLE, OVAL, HEART }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /** The outcome of getCroppedImageAsync: the cropped bitmap, or the error that stopped it. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Exception getError() {
            return error;
        }

        /** The bitmap region under the crop window, or null when getError() is set. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private static final int MAX_DECODE_SIDE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix imageMatrix = new Matrix();
    private final RectF window = new RectF();
    private final RectF startWindow = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final float minWindowSide;
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private float scale = 1f;
    private int dragHandle;
    private float downX, downY;
    private OnCropImageCompleteListener cropCompleteListener;
    private OnSetImageUriCompleteListener setImageUriCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minWindowSide = 40 * density;
        dimPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropCompleteListener = listener;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriCompleteListener = listener;
    }

    /** Shows bitmap (null clears the view) with the crop window reset over the whole image. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
        invalidate();
    }

    /**
     * Decodes the image at uri (file or content), scaled down by powers of two to at most 2048 px
     * a side, shows it, then tells the listener with the uri and any error.
     */
    public void setImageUriAsync(final Uri uri) {
        Bitmap decoded = null;
        Exception error = null;
        try {
            decoded = decode(uri);
        } catch (Exception e) {
            error = e;
        }
        final Bitmap image = decoded;
        final Exception failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (image != null) setImageBitmap(image);
                if (setImageUriCompleteListener != null)
                    setImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
            }
        });
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    /** Turning the fixed ratio on resets the window to the largest centred one of that ratio. */
    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed) resetWindow();
        invalidate();
    }

    /** Sets the aspect ratio (aspectX : aspectY) used while the ratio is fixed. */
    public void setAspectRatio(int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) return;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        if (fixedAspectRatio) resetWindow();
        invalidate();
    }

    /** Crops the bitmap region under the window; the listener gets it on the main looper. */
    public void getCroppedImageAsync() {
        Bitmap cropped = null;
        Exception error = null;
        try {
            cropped = cropWindow();
        } catch (Exception e) {
            error = e;
        } catch (OutOfMemoryError e) {
            error = new RuntimeException("Not enough memory to crop the image", e);
        }
        final CropResult result = new CropResult(cropped, error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cropCompleteListener != null)
                    cropCompleteListener.onCropImageComplete(CropImageView.this, result);
            }
        });
    }

    private Bitmap cropWindow() {
        if (bitmap == null) throw new IllegalStateException("No image to crop");
        int left = Math.max(0, Math.round(window.left));
        int top = Math.max(0, Math.round(window.top));
        int right = Math.min(bitmap.getWidth(), Math.round(window.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(window.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContext().getContentResolver().openInputStream(uri);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
        if (decoded == null) throw new IOException("Cannot decode image: " + uri);
        return decoded;
    }

    /** The whole image, or with a fixed ratio the largest centred window of that ratio. */
    private void resetWindow() {
        if (bitmap == null) {
            window.setEmpty();
            return;
        }
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (!fixedAspectRatio) {
            window.set(0, 0, width, height);
            return;
        }
        float ratio = (float) aspectX / aspectY;
        float w = Math.min(width, height * ratio);
        float h = w / ratio;
        window.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    /** Fits the bitmap inside the padded view, centred; scale is view px per bitmap px. */
    private void updateImageMatrix() {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        if (scale <= 0) scale = 1f;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(getPaddingLeft() + (availableWidth - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (availableHeight - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        updateImageMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        RectF frame = new RectF(window);
        imageMatrix.mapRect(frame);
        Path outline = CropImage.shapePath(cropShape, frame);
        // Everything outside the shape is dimmed; the window's box and corners stay visible.
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(shown, Path.Direction.CW);
        dim.addPath(outline);
        canvas.drawPath(dim, dimPaint);
        canvas.drawPath(outline, framePaint);
        if (cropShape != CropShape.RECTANGLE) canvas.drawRect(frame, framePaint);
        float r = touchRadius / 4;
        canvas.drawCircle(frame.left, frame.top, r, handlePaint);
        canvas.drawCircle(frame.right, frame.top, r, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, r, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) return false;
        updateImageMatrix();
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragHandle = hitTest(point[0], point[1]);
                if (dragHandle == 0) return false;
                downX = point[0];
                downY = point[1];
                startWindow.set(window);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragHandle != 0) {
                    drag(point[0] - downX, point[1] - downY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragHandle != 0) performClick();
                dragHandle = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragHandle = 0;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Which edges (or MOVE) a touch at bitmap point (x, y) grabs; 0 for none. */
    private int hitTest(float x, float y) {
        float r = touchRadius / scale;
        int handle = 0;
        boolean withinHeight = y > window.top - r && y < window.bottom + r;
        boolean withinWidth = x > window.left - r && x < window.right + r;
        float toLeft = Math.abs(x - window.left), toRight = Math.abs(x - window.right);
        float toTop = Math.abs(y - window.top), toBottom = Math.abs(y - window.bottom);
        if (withinHeight && Math.min(toLeft, toRight) <= r) handle |= toLeft <= toRight ? LEFT : RIGHT;
        if (withinWidth && Math.min(toTop, toBottom) <= r) handle |= toTop <= toBottom ? TOP : BOTTOM;
        if (handle == 0) return window.contains(x, y) ? MOVE : 0;
        if (fixedAspectRatio) {
            if ((handle & (LEFT | RIGHT)) == 0) handle |= x < window.centerX() ? LEFT : RIGHT;
            if ((handle & (TOP | BOTTOM)) == 0) handle |= y < window.centerY() ? TOP : BOTTOM;
        }
        return handle;
    }

    /** Moves or resizes the window from startWindow by (dx, dy) bitmap px, within the image. */
    private void drag(float dx, float dy) {
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        float min = Math.min(minWindowSide / scale, Math.min(width, height));
        window.set(startWindow);
        if (dragHandle == MOVE) {
            window.offset(clamp(dx, -startWindow.left, width - startWindow.right),
                    clamp(dy, -startWindow.top, height - startWindow.bottom));
            return;
        }
        if (!fixedAspectRatio) {
            if ((dragHandle & LEFT) != 0) window.left = clamp(startWindow.left + dx, 0, startWindow.right - min);
            if ((dragHandle & RIGHT) != 0) window.right = clamp(startWindow.right + dx, startWindow.left + min, width);
            if ((dragHandle & TOP) != 0) window.top = clamp(startWindow.top + dy, 0, startWindow.bottom - min);
            if ((dragHandle & BOTTOM) != 0) window.bottom = clamp(startWindow.bottom + dy, startWindow.top + min, height);
            return;
        }
        // Fixed ratio: the opposite corner stays put and the window follows whichever axis the
        // finger moved more along, limited by the image edges.
        boolean left = (dragHandle & LEFT) != 0, top = (dragHandle & TOP) != 0;
        float anchorX = left ? startWindow.right : startWindow.left;
        float anchorY = top ? startWindow.bottom : startWindow.top;
        float cornerX = (left ? startWindow.left : startWindow.right) + dx;
        float cornerY = (top ? startWindow.top : startWindow.bottom) + dy;
        float ratio = (float) aspectX / aspectY;
        float maxWidth = Math.min(left ? anchorX : width - anchorX, (top ? anchorY : height - anchorY) * ratio);
        float byX = left ? anchorX - cornerX : cornerX - anchorX;
        float byY = (top ? anchorY - cornerY : cornerY - anchorY) * ratio;
        float w = Math.abs(byX - startWindow.width()) >= Math.abs(byY - startWindow.width()) ? byX : byY;
        w = clamp(w, Math.min(Math.max(min, min * ratio), maxWidth), maxWidth);
        float h = w / ratio;
        float windowLeft = left ? anchorX - w : anchorX;
        float windowTop = top ? anchorY - h : anchorY;
        window.set(windowLeft, windowTop, windowLeft + w, windowTop + h);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
