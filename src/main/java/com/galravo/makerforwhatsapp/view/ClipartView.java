/*
 * Shows a sticker image that a parent RelativeLayout positions through this view's margins,
 * starting as a square as wide as the screen. A touch on the body shows the controls and, unless
 * the view is frozen, drags it. The three scale handles change the height, the width or both by
 * projecting the drag onto the view's rotated axes, and the rotate handle turns the view around
 * its center. Each gesture stores its start values in shared fields on ACTION_DOWN and reads them
 * on every ACTION_MOVE, so a move relies on the preceding down landing on the same control.
 */
package com.galravo.makerforwhatsapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galravo.makerforwhatsapp.R;

public class ClipartView extends RelativeLayout {
    Context context;

    /**
     * startRotation, startWidth/Height and startLeft/TopMargin are snapshots the scale and rotate
     * handles take on ACTION_DOWN; each ACTION_MOVE computes the new value from them.
     */
    float startRotation;
    int startHeight;
    int startWidth;
    public Bitmap bitmap;

    int startLeftMargin;
    int startTopMargin;
    boolean frozen = false;
    ImageButton scaleRightButton;
    ImageButton deleteButton;
    ImageButton rotateButton;
    /**
     * centerX/centerY hold the view's center in the parent's coordinates, taken when a rotation
     * starts.
     */
    int centerX;
    ImageButton flipButton;
    RelativeLayout container;
    /**
     * touchOffsetX/Y change meaning per gesture: for the body drag they are the finger's offset
     * from the margins, for the scale handles the raw start point, and for rotation the start
     * vector from the center with y pointing up.
     */
    int touchOffsetX;
    ImageView borderView;
    int touchOffsetY;
    int centerY;
    /**
     * These are the params the container is laid out with; the handles fetch them again from the
     * container on each event, and the body drag writes straight into them.
     */
    LayoutParams layoutParams;
    ImageButton scaleButton;
    ImageButton scaleBothButton;
    public LayoutInflater inflater;
    ImageView clipartImage;
    RelativeLayout parentLayout;
    private OperationListener listener;

    /**
     * Fired on ACTION_DOWN of a body touch in the order onTouchStart, onImageTouched, onSelected;
     * none of them fire while the view is frozen.
     */
    public interface OperationListener {
        void onImageTouched(ImageView imageView);

        void onSelected(ClipartView clipartView);

        void onTouchStart(ClipartView clipartView);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.listener = operationListener;
    }

