/*
 * Lets the user trace a freehand closed outline over an image and turns it into a sticker cut.
 * onSizeChanged must run first: its one-time setup fits a working copy of the image to the view
 * and creates the lists, paints and matrices that onTouch and onDraw use. In cut mode onTouch
 * stores finger points in the static pathPoints list, in unpanned view coordinates, and pushes a
 * snapshot into pathHistory at each stroke start for undo; in pan mode it moves and zooms two
 * matrix pairs, one placing the image and one placing the path. Releasing near the first point
 * closes the path and opens a dialog where a MaskedStickerView previews the feathered cut and
 * saves it as a StickerData. onDraw paints the image and the dashed path and, while a stroke is
 * drawn with the preference on, a loupe showing the area under the finger.
 */
package com.galravo.makerforwhatsapp.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.activity.EditStickerActivity;
import com.galravo.makerforwhatsapp.activity.FreeCutActivity;
import com.galravo.makerforwhatsapp.model.StickerData;

import java.util.ArrayList;
import java.util.List;

public class FreeCutView extends View implements View.OnTouchListener {
    /**
     * Values of mode: CutMode records the outline, PanMode moves and zooms image and path
     * together.
     */
    private static final int CutMode = 0;
    private static final int PanMode = 1;

    /**
     * Outline points in the view's unpanned coordinates; being static, getPathPositionInt can read
     * them without an instance. setup, clear and undo each replace the list object.
     */
    public static List<PathPoint> pathPoints;
    /**
     * Undo stack of point-list snapshots: one pushed at each stroke's ACTION_DOWN, one by
     * finishStroke before the closing point is appended.
     */
    public static List<List<PathPoint>> pathHistory;
    /**
     * Scale from workBitmap pixels to the screen in the fitted, unpanned state, set by
     * onSizeChanged.
     */
    public static float viewScale;
    /**
     * Fit factor last computed by scaleBitmap.
     */
    public static float tempScale;
    /**
     * Screen offset of the fitted image's top-left corner, centring it in the view.
     */
    public static float offsetX;
    public static float offsetY;
    /**
     * Ratio of workBitmap to originalBitmap size, set when the final dialog opens; this class only
     * writes it.
     */
    public static float fitScale;
    public SharedPreferences prefs;
    public Bitmap workBitmap;
    /**
     * Either CutMode or PanMode; onTouch handles an event under the cut branch, the pan branch, or
     * neither.
     */
    public int mode = 0;
    /**
     * Unscaled image passed to the constructor; the feather preview cuts from it, while workBitmap
     * is the fitted copy shown on screen.
     */
    public Bitmap originalBitmap;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public MaskedStickerView featherView;
    public boolean advanceEdit;
    /**
     * When true, the next loupe frame swaps maskBitmap for a blank, border-padded buffer; onDraw
     * then clears the flag.
     */
    public boolean bufferDirty;
    /**
     * Most recent point stored by addImagePoint.
     */
    PathPoint pendingPoint;
    Context context;
    /**
     * baseMatrix draws workBitmap and pathMatrix draws the outline; after every pan-mode event
     * onTouch copies drawMatrix and previewMatrix into them.
     */
    private Matrix baseMatrix;
    private Matrix pathMatrix;
    private Matrix shaderMatrix;
    private Matrix overlayShaderMatrix;
    private Matrix overlayMatrix;
    /**
     * Cached getValues of previewMatrix and drawMatrix, read by addImagePoint, the bounds check in
     * onTouch and the loupe offsets in onDraw.
     */
    private float[] previewValues = new float[9];
    private float[] drawValues = new float[9];
    /**
     * Dashed stroke for the on-screen outline, coloured from the color_cut_dot preference (white
     * by default).
     */
    private Paint cutPaint;
    private boolean drawing;
    private Paint strokePaint;
    private int circleRadius;
    private int dotColor;
    /**
     * Screen position of the outline's first touch, which isNearStart compares later touches
     * against; anchorSet says whether it holds a valid point.
     */
    private PathPoint anchorPoint = null;
    private boolean anchorSet = false;
    private boolean initialized = false;
    private int featherLevel = 10;
    private BitmapDrawable tileDrawable;
    /**
     * drawMatrix maps workBitmap pixels to the screen and starts equal to baseMatrix;
     * previewMatrix maps stored points to the screen and starts as identity. Pan gestures apply
     * the same translate and scale to both, so drawMatrix's scale stays viewScale times
     * previewMatrix's. The saved copies hold their values at gesture start.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix savedDrawMatrix = new Matrix();
    private Matrix previewMatrix = new Matrix();
    private Matrix savedPreviewMatrix = new Matrix();
    /**
     * 0 idle, 1 one-finger drag, 2 two-finger pinch.
     */
    private int touchMode = 0;
    private PointF lastTouch = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance when the pinch began; the zoom factor is the current distance divided by
     * this.
     */
    private float startSpread = 1f;
    private boolean twoFingerTriggered;
    private float[] pointerCoords = null;
    /**
     * Time of the last cut-mode ACTION_DOWN; a second finger within doubleTapWindow ms (1000) of
     * it turns the stroke into a pan.
     */
    private long lastTapTime = 0;
    private int doubleTapWindow = 1000;

