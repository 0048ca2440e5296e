/*
 * A single movable, resizable image overlay. It keeps a bitmap, a Matrix that only ever receives
 * translations and uniform scales, and the bitmap's four corners plus centre in originalPoints.
 * Drawing, hit tests and bounds checks all read mappedPoints, the transformed copy of those
 * points, so every matrix change is followed by matrix.mapPoints, as translate, keepInBounds and
 * scaleToTouch do. onTouchEvent uses isPointInside and checkTouchRegion to decide whether to claim
 * a touch: a press on the bottom-right adjust icon makes moves resize about the centre, other
 * moves drag, and a quick tap on the top-left delete icon hides the sticker and fires the removed
 * listener. Getters report the mapped position, size, scale and image path.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.bean.SloganConfigBean;
import com.tordabex.home.bean.StickerBean;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.wl.tkmanager.R;

public class StickerView extends View{

    private Bitmap bitmap;
    private Bitmap deleteIcon;

    private int bitmapWidth;
    private int bitmapHeight;
    private int deleteIconWidth;
    private int deleteIconHeight;
    private int adjustIconWidth;
    private int adjustIconHeight;

    private float maxWidth = 600;
    private float maxHeight = 740;

    /**
     * Ten floats in bitmap pixels: x,y of the top-left, top-right, bottom-right and bottom-left
     * corners, then the centre, so point k sits at indices 2k and 2k+1.
     */
    private float[] originalPoints;
    /**
     * Refreshed from originalPoints through matrix after each matrix change; every on-screen
     * position in this class is read from here.
     */
    private float[] mappedPoints;

    private Paint bitmapPaint;
    private Paint framePaint;

    private Matrix matrix;

    private Point lastTouchPoint;

    private Bitmap adjustIcon;
    private Bitmap topRightIcon;
    private Bitmap bottomLeftIcon;
    private String imagePath;

    private float initialAngle;
    private float currentAngle;

    private boolean controlsVisible = true;
    private boolean removed = false;
    private boolean drawFrame = false;
    private boolean showCornerIcons = false;
    private SloganConfigBean sloganConfig;
    private Context context;

    /**
     * Added to the delete icon's position so it stays inside the view when the top-left corner
     * nears the left or top edge; set by updateOffsets.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Subtracted from the adjust icon's position, pulling it back inside when the bottom-right
     * corner nears the right or bottom edge.
     */
    private float adjustOffsetX = 0;
    private float adjustOffsetY = 0;

    /**
     * These point indices into mappedPoints, 0 for the top-left corner and 2 for the bottom-right,
     * also serve as checkTouchRegion's results.
     */
    private static final int ICON_DELETE = 0;
    private static final int ICON_ADJUST = 2;


    /**
     * Hit-test result recorded at the last ACTION_DOWN; -1 means the press was not on an icon.
     */
    private int touchMode = -1;

    public StickerView(Context context, String path) {
        super(context);
        this.context = context;
        loadBitmap(path);
    }

    public StickerView(Context context, Bitmap bitmap, SloganConfigBean sloganConfig) {
        super(context);
        this.context = context;
        this.sloganConfig = sloganConfig;
        setBitmap(bitmap);
    }

    /**
     * Returns the angle in degrees of the vector from point 2 to point 1, from asin of its x
     * share, folded by quadrant. In initLayout's call on a 100×100 bitmap the vector is (50, 50),
     * so asin(0.707) = 45 and the result is 180 - 45 = 135. A zero-length vector makes NaN and
     * returns 0.
     */
    private float angleBetween(Point targetPoint1, Point targetPoint2) {

        float vectorX = targetPoint1.x - targetPoint2.x;
        float vectorY = targetPoint1.y - targetPoint2.y;

        double vector = vectorX / Math.sqrt(vectorX * vectorX + vectorY * vectorY);

        float angle = (float) (Math.asin(vector) * 180 / Math.PI);

        if (!Float.isNaN(angle)) {
            if (vectorX >= 0 && vectorY <= 0) {

            } else if (vectorX <= 0 && vectorY <= 0) {

            } else if (vectorX <= 0 && vectorY >= 0) {
                angle = -180 - angle;
            } else if (vectorX >= 0 && vectorY >= 0) {
                angle = 180 - angle;
            } else {
                return 0;
            }
            return angle;
        }
        return 0;
    }

    /**
     * Centres the delete icon on the top-left corner and the adjust icon on the bottom-right
     * corner, each nudged by its updateOffsets shift. The optional corner icons go on the other
     * two corners, offset on both axes by adjustIconWidth/2.
     */
    private void drawIcons(Canvas canvas) {
        //删除按钮
        canvas.drawBitmap(deleteIcon, mappedPoints[ICON_DELETE * 2] - deleteIconWidth / 2 + offsetX, mappedPoints[ICON_DELETE * 2 + 1] - deleteIconHeight / 2 + offsetY, bitmapPaint);
        //调节大小按钮
        canvas.drawBitmap(adjustIcon, mappedPoints[ICON_ADJUST * 2] - adjustIconWidth / 2 - adjustOffsetX, mappedPoints[ICON_ADJUST * 2 + 1] - adjustIconHeight / 2 - adjustOffsetY, bitmapPaint);

        if (showCornerIcons) {
            canvas.drawBitmap(topRightIcon, mappedPoints[2] - adjustIconWidth / 2, mappedPoints[3] - adjustIconWidth / 2, bitmapPaint);
            canvas.drawBitmap(bottomLeftIcon, mappedPoints[6] - adjustIconWidth / 2, mappedPoints[7] - adjustIconWidth / 2, bitmapPaint);
        }
    }

    /**
     * The frame follows mappedPoints, so it always outlines the bitmap as currently transformed.
     */
    private void drawFrameLines(Canvas canvas) {

        canvas.drawLine(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3], framePaint);

        canvas.drawLine(mappedPoints[2], mappedPoints[3], mappedPoints[4], mappedPoints[5], framePaint);

        canvas.drawLine(mappedPoints[4], mappedPoints[5], mappedPoints[6], mappedPoints[7], framePaint);

        canvas.drawLine(mappedPoints[0], mappedPoints[1], mappedPoints[6], mappedPoints[7], framePaint);
    }

    /**
     * The delete test boxes an icon-sized area around the touch and asks whether the shifted
     * top-left corner falls in it. The adjust test boxes the drawn adjust icon, 5 px larger on
     * every side, with its height also taken from adjustIconWidth. Delete is tested first, so it
     * wins where both match.
     */
    private int checkTouchRegion(int x, int y){
        Rect adjustRegion = new Rect(x - adjustIconWidth/2, y-adjustIconHeight/2, x + adjustIconWidth/2, y +adjustIconHeight/2);
        if (adjustRegion.contains((int) mappedPoints[0] + (int) offsetX, (int) mappedPoints[1] + (int) offsetY)){
            return ICON_DELETE;
        }
        float padding = 5;
        Rect adjustRightRegion = new Rect((int) (mappedPoints[ICON_ADJUST * 2] - adjustIconWidth / 2 - adjustOffsetX - padding), (int) (mappedPoints[ICON_ADJUST * 2 + 1] - adjustIconWidth / 2 - adjustOffsetY - padding),
                (int) (mappedPoints[ICON_ADJUST * 2] + adjustIconWidth / 2 - adjustOffsetX + padding), (int) (mappedPoints[ICON_ADJUST * 2 + 1] + adjustIconWidth / 2 - adjustOffsetY + padding));
        if (adjustRightRegion.contains(x, y)){
            return ICON_ADJUST;
        }
        return -1;
    }

    /**
     * Points hold ints, so callers truncate coordinates before measuring.
     */
    private float distance(Point a, Point b) {
        return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    // 返回 1:按下/抬起, 2:拖动, 3:调节大小, 0:其他
    private int updateTouchMode(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The region found at press time holds for the whole gesture, so a move counts as
                // resize only when the press began on the adjust icon.
                touchMode = checkTouchRegion((int) x, (int) y);
                return 1;
            case MotionEvent.ACTION_UP:
                return 1;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == ICON_ADJUST){
                    return 3;
                }
                return 2;
        }
        return 0;
    }

    /**
     * Shifts the sticker so its top-left is not above or left of 0, its top-right x is not past
     * the width, and its bottom-right y is not past the height. Before layout, getWidth() and
     * getHeight() are 0, so SizeUtils.dp2px values stand in.
     */
    private void keepInBounds() {

        int containerWidth = getWidth() == 0 ? SizeUtils.dp2px(315) : getWidth();
        int containerHeight = getHeight() == 0 ? SizeUtils.dp2px(389) :getHeight();

        float correctiveTranslationX = 0;
        float correctiveTranslationY = 0;

        if (mappedPoints[0] < 0) {
            correctiveTranslationX = (0 - mappedPoints[0]);
        }

        // When the sticker is both left of 0 and past the right edge, the two corrections add up:
        // left -10 and right 320 in a 300 px view give 10 - 20 = -10.
        float rightXDiff = mappedPoints[2] - containerWidth;
        if (rightXDiff > 0) {
            correctiveTranslationX -= rightXDiff;
        }

        if (mappedPoints[1] < 0) {
            correctiveTranslationY = (0 - mappedPoints[1]);
        }

        float bootomYDiff = mappedPoints[5] - containerHeight;
        if (bootomYDiff > 0) {
            correctiveTranslationY -= bootomYDiff;
        }

        // The correction goes into the matrix itself, so it persists; remapping lets later reads
        // see the clamped position.
        matrix.postTranslate(correctiveTranslationX, correctiveTranslationY);
        matrix.mapPoints(mappedPoints, originalPoints);
    }

    private void setBitmap(Bitmap bitmap){
        // Stickers built from a slogan bitmap get a drawn frame; loadIcons then measures the icons
        // and lays the sticker out.
        drawFrame = true;
        this.bitmap = bitmap;
        loadIcons();
    }

    private void loadBitmap(String path) {
        drawFrame = false;
        // Keeping the source path makes getImgPath return this file instead of saving the scaled
        // copy.
        this.imagePath = path;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scale = 1f;

        if (width > maxWidth) {
            scale = maxWidth / (float) width;
        }
        if (height > maxHeight) {
            scale = maxWidth / (float) height;
        }
        // Whenever either side is too large, this final check sets the scale, dividing both sides
        // into maxWidth: 1200×800 gives min(0.5, 0.75) = 0.5 and becomes 600×400, while 500×800
        // gives min(1.2, 0.75) = 0.75 and becomes 375×600. Images within both limits are copied at
        // scale 1.
        if (width > maxWidth || height > maxHeight) {
            scale = Math.min(maxWidth / (float) width, maxWidth / (float) height);
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        LogUtils.i(this.bitmap.getWidth()+","+this.bitmap.getHeight());
        loadIcons();
    }

    /**
     * initLayout reads both icons' sizes, so they must be decoded first; the sticker starts
     * translated to (100, 100) before clamping.
     */
    private void loadIcons(){
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_logo_preview_delete);
        adjustIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_logo_preview_adjust);
        initLayout(100, 100);
    }

    /**
     * Maps the touch back into bitmap coordinates with the inverse matrix and tests it against the
     * bitmap's own size, edges excluded. If matrix maps each axis as 2v + 100, touch (300, 150)
     * maps back to (100, 25), which lies inside a 200×100 bitmap.
     */
    private boolean isPointInside(int pointX, int pointY){

        Matrix inverseM = new Matrix();
        matrix.invert(inverseM);


        float[] transformedPoint = new float[]{0, 0};
        inverseM.mapPoints(transformedPoint, new float[]{pointX, pointY});

        if (transformedPoint[0] > 0 && transformedPoint[0] < bitmap.getWidth()){
            if (transformedPoint[1] > 0 && transformedPoint[1] < bitmap.getHeight()){
                return true;
            }
        }
        return false;
    }

    /**
     * The adjust icon is pulled left by however far it would overhang the view: view width 1000,
     * right edge 990 and icon width 60 give 30 - 1000 + 990 = 20, so the icon spans 940 to 1000.
     * Near the left or top edge, the delete icon is pushed right or down the same way.
     */
    private void updateOffsets(){

        if ((getWidth() - mappedPoints[2]) < adjustIconWidth /2){
            adjustOffsetX = adjustIconWidth/2 - getWidth() + mappedPoints[2];

        }else {
            adjustOffsetX = 0;
        }
        if ((getHeight() - mappedPoints[5]) < adjustIconHeight / 2 ){
            adjustOffsetY = adjustIconHeight / 2 - getHeight() + mappedPoints[5];
        }else {
            adjustOffsetY = 0;
        }

        if (mappedPoints[ICON_DELETE * 2]< deleteIconWidth /2){
            offsetX = deleteIconWidth / 2 - mappedPoints[ICON_DELETE * 2];
        }else {
            offsetX = 0;
        }
        if (mappedPoints[ICON_DELETE * 2 + 1]< deleteIconHeight / 2){
            offsetY = deleteIconHeight / 2 - mappedPoints[ICON_DELETE * 2+ 1];
        }else {
            offsetY = 0;
        }
    }

    /**
     * Scales about the centre by the ratio of two distances from the centre: to the bottom-right
     * corner, and to where the finger's move would carry that corner. Centre (200, 200), corner
     * (300, 300) and a move of (+10, +10) give 155.6 / 141.4 = 1.1.
     */
    private void scaleToTouch(float x, float y) {

        float adjustPositionX = mappedPoints[4];
        float adjustPositionY = mappedPoints[5];
        float adjustX = x - lastTouchPoint.x + adjustPositionX;
        float adjustY = y - lastTouchPoint.y + adjustPositionY;

        float pointsDis = distance(new Point((int) adjustPositionX, (int) adjustPositionY),
                new Point((int) mappedPoints[8], (int) mappedPoints[9]));

        float pointsDis2 = distance(new Point((int) adjustX, (int) adjustY),
                new Point((int) mappedPoints[8], (int) mappedPoints[9]));

        float scaleValue = pointsDis2/pointsDis;
        Log.d("img", "scaleValue is " + scaleValue);

        // Shrinking stops once the overall scale drops below 0.3, but growing is still allowed.
        if (getScaleValue() < 0.3f && scaleValue < 1){
            return;
        }else {
            // keepInBounds is not run here; onTouchEvent's edge checks before this call limit
            // growth instead.
            matrix.postScale(scaleValue, scaleValue, mappedPoints[8], mappedPoints[9]);
            matrix.mapPoints(mappedPoints, originalPoints);
        }
    }

    /**
     * A fresh identity matrix drops any earlier scale. The centre comes from integer division, so
     * a 101 px wide bitmap gets centre x 50. The final translate places the sticker and
     * keepInBounds clamps it.
     */
    private void initLayout(float translateX, float translateY) {

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        deleteIconWidth = deleteIcon.getWidth();
        deleteIconHeight = deleteIcon.getHeight();

        adjustIconWidth = adjustIcon.getWidth();
        adjustIconHeight = adjustIcon.getHeight();

        // 四个角与中心点的坐标 (x, y)
        float[] points = new float[]{
                0,
                0,
                bitmapWidth,
                0,
                bitmapWidth,
                bitmapHeight,
                0,
                bitmapHeight,
                bitmapWidth/2,
                bitmapHeight/2,
        };

        originalPoints = points;
        mappedPoints = originalPoints.clone();

        matrix = new Matrix();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // framePaint is created only for framed stickers, and onDraw uses it only under the same
        // flag.
        if (drawFrame){
            framePaint = new Paint();
            framePaint.setColor(Color.BLACK);
            framePaint.setStrokeWidth(getResources().getDimension(R.dimen.sticker_view_frame_width));
            framePaint.setAntiAlias(true);
        }

        lastTouchPoint = new Point(0, 0);

        this.initialAngle =  angleBetween(new Point(bitmapWidth, bitmapHeight), new Point(bitmapWidth/2, bitmapHeight/2));
        this.currentAngle = this.initialAngle;

        translate(translateX, translateY);
    }

    /**
     * Returns a new array, so it keeps the centre as of this call and does not follow later moves.
     */
    public float[] getCenterPoint(){
        /*
        * 获取饰品中心点坐标
        * @return float[] 饰品中心点数组
        * */
        float[] position = new float[2];
        position[0] = mappedPoints[8];
        position[1] = mappedPoints[9];
        Log.d("StickerView","饰品中心点坐标:("+(int)position[0]+","+(int)position[1]+")");
        return position;
    }

    /**
     * Both angles are set to the same value in initLayout, so this is 0 right after layout.
     */
    public float getDegree(){
        /*
        * 获取饰品旋转角度
        * @return float degree 饰品旋转角度
        * */
        float degree = currentAngle - initialAngle;
        Log.d("StickerView","饰品旋转角度:"+degree);
        return degree;
    }

    /**
     * A slogan sticker has no path until first asked; its bitmap is then saved once into the cache
     * directory under a time-based name, and later calls reuse that path.
     */
    public String getImgPath(){
        if (imagePath == null){
            imagePath =ActivityCleaner.saveBitmap(context.getCacheDir().getAbsolutePath(),
                    "slogan_" + TimeUtils.getNowMills(), bitmap);
        }
        return imagePath;
    }

    /**
     * Compares the centre-to-top-left distance now with the original. Because the matrix only
     * translates and scales uniformly, this equals the current scale: a 200×100 bitmap's 111.8 px
     * half-diagonal grown to 223.6 px gives 2.
     */
    public float getScaleValue(){
        //原始斜边长度
        float orAngleA = (originalPoints[8] - originalPoints[0]) * (originalPoints[8] - originalPoints[0]);
        float orAngleB = (originalPoints[9] - originalPoints[1]) * (originalPoints[9] - originalPoints[1]);
        //菱形斜边长度
        float modifyAngleA = (mappedPoints[8] - mappedPoints[0]) * (mappedPoints[8] - mappedPoints[0]);
        float modifyAngleB = (mappedPoints[9] - mappedPoints[1]) * (mappedPoints[9] - mappedPoints[1]);

        float scale = (float)Math.sqrt((modifyAngleA + modifyAngleB) / (orAngleA + orAngleB));
        Log.d("StickerView","饰品缩放比例:"+scale);

        return  scale;
    }

    /**
     * -1 marks a sticker built from a file path, which has no config; StickerViewLayout checks it
     * before attaching the selected listener.
     */
    public int getSloganId(){
        if (sloganConfig != null){
            return sloganConfig.id;
        }
        return -1;
    }

    public StickerBean getStickerItem(){
        /*
        * 获取饰品相关属性
        * */
        if (showCornerIcons){
            return new StickerBean(mappedPoints[0], mappedPoints[1], bitmap.getWidth(), bitmap.getHeight(), null);
        }else {
            float width = mappedPoints[2]-mappedPoints[0];
            float height = mappedPoints[7]-mappedPoints[1];
            return new StickerBean(mappedPoints[0], mappedPoints[1], (int)width, (int)height, getImgPath());
        }
    }

    public void clearSelectedListener() {
        this.selectedListener = null;
    }

    /*
    * 替换饰品图片和配置
    * */

    public void replaceBitmap(Bitmap bitmap, SloganConfigBean sloganConfig) {
        this.bitmap = bitmap;
        this.sloganConfig = sloganConfig;
        // The old top-left position is kept, but initLayout resets the matrix, so the new bitmap
        // starts unscaled; the already loaded icons are reused.
        initLayout(mappedPoints[0], mappedPoints[1]);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // A removed sticker draws nothing; the frame and icons are drawn only while
        // controlsVisible is set.
        if (!removed){
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            if (controlsVisible){
                if (drawFrame){
                    drawFrameLines(canvas);
                }
                drawIcons(canvas);
            }


        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isClick = false;
        float dX = 0;
        float dY = 0;
        float x1 = event.getX();
        float y1 = event.getY();
        int intX = (int) event.getX();
        int intY = (int) event.getY();

        // A touch outside both the bitmap and the icons hides the controls and returns false, so
        // the event can reach views beneath, such as another sticker.
        if (isPointInside(intX, intY) || checkTouchRegion(intX, intY)>= 0){
            // Deltas are measured from the point recorded at the end of the last handled event,
            // not from the press point.
            dX = x1 - lastTouchPoint.x;
            dY = y1 - lastTouchPoint.y;
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                pressTime = TimeUtils.getNowMills();
            }
            if (event.getAction() == MotionEvent.ACTION_UP){
                // A tap is a release within 200 ms of the press whose last step moved less than 20
                // px on each axis.
                if ((TimeUtils.getNowMills() - pressTime) <200){
                    if (Math.abs(dX) < 20 && Math.abs(dY) < 20){
                        isClick = true;
                    }
                }
            }
            // Delete works only while the controls are visible, and it calls removedListener,
            // which StickerViewLayout.addView sets.
            if (checkTouchRegion(intX, intY) == ICON_DELETE && isClick){
                if (controlsVisible){
                    removedListener.onRemoved();
                    removed = true;
                    this.invalidate();
                    return true;
                }else {
                    return false;
                }
            }
        } else {
            if (this.controlsVisible){
                this.controlsVisible = false;
                this.invalidate();
            }
            return false;
        }

        // Any handled touch on a sticker with hidden controls shows them and raises the sticker
        // above its siblings.
        if (!this.controlsVisible){
            this.controlsVisible = true;
            this.bringToFront();
            this.requestLayout();
        }
        // A tap reports selection and returns before mode handling, leaving lastTouchPoint
        // unchanged.
        if (isClick && selectedListener != null){
            selectedListener.onSelected(sloganConfig);
            updateOffsets();
            return true;
        }

        // This local holds updateTouchMode's action kind; the touchMode field that call sets is a
        // different value.
        int touchMode = updateTouchMode(event);
        switch (touchMode){
            case 2:
                translate(dX, dY);
                updateOffsets();
                break;
            case 3:
                // During a resize, a step is refused while any edge touches the view boundary and
                // the finger moves right or down. These returns skip the lastTouchPoint update, so
                // the next delta still counts from the last applied point.
                if (mappedPoints[0] <= 0 && dX > 0){
                    return true;
                }
                if (mappedPoints[1] <= 0 && dY > 0){
                    return true;
                }
                if (mappedPoints[2] >= getWidth() && dX > 0){
                    return true;
                }
                if (mappedPoints[5] >= getHeight() && dY > 0){
                    return true;
                }
                updateOffsets();
                scaleToTouch(event.getX(), event.getY());
                break;
            default:
                break;
        }
        this.invalidate();
        lastTouchPoint.x = intX;
        lastTouchPoint.y = intY;
        return true;
    }

    /**
     * Every drag passes through keepInBounds, so dragging past an edge leaves the sticker against
     * it.
     */
    public void translate(float dX, float dY){
        matrix.postTranslate(dX, dY);
        matrix.mapPoints(mappedPoints, originalPoints);
        keepInBounds();
    }

    /**
     * Millisecond time of the last ACTION_DOWN inside the sticker, used for tap detection.
     */
    long pressTime;

    public interface StickerSelectedListener{
        void onSelected(SloganConfigBean config);
    }

    public interface StickerRemovedListener{
        void onRemoved();
    }

    public StickerSelectedListener selectedListener = null;
    public StickerRemovedListener removedListener = null;

    public void setOnRemovedListener(StickerRemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    public void setOnSelectedListener(StickerSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