    /**
     * Freezing blocks dragging, resizing, rotating and deleting; the body still shows its controls
     * on touch, and flipping still works.
     */
    public void setFreeze(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * imageSource 1 shows the given bitmap; any other value loads the uri instead, though the
     * bitmap field is still kept.
     */
    public ClipartView(Context context, Bitmap bitmap, Uri uri, int imageSource) {
        super(context);
        this.bitmap = bitmap;
        this.context = context;
        this.container = this;
        this.touchOffsetX = 0;
        this.touchOffsetY = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.clipart, this, true);
        this.deleteButton = (ImageButton) findViewById(R.id.del);
        this.rotateButton = (ImageButton) findViewById(R.id.rotate);
        this.scaleButton = (ImageButton) findViewById(R.id.scale);
        this.scaleRightButton = (ImageButton) findViewById(R.id.scaleright);
        this.scaleBothButton = (ImageButton) findViewById(R.id.scaleboth);
        this.flipButton = (ImageButton) findViewById(R.id.flip);
        this.borderView = (ImageView) findViewById(R.id.image);
        // The metrics come from casting context to Activity, so any other context throws
        // ClassCastException here; the screen width becomes both starting dimensions, e.g. 1080 px
        // gives a 1080 x 1080 view.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        this.layoutParams = new LayoutParams(screenWidth, screenWidth);
        this.container.setLayoutParams(this.layoutParams);
        this.clipartImage = (ImageView) findViewById(R.id.clipart);
        if (imageSource == 1) {
            this.clipartImage.setImageBitmap(this.bitmap);
        } else {
            this.clipartImage.setImageURI(uri);
        }
        // The tag starts at 0; setColor replaces it with the last color applied.
        this.clipartImage.setTag(0);
        setOnTouchListener(new OnTouchListener() {
            // The detector only ever receives ACTION_DOWN events, and its result is not used.
            final GestureDetector gestureDetector = new GestureDetector(ClipartView.this.context, new GestureDetector.SimpleOnGestureListener() {

                public boolean onDoubleTap(MotionEvent motionEvent) {
                    return false;
                }

                public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    return super.onSingleTapConfirmed(motionEvent);
                }

                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return super.onSingleTapUp(motionEvent);
                }
            });

            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Controls are shown on every touch, frozen or not, and the handler always returns
                // true, so the body consumes the whole gesture.
                ClipartView.this.showControls();
                if (!ClipartView.this.frozen) {
                    int action = motionEvent.getAction();
                    int rawX;
                    int rawY;
                    // getAction is not masked, so multi-touch pointer events match neither
                    // branch and are ignored.
                    if (action == MotionEvent.ACTION_DOWN) {
                        // bringToFront raises this view above its siblings, and performClick runs
                        // any click listener set on the container.
                        ClipartView.this.container.invalidate();
                        this.gestureDetector.onTouchEvent(motionEvent);
                        ClipartView.this.container.bringToFront();
                        ClipartView.this.container.performClick();
                        // The offset is the finger's distance from the current margins, so the
                        // same point stays under the finger while moving: leftMargin 100 and a
                        // touch at raw x 250 give 150, and a move to 300 sets leftMargin 150.
                        ClipartView.this.touchOffsetX = (int) (motionEvent.getRawX() - ((float) ClipartView.this.layoutParams.leftMargin));
                        ClipartView.this.touchOffsetY = (int) (motionEvent.getRawY() - ((float) ClipartView.this.layoutParams.topMargin));
                        if (ClipartView.this.listener != null) {
                            ClipartView.this.listener.onTouchStart(ClipartView.this);
                            ClipartView.this.listener.onImageTouched(ClipartView.this.clipartImage);
                        }
                        if (ClipartView.this.listener != null) {
                            ClipartView.this.listener.onSelected(ClipartView.this);
                        }
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        rawX = (int) motionEvent.getRawX();
                        rawY = (int) motionEvent.getRawY();
                        // The parent is read again here and must be a RelativeLayout, or the cast
                        // throws.
                        ClipartView.this.parentLayout = (RelativeLayout) ClipartView.this.getParent();
                        // only move while at least a third of the view stays inside the parent
                        if (rawX - ClipartView.this.touchOffsetX > (-(ClipartView.this.container.getWidth() * 2)) / 3 && rawX - ClipartView.this.touchOffsetX < ClipartView.this.parentLayout.getWidth() - ClipartView.this.container.getWidth()
                                / 3) {
                            // With width 300 and parent width 1000, a new left margin is taken
                            // only if it lies between -200 and 900, both excluded; otherwise this
                            // axis keeps its old margin while the other axis can still move.
                            ClipartView.this.layoutParams.leftMargin = rawX - ClipartView.this.touchOffsetX;
                        }
                        if (rawY - ClipartView.this.touchOffsetY > (-(ClipartView.this.container.getHeight() * 2)) / 3 && rawY - ClipartView.this.touchOffsetY < ClipartView.this.parentLayout.getHeight() - ClipartView.this.container.getHeight()
                                / 3) {
                            ClipartView.this.layoutParams.topMargin = rawY - ClipartView.this.touchOffsetY;
                        }
                        // The huge negative right and bottom margins stop those margins from
                        // shrinking the space the parent measures this view in, so it keeps its
                        // size near the right and bottom edges.
                        ClipartView.this.layoutParams.rightMargin = -9999999;
                        ClipartView.this.layoutParams.bottomMargin = -9999999;
                        ClipartView.this.container.setLayoutParams(ClipartView.this.layoutParams);
                    }
                }
                return true;
            }
        });
        this.scaleButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ClipartView.this.frozen) {
                    return ClipartView.this.frozen;
                }
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                // The params are fetched from the container on each event, so sizes written by the
                // other handles are picked up.
                ClipartView.this.layoutParams = (LayoutParams) ClipartView.this.container.getLayoutParams();
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ClipartView.this.container.invalidate();
                    // On down, the handle records the raw start point and the current size and
                    // margins; each move is measured from these, not from the previous move.
                    ClipartView.this.touchOffsetX = rawX;
                    ClipartView.this.touchOffsetY = rawY;
                    ClipartView.this.startWidth = ClipartView.this.container.getWidth();
                    ClipartView.this.startHeight = ClipartView.this.container.getHeight();
                    ClipartView.this.container.getLocationOnScreen(new int[2]);
                    ClipartView.this.startLeftMargin = ClipartView.this.layoutParams.leftMargin;
                    ClipartView.this.startTopMargin = ClipartView.this.layoutParams.topMargin;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float degrees = (float) Math.toDegrees(Math.atan2((double) (rawY - ClipartView.this.touchOffsetY), (double) (rawX - ClipartView.this.touchOffsetX)));
                    float angle = degrees < 0.0f ? 360.0f + degrees : degrees;
                    // project the drag onto the view's rotated axes
                    int deltaX = rawX - ClipartView.this.touchOffsetX;
                    int deltaY = rawY - ClipartView.this.touchOffsetY;
                    int deltaYSquared = deltaY * deltaY;
                    int offsetY = (int) (Math.sqrt((double) ((deltaX * deltaX) + deltaYSquared)) * Math.sin(Math.toRadians((double) (angle - ClipartView.this.container.getRotation()))));
                    // The height grows by twice the projected distance while the top margin moves
                    // up by it once, so the view grows evenly about its center: startHeight 300
                    // and a straight 40 px drag down at rotation 0 give angle 90, sin 1, offsetY
                    // 40, height 380 and topMargin start - 40.
                    int newHeight = ClipartView.this.startHeight + (offsetY * 2);
                    // Heights of 150 or less are rejected and the old height and margin are kept,
                    // though the params are still applied again.
                    if (newHeight > 150) {
                        ClipartView.this.layoutParams.height = newHeight;
                        ClipartView.this.layoutParams.topMargin = ClipartView.this.startTopMargin - offsetY;
                    }
                    ClipartView.this.container.setLayoutParams(ClipartView.this.layoutParams);
                    // Every move step also fires the container's long-click handling.
                    ClipartView.this.container.performLongClick();
                }
                return true;
            }
        });
        this.scaleRightButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ClipartView.this.frozen) {
                    return ClipartView.this.frozen;
                }
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                ClipartView.this.layoutParams = (LayoutParams) ClipartView.this.container.getLayoutParams();
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ClipartView.this.container.invalidate();
                    ClipartView.this.touchOffsetX = rawX;
                    ClipartView.this.touchOffsetY = rawY;
                    ClipartView.this.startWidth = ClipartView.this.container.getWidth();
                    ClipartView.this.startHeight = ClipartView.this.container.getHeight();
                    ClipartView.this.container.getLocationOnScreen(new int[2]);
                    ClipartView.this.startLeftMargin = ClipartView.this.layoutParams.leftMargin;
                    ClipartView.this.startTopMargin = ClipartView.this.layoutParams.topMargin;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float degrees = (float) Math.toDegrees(Math.atan2((double) (rawY - ClipartView.this.touchOffsetY), (double) (rawX - ClipartView.this.touchOffsetX)));
                    if (degrees < 0.0f) {
                        degrees += 360.0f;
                    }
                    // drag distance along the view's rotated horizontal axis
                    int deltaX = rawX - ClipartView.this.touchOffsetX;
                    int deltaY = rawY - ClipartView.this.touchOffsetY;
                    int offsetX = (int) (Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY))) * Math.cos(Math.toRadians((double) (degrees - ClipartView.this.container.getRotation()))));
                    // The width grows by twice the projection onto the rotated horizontal axis,
                    // and the left margin moves out by one share: a 30 px drag right at rotation 0
                    // gives cos 1, offsetX 30 and width start + 60. At rotation 90 the same drag
                    // gives cos(-90) = 0 and no change, while a drag down gives the full amount.
                    int newWidth = ClipartView.this.startWidth + (offsetX * 2);
                    // The same 150 px floor as the height handle applies.
                    if (newWidth > 150) {
                        ClipartView.this.layoutParams.width = newWidth;
                        ClipartView.this.layoutParams.leftMargin = ClipartView.this.startLeftMargin - offsetX;
                    }
                    ClipartView.this.container.setLayoutParams(ClipartView.this.layoutParams);
                    ClipartView.this.container.performLongClick();
                }
                return true;
            }
        });
        this.scaleBothButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ClipartView.this.frozen) {
                    return ClipartView.this.frozen;
                }
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                ClipartView.this.layoutParams = (LayoutParams) ClipartView.this.container.getLayoutParams();
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ClipartView.this.container.invalidate();
                    ClipartView.this.touchOffsetX = rawX;
                    ClipartView.this.touchOffsetY = rawY;
                    ClipartView.this.startWidth = ClipartView.this.container.getWidth();
                    ClipartView.this.startHeight = ClipartView.this.container.getHeight();
                    ClipartView.this.container.getLocationOnScreen(new int[2]);
                    ClipartView.this.startLeftMargin = ClipartView.this.layoutParams.leftMargin;
                    ClipartView.this.startTopMargin = ClipartView.this.layoutParams.topMargin;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float degrees = (float) Math.toDegrees(Math.atan2((double) (rawY - ClipartView.this.touchOffsetY), (double) (rawX - ClipartView.this.touchOffsetX)));
                    if (degrees < 0.0f) {
                        degrees += 360.0f;
                    }
                    // project the drag onto the view's rotated axes
                    int deltaX = rawX - ClipartView.this.touchOffsetX;
                    int deltaY = rawY - ClipartView.this.touchOffsetY;
                    int deltaYSquared = deltaY * deltaY;
                    int offsetX = (int) (Math.sqrt((double) ((deltaX * deltaX) + deltaYSquared)) * Math.cos(Math.toRadians((double) (degrees - ClipartView.this.container.getRotation()))));
                    int offsetY = (int) (Math.sqrt((double) ((deltaX * deltaX) + deltaYSquared)) * Math
                            .sin(Math.toRadians((double) (degrees - ClipartView.this.container.getRotation()))));
                    // Both projections come from one drag, so a diagonal resizes both axes at
                    // once: 30 right and 40 down at rotation 0 is 50 px at about 53 degrees, so
                    // offsetX and offsetY land near 30 and 40 after the int casts truncate. Each
                    // axis is checked against 150 on its own.
                    int newHeight = ClipartView.this.startHeight + (offsetY * 2);
                    int newWidth = ClipartView.this.startWidth + (offsetX * 2);
                    if (newHeight > 150) {
                        ClipartView.this.layoutParams.height = newHeight;
                        ClipartView.this.layoutParams.topMargin = ClipartView.this.startTopMargin - offsetY;
                    }
                    if (newWidth > 150) {
                        ClipartView.this.layoutParams.width = newWidth;
                        ClipartView.this.layoutParams.leftMargin = ClipartView.this.startLeftMargin - offsetX;
                    }
                    ClipartView.this.container.setLayoutParams(ClipartView.this.layoutParams);
                    ClipartView.this.container.performLongClick();
                }
                return true;
            }
        });
        this.rotateButton.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ClipartView.this.frozen) {
                    return ClipartView.this.frozen;
                }
                ClipartView.this.layoutParams = (LayoutParams) ClipartView.this.container.getLayoutParams();
                ClipartView.this.parentLayout = (RelativeLayout) ClipartView.this.getParent();
                int[] parentLocation = new int[2];
                ClipartView.this.parentLayout.getLocationOnScreen(parentLocation);
                // Touch points are converted to the parent's coordinates by subtracting its screen
                // position, matching the margin space in which the center is computed.
                int rawX = ((int) motionEvent.getRawX()) - parentLocation[0];
                int rawY = ((int) motionEvent.getRawY()) - parentLocation[1];
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ClipartView.this.container.invalidate();
                    ClipartView.this.startRotation = ClipartView.this.container.getRotation();
                    // The center is the margins plus half the current size; the y difference is
                    // flipped (center minus touch), so angles follow the counterclockwise atan2
                    // convention with y pointing up.
                    ClipartView.this.centerX = ClipartView.this.layoutParams.leftMargin + (ClipartView.this.getWidth() / 2);
                    ClipartView.this.centerY = ClipartView.this.layoutParams.topMargin + (ClipartView.this.getHeight() / 2);
                    ClipartView.this.touchOffsetX = rawX - ClipartView.this.centerX;
                    ClipartView.this.touchOffsetY = ClipartView.this.centerY - rawY;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // angle between the initial touch and the current one, around the view's center
                    rawX = (int) (Math.toDegrees(Math.atan2((double) ClipartView.this.touchOffsetY, (double) ClipartView.this.touchOffsetX)) - Math.toDegrees(Math.atan2((double) (ClipartView.this.centerY - rawY),
                            (double) (rawX - ClipartView.this.centerX))));
                    // The result is the start angle minus the current angle, so a clockwise finger
                    // motion gives a positive value, matching setRotation's clockwise direction: a
                    // touch starting right of center (0 degrees) and moved straight below it (-90)
                    // gives 90. The angle is truncated to whole degrees and held in rawX; negative
                    // results get 360 added, and the sum with startRotation is taken mod 360.
                    if (rawX < 0) {
                        rawX += 360;
                    }
                    ClipartView.this.container.setRotation(((float) rawX + ClipartView.this.startRotation) % 360.0f);
                }
                return true;
            }
        });
        this.deleteButton.setOnClickListener(new OnClickListener() {
            // Delete first lets the parent run its click handling and then detaches this view from
            // it; frozen views ignore the tap.
            public void onClick(View view) {
                if (!ClipartView.this.frozen) {
                    ClipartView.this.parentLayout = (RelativeLayout) ClipartView.this.getParent();
                    ClipartView.this.parentLayout.performClick();
                    ClipartView.this.parentLayout.removeView(ClipartView.this.container);
                }
            }
        });
        this.flipButton.setOnClickListener(new OnClickListener() {
            // Mirrors only the image, not the container, so the handles stay where they are; any
            // scaleX other than exactly 1 becomes 1. This handle does not check the frozen flag.
            public void onClick(View view) {
                if (ClipartView.this.clipartImage.getScaleX() == 1.0f) {
                    ClipartView.this.clipartImage.setScaleX(-1.0f);
                } else {
                    ClipartView.this.clipartImage.setScaleX(1.0f);
                }
            }
        });
    }

    /**
     * Hides the handles and the border but leaves the image; INVISIBLE keeps their space in the
     * layout.
     */
    public void hideControls() {
        this.deleteButton.setVisibility(View.INVISIBLE);
        this.rotateButton.setVisibility(View.INVISIBLE);
        this.scaleButton.setVisibility(View.INVISIBLE);
        this.scaleRightButton.setVisibility(View.INVISIBLE);
        this.scaleBothButton.setVisibility(View.INVISIBLE);
        this.flipButton.setVisibility(View.INVISIBLE);
        this.borderView.setVisibility(View.INVISIBLE);
    }

    /**
     * The same toggle as the flip handle; flipVertical below does the same on scaleY.
     */
    public void flipHorizontal() {
        if (this.clipartImage.getScaleX() == 1.0f) {
            this.clipartImage.setScaleX(-1.0f);
        } else {
            this.clipartImage.setScaleX(1.0f);
        }
    }

    public void flipVertical() {
        if (this.clipartImage.getScaleY() == 1.0f) {
            this.clipartImage.setScaleY(-1.0f);
        } else {
            this.clipartImage.setScaleY(1.0f);
        }
    }

    /**
     * Shows the border and the delete, rotate and three scale handles, but sets the flip handle
     * invisible, so flipping goes through flipHorizontal.
     */
    public void showControls() {
        this.deleteButton.setVisibility(View.VISIBLE);
        this.rotateButton.setVisibility(View.VISIBLE);
        this.scaleButton.setVisibility(View.VISIBLE);
        this.flipButton.setVisibility(View.INVISIBLE);
        this.borderView.setVisibility(View.VISIBLE);
        this.scaleBothButton.setVisibility(View.VISIBLE);
        this.scaleRightButton.setVisibility(View.VISIBLE);
    }

    public ImageView getImageView() {
        return this.clipartImage;
    }

    /**
     * Reads the image view's alpha, not the container's.
     */
    public float getOpacity() {
        return this.clipartImage.getAlpha();
    }

    /**
     * Turns the image gray and then adds the color: each output channel is 0.33 times (r + g + b)
     * plus that channel of color, and alpha passes through unchanged. A mid-gray pixel (90, 90,
     * 90) tinted with (200, 0, 0) becomes about (289 clamped to 255, 89, 89). The old filter is
     * cleared first, the color is stored in the tag, and long-click handling fires. The image must
     * already have a drawable.
     */
    public void setColor(int color) {
        this.clipartImage.getDrawable().setColorFilter(null);
        this.clipartImage.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33f, 0.33f, 0.33f, 0.0f, Color.red(color), 0.33f, 0.33f, 0.33f, 0.0f,
                Color.green(color), 0.33f, 0.33f, 0.33f, 0.0f, Color.blue(color), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        this.clipartImage.setTag(color);
        this.container.performLongClick();
    }

    /**
     * true shows the handles and border, false hides them; the image stays visible either way.
     */
    public void setInEdit(boolean inEdit) {
        if (inEdit) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * Replaces both the stored bitmap and the shown image; setColor's filter was set on the
     * previous drawable, so the new image shows untinted until setColor runs again.
     */
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.clipartImage.setImageBitmap(bitmap);
    }
}