    public boolean editable = true;


    /**
     * Shader over a copy of workBitmap padded by a black border of borderWidth pixels on every
     * side; outerShaderPaint fills the loupe with it.
     */
    private BitmapShader maskShader;
    private Paint outerShaderPaint;
    private Paint innerShaderPaint;
    /**
     * Stroke buffer for the loupe: the outline is drawn into it in units of 1/viewScale screen
     * pixels and shown through innerShaderPaint.
     */
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    /**
     * Screen centre of the loupe, chosen in onTouch from where the finger is.
     */
    private float loupeX, loupeY;
    private float borderWidth;
    private boolean showGlass;

    /**
     * Keeps the passed bitmap as originalBitmap and edits a mutable copy. If the copy runs out of
     * memory the activity is finished and workBitmap stays null, which makes onSizeChanged and
     * onDraw do nothing.
     */
    public FreeCutView(Context context, Bitmap imageBitmap, Uri imageUri) {
        super(context);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);

        try {
            workBitmap =
                    imageBitmap.copy(imageBitmap.getConfig(), true);
            originalBitmap = imageBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(
                    context,
                    context.getString(R.string.error_load_image),
                    Toast.LENGTH_SHORT
            ).show();
            ((Activity) context).finish();
        }
        mode = CutMode;
    }

    /**
     * Euclidean distance between pointers 0 and 1; only valid while at least two pointers are
     * down, since getX(1) needs a second pointer.
     */
    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Scales bm uniformly by the smaller of the two view/bitmap ratios, so the whole bitmap fits,
     * and leaves that factor in tempScale. Example: 2000x1000 into a 1080x1920 view gives 0.54
     * against 1.92, so 0.54 and a 1080x540 result. Filtering is off, so pixels are sampled without
     * smoothing. Note the height-then-width parameter order.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int viewHeight, int viewWidth) {
        int bwidth = bm.getWidth();
        int bheight = bm.getHeight();
        float scaleWidth = ((float) viewWidth) / bwidth;
        float scaleHeight = ((float) viewHeight) / bheight;
        Matrix matrix = new Matrix();
        if (scaleWidth < scaleHeight) {
            tempScale = scaleWidth;
        } else {
            tempScale = scaleHeight;
        }

        matrix.postScale(tempScale, tempScale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm,
                0, 0, bwidth, bheight, matrix,
                false);
        return resizedBitmap;
    }

    /**
     * Shallow copy: a new list of the same PathPoint objects. That suffices for snapshots because
     * this class never changes a point after adding it to a list.
     */
    private List<PathPoint> copyPoints(List<PathPoint> points) {
        List<PathPoint> copy = new ArrayList<>(points.size());
        for (PathPoint p : points) {
            copy.add(p);
        }
        return copy;
    }

    // Initializes the view and input
    private void setup(int width, int height) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Integer.parseInt(prefs.getString("image_quality", "90"));
        // Whether the loupe appears while drawing.
        showGlass = prefs.getBoolean("show_glass_cut", true);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diagmonds);
        tileDrawable = new BitmapDrawable(getResources(), bitmap);

        // From here on workBitmap is the fitted copy, so imageWidth, viewScale and every stored
        // point refer to it, not to originalBitmap.
        workBitmap = scaleBitmap(workBitmap, height, width);

        // Marks setup as done so later size changes never fit the image a second time.
        initialized = true;
        tileDrawable.setBounds(0, 0, viewWidth, viewHeight);
        tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        dotColor = prefs.getInt("color_cut_dot", Color.WHITE);

        cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutPaint.setStyle(Paint.Style.STROKE);
        cutPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        cutPaint.setStrokeJoin(Paint.Join.ROUND);
        cutPaint.setStrokeCap(Paint.Cap.ROUND);
        cutPaint.setAntiAlias(true);
        cutPaint.setStrokeWidth(11);
        cutPaint.setColor(dotColor);

        setOnTouchListener(this);

        // Fresh empty outline and history; setup runs once, so later resets go through clear and
        // undo.
        pathPoints = new ArrayList<>();
        pathHistory = new ArrayList<>();
        shaderMatrix = new Matrix();
        overlayShaderMatrix = new Matrix();

        borderWidth = 1;

        // Copy of workBitmap with a black border of borderWidth on every side, used as the loupe's
        // image shader; onDraw subtracts the border when aligning it. If allocation throws, the
        // activity is finished.
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(workBitmap.getWidth() + Math.round(borderWidth * 2),
                    workBitmap.getHeight() + Math.round(borderWidth * 2), workBitmap.getConfig());
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) context).finish();
        }
        Canvas canvas = new Canvas(b);
        Paint p = new Paint();
        Matrix m = new Matrix();
        m.postTranslate(borderWidth, borderWidth);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(workBitmap, m, p);
        maskShader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        outerShaderPaint = new Paint();
        outerShaderPaint.setShader(maskShader);

        // Starts with the same shader, but onDraw replaces it each loupe frame with one over
        // maskBitmap.
        innerShaderPaint = new Paint();
        innerShaderPaint.setShader(maskShader);


        // Same dashed style as cutPaint, used to draw the outline into maskBitmap.
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(11);
        strokePaint.setColor(dotColor);

        baseMatrix = new Matrix();
        overlayMatrix = new Matrix();
        pathMatrix = new Matrix();
        anchorSet = false;

    }

    // Midpoint between two points
    private void midpoint(PointF mid, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        mid.set(x / 2, y / 2);
    }

    // Add a point to a list of points
    private void addImagePoint(List<PathPoint> list, PathPoint point) {
        // Maps a screen touch back to the view before any pan or zoom by inverting previewMatrix,
        // which the pan code only scales and translates. With scale 2 and translation 100, screen
        // x 300 becomes x 100. onDraw draws the points through the same matrix, and
        // MaskedStickerView takes off offsetX/Y and viewScale to reach image pixels.
        previewMatrix.getValues(previewValues);

        // A zero scale cannot be inverted, so such a touch is dropped instead of dividing by zero.
        if (previewValues[Matrix.MSCALE_X] != 0 && previewValues[Matrix.MSCALE_Y] != 0) {
            pendingPoint = new PathPoint();
            pendingPoint.pointX =
                    (point.pointX - previewValues[Matrix.MTRANS_X])
                            / previewValues[Matrix.MSCALE_X];
            pendingPoint.pointY =
                    (point.pointY - previewValues[Matrix.MTRANS_Y])
                            / previewValues[Matrix.MSCALE_Y];

            list.add(pendingPoint);
        }
    }

    // Check if point is near anchor point
    private boolean isNearStart(PathPoint anchor, PathPoint point) {
        // True when anchor lies strictly inside a 30-pixel box centred on point, with bounds
        // truncated to int, and the outline already has 10 or more points. Example: point
        // (100,100) gives 85..115, so an anchor at (110,90) is near and one at (115,100) is not.
        // Both arguments are screen coordinates.
        int minY = (int) (point.pointY - 15);
        int maxY = (int) (point.pointY + 15);
        int minX = (int) (point.pointX - 15);
        int maxX = (int) (point.pointX + 15);

        return !(
                (minX >= anchor.pointX) || (anchor.pointX >= maxX)
                        || (minY >= anchor.pointY) || (anchor.pointY >= maxY)
        )
                && pathPoints.size() >= 10;
    }

    // Angle between two points
    private float angle(MotionEvent event) {
        // Direction of the line from pointer 1 to pointer 0 in degrees, from -180 to 180, via
        // atan2.
        float delta_x = event.getX(0) - event.getX(1);
        float delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Get integer bounding box of path
    public static int[] getPathPositionInt() {
        // The maxima start at Float.MIN_VALUE, the smallest positive float, so the result assumes
        // non-negative coordinates. With an empty list x and y come out as Integer.MAX_VALUE and
        // x2, y2 as 0.
        float maxX = Float.MIN_VALUE;
        float minX = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;

        for (int i = 0; i < pathPoints.size(); i++) {
            PathPoint point = pathPoints.get(i);
            if (point.pointX > maxX) {
                maxX = point.pointX;
            }
            if (point.pointX < minX) {
                minX = point.pointX;
            }
            if (point.pointY > maxY) {
                maxY = point.pointY;
            }
            if (point.pointY < minY) {
                minY = point.pointY;
            }
        }

        int x = (Math.round(minX));
        int y = (Math.round(minY));
        int x2 = (Math.round(maxX));
        int y2 = (Math.round(maxY));
        int w = (Math.round(maxX - minX));
        int h = (Math.round(maxY - minY));

        // Order: left, top, right, bottom, width, height, in stored unpanned coordinates. Each is
        // rounded on its own, so width can differ from x2 - x: min 10.4 and max 20.6 give x 10, x2
        // 21 but width 10.
        return new int[]{x, y, x2, y2, w, h};
    }

    // Trigger saving selection
    private void requestFinalCut() {
        showFinalCutDialog();
    }

    // Shows the feather preview dialog for the finished cut
    public void showFinalCutDialog() {
        // Frees the loupe buffer; undo and clear allocate a new one before the loupe can draw
        // again.
        maskBitmap.recycle();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_PROGRESS);

        dialog.setContentView(R.layout.dialog_final_cut);
        dialog.setCancelable(true);
        // How much smaller workBitmap is than the original: a 1080x540 copy of a 2000x1000 image
        // gives 0.54 on both axes.
        float scalex = (float) workBitmap.getWidth() / originalBitmap.getWidth();
        float scaley = (float) workBitmap.getHeight() / originalBitmap.getHeight();
        fitScale = Math.min(scalex, scaley);


        LinearLayout containerFacePreview = (LinearLayout) dialog.findViewById(R.id.containerFacePreview);

        // The preview cuts from originalBitmap with the blur starting at featherLevel (10 unless
        // changed).
        featherView = new MaskedStickerView(context, originalBitmap, featherLevel);
        containerFacePreview.addView(featherView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        SeekBar sbFeatherLevel = (SeekBar) dialog.findViewById(R.id.sbFeatherLevel);

        sbFeatherLevel.setProgress(featherLevel);
        sbFeatherLevel.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    int lastProgress = 0;

                    public void onProgressChanged(
                            SeekBar seekBar,
                            int progress,
                            boolean fromUser
                    ) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                        lastProgress = seekBar.getProgress();
                    }

                    // The blur is recomputed once per drag, when the finger lifts, and only if the
                    // value changed.
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (seekBar.getProgress() == lastProgress) return;
                        featherView.setBlurRadius(seekBar.getProgress());
                    }
                }
        );
        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancel leaves the outline closed and locked; undo pops the snapshot
                        // finishStroke took and reopens it.
                        dialog.cancel();
                    }
                }
        );

        Button buttonSave = (Button) dialog.findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();

                        StickerData sticker = new StickerData();
                        // The sticker is built from what the preview holds: its outline path, its
                        // source bitmap and its cut output.
                        Path outline = featherView.getPath();
                        Bitmap source = featherView.sourceBitmap;
                        Bitmap image = featherView.outputBitmap;

                        sticker.setOriginalBitmap(source);
                        sticker.setImage(image);
                        sticker.setOutline(outline);
                        sticker.setShapeType(4);
                        // The finished sticker goes through the static
                        // StickerPackLoader.currentSticker. When editing, the result is returned,
                        // otherwise the editor is started.
                        StickerPackLoader.currentSticker = sticker;
                        // context must be a FreeCutActivity, or these casts throw. In edit mode
                        // the output bitmap is also published through stickerBitmap before
                        // returning.
                        if (((FreeCutActivity) context).isEditSticker) {
                            StickerPackLoader.stickerBitmap = featherView.outputBitmap;
                            ((FreeCutActivity) context).setResult(Activity.RESULT_OK);
                            ((FreeCutActivity) context).finish();
                        } else {
                            Intent intent = new Intent(context, EditStickerActivity.class);
                            intent.putExtra("isTryIcon", ((FreeCutActivity) context).isTryIcon);
                            ((FreeCutActivity) context).startActivityForResult(intent, StickerPackLoader.editStickerRequest);

                        }
                    }
                }
        );
        Button buttonAdvanceEdit = (Button) dialog.findViewById(R.id.buttonAdvanceEdit);
        buttonAdvanceEdit.setVisibility(View.GONE);
        buttonAdvanceEdit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        advanceEdit = true;
                    }
                }
        );
        dialog.show();
        // Sizes the dialog window to this view's size, after show().
        dialog.getWindow().setLayout(viewWidth, viewHeight);
    }

    // Draws the image, the cut path and the magnifier loupe
    @Override
    public void onDraw(Canvas canvas) {


        // Nothing to draw until the constructor's copy succeeded and setup created the matrices.
        if (workBitmap == null || baseMatrix == null) return;

        canvas.drawBitmap(workBitmap, baseMatrix, null);
        Path path = new Path();
        boolean first = true;
        // Builds a smoothed outline from pairs of points: an even index is the control point and
        // the next index the end point. With five points p0..p4 this gives moveTo p0, quadTo(p2,
        // p3), lineTo p4.
        for (int i = 0; i < pathPoints.size(); i += 2) {

            PathPoint point = pathPoints.get(i);
            if (first) {
                path.moveTo(point.pointX, point.pointY);
                first = false;
            } else if (i < pathPoints.size() - 1) {
                PathPoint next = pathPoints.get(i + 1);
                path.quadTo(point.pointX, point.pointY, next.pointX, next.pointY);
            } else {
                // lastPoint is also set on ACTION_UP in onTouch.
                lastPoint = pathPoints.get(i);
                path.lineTo(point.pointX, point.pointY);
            }
        }
        // Stored points are unpanned, so pathMatrix (a copy of previewMatrix) moves them onto the
        // current pan and zoom.
        path.transform(pathMatrix);

        canvas.drawPath(path, cutPaint);

        // The loupe draws only during a cut stroke, with the preference on and the outline still
        // open.
        if (drawing && mode == CutMode && showGlass && editable) {

            overlayMatrix.reset();

            // Brings the screen-space path into maskBitmap's units of 1/viewScale screen pixels;
            // overlayShaderMatrix scales it back up.
            overlayMatrix.postScale(1f / viewScale, 1f / viewScale);

            path.transform(overlayMatrix);

            if (bufferDirty) {
                if (!maskBitmap.isRecycled()) {
                    maskBitmap.recycle();
                }
                try {
                    maskBitmap = Bitmap.createBitmap(
                            Math.round(viewWidth / viewScale) + Math.round(borderWidth * 2),
                            Math.round(viewHeight / viewScale) + Math.round(borderWidth * 2),
                            Bitmap.Config.ARGB_8888
                    );
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Toast.makeText(
                            context,
                            R.string.error_while_drawing,
                            Toast.LENGTH_SHORT
                    ).show();
                    ((Activity) context).finish();
                }
                maskCanvas = new Canvas(maskBitmap);
                bufferDirty = false;
            }

            // The whole path is drawn again each frame; dashes already drawn stay in the buffer
            // until undo, clear or bufferDirty replace it.
            maskCanvas.drawPath(path, strokePaint);

            // A new shader each frame, since maskBitmap may have been replaced.
            innerShaderPaint.setShader(new BitmapShader(maskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            shaderMatrix.reset();
            // shaderMatrix maps the padded image to the screen like drawMatrix, then shifts it so
            // the image pixel under currentPoint lands at the loupe centre, minus the border times
            // the current scale to cancel the padding. Example: scale 1, finger (600,900), loupe
            // (301,301) give a shift of (-300,-600).
            shaderMatrix.set(drawMatrix);

            shaderMatrix.postTranslate(
                    -currentPoint.pointX + loupeX - previewValues[0] * borderWidth,
                    -currentPoint.pointY + loupeY - borderWidth * previewValues[4]
            );

            outerShaderPaint.getShader().setLocalMatrix(shaderMatrix);

            overlayShaderMatrix.reset();
            overlayShaderMatrix.postScale(viewScale, viewScale);
            // Same shift for the stroke buffer after scaling it back by viewScale, so the outline
            // lines up with the image inside the loupe.
            overlayShaderMatrix.postTranslate(-currentPoint.pointX + loupeX, -currentPoint.pointY + loupeY);

            innerShaderPaint.getShader().setLocalMatrix(overlayShaderMatrix);

            // Image first, then the outline over it, a white rim, and a small red ring marking the
            // touch point. The loupe shows the area under the finger at screen scale, moved to a
            // corner.
            canvas.drawCircle(loupeX, loupeY, circleRadius, outerShaderPaint);
            canvas.drawCircle(loupeX, loupeY, circleRadius, innerShaderPaint);

            Paint rayPaint = new Paint();
            rayPaint.setStyle(Paint.Style.STROKE);
            rayPaint.setStrokeWidth(6);
            rayPaint.setColor(Color.WHITE);
            canvas.drawCircle(loupeX, loupeY, circleRadius, rayPaint);

            Paint po = new Paint();
            po.setStyle(Paint.Style.STROKE);
            po.setColor(Color.RED);
            po.setStrokeWidth(4);
            Log.e("TAG", "onDraw: " + loupeX + "  " + loupeY);
            canvas.drawCircle(loupeX, loupeY, 18, po);
        }
    }

    // Set up layout, image, matrices, rendering of screen
    @Override
    public void onSizeChanged(int newWidth, int newHeight,
                              int oldWidth ,int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // rendering image
        if (workBitmap != null) {
            // setup fits workBitmap only on the first size; later calls reuse the fitted copy.
            if (!initialized){
                setup(newWidth, newHeight);
            }

            // dimensions for image and view
            imageWidth = workBitmap.getWidth();
            imageHeight = workBitmap.getHeight();
            viewWidth = newWidth;
            viewHeight = newHeight;
            // Since setup already fitted workBitmap, the first size gives a scale near 1: a
            // 1080x540 copy in 1080x1920 gives scaleX 1 and scaleY 3.56, so viewScale 1.
            float scaleX = (float) viewWidth / imageWidth;
            float scaleY = (float) newHeight / imageHeight;
            // scaling image as necessary to always fit
            if (scaleX < scaleY) {
                viewScale = scaleX;
            } else {
                viewScale = scaleY;
            }
            // Centres the image along its shorter axis. A 1000x500 image in a 1080x1920 view gives
            // viewScale 1.08 and offsetY (1920 - 540) / 2 = 690.
            if (imageWidth > imageHeight) {

                offsetX = 0;

                offsetY =
                        ((float) viewHeight
                                - (float) workBitmap.getHeight() * viewScale)
                                / 2;
            } else {

                offsetX =
                        ((float) viewWidth
                                - (float) workBitmap.getWidth() * viewScale)
                                / 2;
                offsetY = 0;
            }

            // Loupe radius is a seventh of the longer side: 1920 gives 274.
            if (newWidth > newHeight){
                circleRadius = newWidth / 7;
            } else {
                circleRadius = newHeight / 7;
            }


            // Fresh unpadded loupe buffer covering the whole view in 1/viewScale units.
            maskBitmap = Bitmap.createBitmap(Math.round(viewWidth/viewScale), Math.round(newHeight/viewScale),
                    Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            // baseMatrix and drawMatrix return to the fitted, centred position, and the cached
            // value arrays are refreshed because onTouch and addImagePoint read them.
            baseMatrix.reset();
            baseMatrix.postScale(viewScale, viewScale);
            baseMatrix.postTranslate(offsetX, offsetY);
            drawMatrix.set(baseMatrix);
            drawMatrix.getValues(drawValues);
            previewMatrix.getValues(previewValues);


        }
    }

    // Handle input gestures
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch coordinates truncated to whole pixels.
        PathPoint curPoint = new PathPoint();
        curPoint.pointX = (int) event.getX();
        curPoint.pointY = (int) event.getY();
        if (mode == CutMode) {

            // check if coordinate isn't outside image bounds
            if (curPoint.pointX > drawValues[Matrix.MTRANS_X]
                    && curPoint.pointX <
                    drawValues[Matrix.MTRANS_X] + imageWidth
                            * drawValues[Matrix.MSCALE_X]) {
                if (curPoint.pointY > drawValues[Matrix.MTRANS_Y]
                        && curPoint.pointY <
                        drawValues[Matrix.MTRANS_Y] + imageHeight
                                * drawValues[Matrix.MSCALE_Y]) {

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    // A touch in the right half of the display, or below the image's vertical
                    // middle, puts the loupe top-left; a touch in the upper-left part puts it
                    // top-right. With radius 274 the centre sits 301 px in from the edges.
                    if (curPoint.pointX > (float) width / 2) {
                        loupeX = circleRadius + circleRadius / 10;
                        loupeY = circleRadius + circleRadius / 10;
                        Log.e("TAG", "onTouch: if" + loupeX + "  " + loupeY);
                    } else if (curPoint.pointY > offsetY + imageHeight*viewScale / 2) {
                        loupeX = circleRadius + circleRadius / 10;
                        loupeY = circleRadius + circleRadius / 10;
                    } else {
                        loupeY = circleRadius + circleRadius / 10;
                        loupeX = viewWidth - circleRadius - circleRadius / 10;
                        Log.e("TAG", "onTouch: else" + loupeX + "  " + loupeY);

                    }
                    // currentPoint stays in screen coordinates; onDraw centres the loupe on it.
                    currentPoint = curPoint;

                    if (editable) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // One snapshot per stroke, taken before its first point, so undo
                            // removes a whole stroke.
                            pathHistory.add(copyPoints(pathPoints));

                            lastTapTime = SystemClock.uptimeMillis();
                        }

                        // Once the outline has 10 points, touches inside the anchor's box are not
                        // stored, so the closing region does not fill with extra points.
                        if (!anchorSet || !isNearStart(anchorPoint, curPoint)) {

                            addImagePoint(pathPoints, curPoint);
                        }
                        if (!anchorSet) {
                            // anchorPoint is the unmapped screen touch, unlike the stored points.
                            anchorPoint = curPoint;
                            anchorSet = true;
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN ||
                            event.getAction() == MotionEvent.ACTION_MOVE)
                        drawing = true;
                    else if (event.getAction() == MotionEvent.ACTION_UP) {

                        lastPoint = curPoint;
                        // The outline closes when a stroke is released near the anchor with more
                        // than 12 points; otherwise it stays open for another stroke.
                        if (editable && pathPoints.size() > 12 &&
                                isNearStart(anchorPoint, lastPoint)) {
                            finishStroke();
                        }
                        drawing = false;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                    ) {
                        drawing = false;
                    }

                    // a second finger shortly after touch down switches to pan mode
                    if (event.getPointerCount() == 2 &&
                            SystemClock.uptimeMillis() - lastTapTime <
                                    doubleTapWindow
                    ) {
                        ((FreeCutActivity) context).setViewMode(PanMode);
                        // undo restores the snapshot from this stroke's ACTION_DOWN, dropping the
                        // points the first finger added.
                        if (editable) {
                            undo();
                        }
                        drawing = false;
                        // Marks a two-finger switch; pan mode clears it when one pointer remains
                        // at a lift.
                        twoFingerTriggered = true;
                    }
                } else {
                    drawing = false;
                }
            } else {
                drawing = false;
            }
        }


        if (mode == PanMode) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Gesture baselines: each move restores these and applies the total offset
                    // from lastTouch, not a per-event step.
                    savedDrawMatrix.set(drawMatrix);
                    savedPreviewMatrix.set(previewMatrix);

                    lastTouch.set(event.getX(), event.getY());
                    touchMode = 1;
                    pointerCoords = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    lastTouch.set(
                            event.getX(event.getPointerCount() - 1),
                            event.getY(event.getPointerCount() - 1)
                    );
                    startSpread = spacing(event);
                    // Zoom starts only when the fingers are more than 10 px apart, which also
                    // keeps newSpread / startSpread from dividing by a tiny distance.
                    if (startSpread > 10f) {
                        savedDrawMatrix.set(drawMatrix);
                        savedPreviewMatrix.set(previewMatrix);
                        midpoint(midPoint, event);
                        lastTouch.set(midPoint.x, midPoint.y);
                        touchMode = 2;
                    }
                    pointerCoords = new float[4];
                    pointerCoords[0] = event.getX(0);
                    pointerCoords[1] = event.getX(1);
                    pointerCoords[2] = event.getY(0);
                    pointerCoords[3] = event.getY(1);
                    angle(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (twoFingerTriggered &&
                            event.getPointerCount() == 1
                    ) {
                        twoFingerTriggered = false;
                    }
                    // When one of two fingers lifts, the drag restarts from the remaining finger
                    // with new baselines so the image does not jump; otherwise the gesture ends.
                    if (event.getPointerCount() != 2) {
                        touchMode = 0;
                    } else {
                        savedDrawMatrix.set(drawMatrix);
                        savedPreviewMatrix.set(previewMatrix);
                        int pIdx = event.getActionIndex();
                        int pIdxOther = (pIdx == 0) ? 1 : 0;
                        lastTouch.set(
                                event.getX(pIdxOther),
                                event.getY(pIdxOther)
                        );
                        touchMode = 1;
                    }
                    pointerCoords = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        drawMatrix.set(savedDrawMatrix);
                        previewMatrix.set(savedPreviewMatrix);
                        float dx = event.getX() - lastTouch.x;
                        float dy = event.getY() - lastTouch.y;
                        drawMatrix.postTranslate(dx, dy);
                        previewMatrix.postTranslate(dx, dy);
                    } else if (touchMode == 2) {
                        float newSpread = spacing(event);
                        if (newSpread > 10f) {
                            drawMatrix.set(savedDrawMatrix);
                            previewMatrix.set(savedPreviewMatrix);
                            // Scales about the pinch-start midpoint, then follows the midpoint's
                            // movement. Example: fingers going from 200 to 300 px apart zoom by
                            // 1.5.
                            float scale = newSpread / startSpread;
                            drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            previewMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                            midpoint(midPoint, event);
                            drawMatrix.postTranslate(midPoint.x - lastTouch.x, midPoint.y - lastTouch.y);
                            previewMatrix.postTranslate(midPoint.x - lastTouch.x, midPoint.y - lastTouch.y);

                            drawMatrix.getValues(drawValues);
                            previewMatrix.getValues(previewValues);
                            // Clamps zoom to 0.5..25 times the fitted size: a corrective
                            // post-scale about the new midpoint sets previewMatrix's scale to the
                            // limit and drawMatrix's to viewScale times it, keeping image and path
                            // aligned. Example: preview scale 0.4 is multiplied by 1.25 to reach
                            // 0.5.
                            if (previewValues[0] <= 0.5f) {
                                drawMatrix.postScale(
                                        viewScale * 0.5f / drawValues[Matrix.MSCALE_X],
                                        viewScale * 0.5f / drawValues[Matrix.MSCALE_Y],
                                        midPoint.x, midPoint.y
                                );
                                previewMatrix.postScale(
                                        0.5f / previewValues[Matrix.MSCALE_X],
                                        0.5f / previewValues[Matrix.MSCALE_Y],
                                        midPoint.x, midPoint.y
                                );
                            } else if (previewValues[0] >= 25f) {
                                drawMatrix.postScale(
                                        viewScale * 25f / drawValues[Matrix.MSCALE_X],
                                        viewScale * 25f / drawValues[Matrix.MSCALE_Y],
                                        midPoint.x, midPoint.y
                                );
                                previewMatrix.postScale(
                                        25f / previewValues[Matrix.MSCALE_X],
                                        25f / previewValues[Matrix.MSCALE_Y],
                                        midPoint.x, midPoint.y
                                );
                            }
                        }
                        if (pointerCoords != null) {
                            event.getPointerCount();
                        }
                    }
                    break;
            }
            // Hands the new pan to the matrices onDraw uses and refreshes the cached values for
            // the next cut-mode bounds check and point mapping.
            baseMatrix.set(drawMatrix);
            pathMatrix.set(previewMatrix);
            drawMatrix.getValues(drawValues);
            previewMatrix.getValues(previewValues);

        }

        // Every event is consumed and triggers a redraw.
        invalidate();
        return true;
    }

    /**
     * Closes the outline: locks editing, snapshots the open path so undo can reopen it, appends
     * the first point as the last, and opens the final-cut dialog. Does nothing on an empty
     * outline.
     */
    public void finishStroke() {
        if (pathPoints.size() > 0) {
            editable = false;
            pathHistory.add(copyPoints(pathPoints));
            pathPoints.add(pathPoints.get(0));
            invalidate();
            requestFinalCut();
        }
    }

    /**
     * Resets points, anchor, history and the loupe buffer and makes the view editable again; the
     * image and the current pan and zoom are kept.
     */
    public void clear() {

        pathPoints.clear();
        cutPaint.setColor(dotColor);
        cutPaint.setStyle(Paint.Style.STROKE);
        maskBitmap = Bitmap.createBitmap(Math.round(viewWidth/viewScale), Math.round(viewHeight/viewScale),
                Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        anchorPoint = null;
        anchorSet = false;
        lastPoint = null;
        currentPoint = null;
        editable = true;
        pathHistory = new ArrayList<>();
        invalidate();
    }

    /**
     * Pops the newest snapshot and makes the path editable again. The stroke buffer is rebuilt
     * blank, otherwise the undone strokes would still show in the loupe. A snapshot with no points
     * frees the anchor, so the next touch starts a new outline. With no history it does nothing.
     */
    public void undo() {
        // Local alias of the static history; the removal below changes the shared list.
        List<List<PathPoint>> pathHistory = FreeCutView.pathHistory;
        if (pathHistory != null && pathHistory.size() > 0) {
            editable = true;
            List<PathPoint> prevPoints =
                    pathHistory.get(pathHistory.size() - 1);
            pathPoints = copyPoints(prevPoints);
            // Only the flag changes; anchorPoint itself stays, so a non-empty snapshot keeps the
            // old anchor.
            anchorSet = !pathPoints.isEmpty();
            pathHistory.remove(pathHistory.size() - 1);
            // This also replaces the buffer that showFinalCutDialog recycled.
            maskBitmap = Bitmap.createBitmap(Math.round(viewWidth/viewScale), Math.round(viewHeight/viewScale),
                    Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            invalidate();
        }
    }

    /**
     * Screen position of the latest release; onDraw also sets it to a trailing even-index point.
     */
    PathPoint lastPoint = null;
    /**
     * Latest in-bounds cut-mode touch in screen coordinates, where the loupe centres; clear sets
     * it and lastPoint to null.
     */
    PathPoint currentPoint = null;
}
