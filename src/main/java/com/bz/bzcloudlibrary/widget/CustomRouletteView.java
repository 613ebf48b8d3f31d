/*
 * A radial menu view. Collapsed, it shows only a center mark, either a circle outline or a bitmap,
 * with a label that may span lines. A touch that starts in the middle third of the view sets
 * pressed and draws a ring of sliceCount pie slices around that center. Moving the finger selects
 * the slice under it by angle and tells SliceSelectedListener whenever the selection changes to a
 * real slice. Release or cancel hides the ring, and expand keeps it shown. The chained setters do
 * not redraw; refresh() does.
 */
package com.bz.bzcloudlibrary.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;

public class CustomRouletteView extends View {
    private TextPaint textPaint;
    private Paint slicePaint;
    private float scaledDensity;
    /**
     * Reused for every slice arc so onDraw allocates no rectangle per slice.
     */
    private RectF arcBounds;
    /**
     * Kept equal to sliceTexts.length by initPaints and setSliceTexts; slice angles and hit
     * testing both divide 360 by it.
     */
    private int sliceCount = 8;
    /**
     * -1 means no slice is selected, as when the finger is in the center or no touch is active.
     */
    private int selectedIndex = -1;
    /**
     * True from a down in the center until up or cancel; it makes onDraw show the ring and
     * drawCenter use the selected bitmap.
     */
    private boolean pressed;
    private Paint strokePaint;
    private String[] sliceTexts = {"1","2","3","4","5","6","7","8"};
    private int strokeWidth=1;
    private int strokeColor=0x44666666;
    private int sliceTextColor=0xff666666;
    private int selSliceColor=0x88000000;
    private String centerText="自主\n轮盘";
    private int centerTextColor=0x99666666;
    private int sliceColor=0x44000000;
    private int circleColor = Color.TRANSPARENT;
    private int circleStrokeWidth=3;
    private int centerSrcId=0;
    private int selCenterSrcId=0;
    private SliceSelectedListener listener;
    /**
     * When true the ring is drawn even without a touch.
     */
    private boolean expand;

    public CustomRouletteView(Context context) {
        super(context);
        this.initPaints();
    }

    public CustomRouletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRouletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomRouletteView, defStyleAttr, 0);
        // getDimension returns pixels, so the 1 dp default is converted to pixels as well.
        strokeWidth = (int) array.getDimension(R.styleable.CustomRouletteView_stroke,ScreenUtils.dp2px(1.0F));
        strokeColor= array.getColor(R.styleable.CustomRouletteView_strokeColor,0x44666666);
        sliceTextColor = array.getColor(R.styleable.CustomRouletteView_sliceTextColor,0xff666666);
        selSliceColor = array.getColor(R.styleable.CustomRouletteView_selSliceColor,0x88000000);
        // Only replaces the default label when the attribute is present, so a missing attribute
        // keeps the two-line default.
        if (array.hasValue(R.styleable.CustomRouletteView_centerText)) centerText =  array.getString(R.styleable.CustomRouletteView_centerText);
        centerTextColor =  array.getColor(R.styleable.CustomRouletteView_centerTextColor,0x99666666);
        sliceColor =  array.getColor(R.styleable.CustomRouletteView_backgroundColor,0x44000000);
        circleColor =  array.getColor(R.styleable.CustomRouletteView_circleColor,Color.TRANSPARENT);
        circleStrokeWidth =  array.getColor(R.styleable.CustomRouletteView_circleStoke,3);
        centerSrcId =  array.getResourceId(R.styleable.CustomRouletteView_centerSrc,0);
        selCenterSrcId =  array.getResourceId(R.styleable.CustomRouletteView_selCenterSrc,0);
        array.recycle();
        this.initPaints();

    }

    private void drawCenter(Canvas canvas, int width, int height) {
        // With no center bitmap, draws an outline of radius width / 6 less half the stroke, so the
        // stroke stays inside the middle third; for width 300 and stroke 3 the radius is 50 - 1 =
        // 49.
        if (centerSrcId==0){
            strokePaint.setColor(circleColor);
            strokePaint.setStrokeWidth(circleStrokeWidth);
            canvas.drawCircle(width/2,height/2,width/6 - circleStrokeWidth/2,strokePaint);
        }else{
            int srcId=centerSrcId;
            // While pressed, the selected bitmap is used if one is set; otherwise the normal one
            // is used.
            if (pressed&&selCenterSrcId!=0)srcId=selCenterSrcId;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),srcId);
            Rect srcRect = new Rect();
            srcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
            Rect destRect = new Rect();
            // The bitmap is stretched into the middle third of the view, the same square that
            // accepts the initial touch.
            destRect.set(width / 3, height / 3,  width / 3 * 2, height / 3 *2);
            canvas.drawBitmap(bmp, srcRect, destRect, slicePaint);
        }
    }
    private void drawCenterText(Canvas canvas, int width, int height) {
        // Each newline-separated part is drawn as its own line.
        String[] centerTexts = centerText.split("\n");
        int lineIndex=0;
        for (String ct:centerTexts){
            Rect textBounds = new Rect();
            textBounds.left = 0;
            textBounds.right = 20;
            // Size scales inversely with width: with scaledDensity 3 and width 300 it is 3 * 4200
            // / 300 = 42 px.
            textPaint.setTextSize(scaledDensity * 4200 / width);
            textPaint.getTextBounds(ct, 0, ct.length(), textBounds);
            float textHeight = textBounds.height();
            float textWidth = textBounds.width();
            textPaint.setColor(centerTextColor);
            // A single line is centered by dropping its baseline half its bounds height. With
            // several lines, the first baseline sits 7 px above center and each later line sits
            // lineIndex text heights plus 3 px below it.
            if (centerTexts.length==1){
                canvas.drawText(ct, width / 2, height / 2 + textHeight / 2, textPaint);
            }else {
                if (lineIndex==0){
                    canvas.drawText(ct, width / 2, height / 2+(textHeight)*lineIndex-7f, textPaint);
                }else {
                    canvas.drawText(ct, width / 2, height / 2+(textHeight)*lineIndex+3f, textPaint);
                }

            }
            lineIndex++;
        }
    }
    private void drawSliceText(Canvas canvas, String text, float startAngle, float sweepAngle, int width, int height, int radius) {
        // The label sits on the slice's bisector at two thirds of the radius. For 8 slices, slice
        // 0 has start 0 and sweep 45, so the angle is 22.5°; with radius 150 and a 300 px view,
        // textX is about 150 + 92.4 and textY about 150 + 38.3.
        float textAngle = startAngle + sweepAngle / 2.0F;
        double radians = Math.toRadians((double)textAngle);
        String text_1 = "startAngle:"+startAngle +"--sweepAngle:"+sweepAngle+"--textAngle:"+radians;
        String text_2 = "Math.cos(radians):"+Math.cos(radians)+"--Math.sin(radians):"+Math.sin(radians);
        Rect textBounds = new Rect();
        textPaint.setTextSize(scaledDensity * 5040 / width);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.height();
        float textWidth = textBounds.width();

        textPaint.setColor(sliceTextColor);
        String text_3 = "text - HW:"+textHeight+"--"+textWidth;
        // Canvas angles run clockwise from 3 o'clock because y grows downward, so cos and sin here
        // match drawArc.
        float textX = (float)((double)((float)width / 2.0F) + Math.cos(radians) * (double)(radius * 2/ 3));
        float textY = (float)((double)((float)height / 2.0F) + Math.sin(radians) * (double)(radius * 2/ 3));
        String text_4 = "textX:"+textX+"--textY:"+textY;
        // textPaint is centered horizontally, so textX is the label's middle; adding half the
        // height centers it vertically.
        canvas.drawText(text, textX, textY + textHeight / 2.0F, textPaint);
    }

    private int sliceIndexAt(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        int radius = Math.min(width, height) / 2;
        float cx = width / 2.0F;
        float cy = height / 2.0F;
        float dx = x - cx;
        float dy = y - cy;
        String text_1 = "x:"+x+"--y:"+y+"--width:"+width+"---height:"+height;
        // the center area selects no slice
        if (x>width/3&&x<width*2/3&&y>height/3&&y<height*2/3)return -1;
        // atan2 with screen y gives degrees clockwise from 3 o'clock, the same as drawArc.
        // Wrapping negatives into [0, 360) gives an index in [0, sliceCount). For 8 slices, a
        // point straight below the center gives 90 / 45 = 2, and one straight above gives -90 +
        // 360 = 270, index 6. Points outside the circle map to a slice by angle alone.
        double angle = Math.toDegrees(Math.atan2((double)dy, (double)dx));
        if (angle < 0.0) {
            angle += 360.0;
        }
        return (int)(angle / (360.0F / sliceCount));
    }

    private void initPaints() {
        //禁止硬件加速 不然滤镜模式失效
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.slicePaint = new Paint() ;
        this.slicePaint.setAntiAlias(true);
        this.slicePaint.setFilterBitmap(true);
        this.arcBounds = new RectF();
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.strokePaint = new Paint() ;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Keeps sliceCount in step with the default texts for every constructor.
        this.sliceCount = this.sliceTexts.length;
    }
    /**
     * Setters only store values, so call this after changing them to redraw.
     */
    public void refresh(){
        invalidate();
    }
    public CustomRouletteView setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        return this;
    }
    public CustomRouletteView setCircleStrokeWidth(int circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
        return this;
    }
    public CustomRouletteView setSelCenterSrc(int selCenterSrcId) {
        this.selCenterSrcId = selCenterSrcId;
        return this;
    }
    public CustomRouletteView setCenterSrc(int centerSrcId) {
        this.centerSrcId = centerSrcId;
        return this;
    }
    public CustomRouletteView setCenterText(String centerText) {
        // A label with no newline and more than two characters gets a newline after its first two
        // characters: "ABCD" becomes "AB\nCD". A null argument throws NullPointerException.
        if (!centerText.contains("\n")&&centerText.length()>2){
            String temp = centerText.substring(0,2);
            this.centerText = centerText.replace(temp,temp+"\n");
        }else {
            this.centerText = centerText;
        }
        return this;
    }

    public CustomRouletteView setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        return this;
    }
    public CustomRouletteView setExpand(boolean expand) {
        this.expand = expand;
        return this;
    }
    public CustomRouletteView setSliceColor(int sliceColor) {
        this.sliceColor = sliceColor;
        return this;
    }
    public CustomRouletteView setSelSliceColor(int sliceSelColor) {
        this.selSliceColor = sliceSelColor;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        int radius = Math.min(width, height) / 2;
        // The ring is drawn into its own layer so the DST_OUT hole below removes only ring pixels,
        // not what lies beneath the view.
        if (pressed||expand){
            int saveFlags = canvas.saveLayer((RectF)null, (Paint)null, Canvas.ALL_SAVE_FLAG);

            for(int sliceIndex = 0; sliceIndex < this.sliceCount; ++sliceIndex) {
                float startAngle = (float)sliceIndex * (360.0F / (float)this.sliceCount);
                float sweepAngle = 360.0F / (float)this.sliceCount;
                this.arcBounds.set((float)(width / 2 - radius), (float)(height / 2 - radius), (float)(width / 2 + radius), (float)(height / 2 + radius));
                if (sliceIndex == this.selectedIndex) {
                    slicePaint.setColor(selSliceColor);
                } else {
                    slicePaint.setColor(sliceColor);
                }

                canvas.drawArc(this.arcBounds, startAngle, sweepAngle, true, this.slicePaint);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                // Slice 0 skips its start line below, so the 0° boundary is drawn during the last
                // slice. That puts it after both neighboring fills, the same as every other
                // boundary line.
                if (sliceIndex == this.sliceCount-1) {
                    float startX = (width / 2) + (float)((double)(radius / 3) * Math.cos(Math.toRadians((double)0)));
                    float startY = (height / 2) + (float)((double)(radius / 3) * Math.sin(Math.toRadians((double)0)));
                    float endX = (float)((width / 2) + (double)radius * Math.cos(Math.toRadians((double)0)));
                    float endY = (float)((height / 2) + (double)radius * Math.sin(Math.toRadians((double)0)));
                    canvas.drawLine(startX, startY, endX, endY, strokePaint);
                }
                if (sliceIndex>0){
                    // Separators run from radius / 3, the edge of the central hole when width
                    // equals height, out to the rim along the slice's start angle.
                    float startX = (width / 2f) + (float)((double)(radius / 3) * Math.cos(Math.toRadians((double)startAngle)));
                    float startY = (height / 2f) + (float)((double)(radius / 3) * Math.sin(Math.toRadians((double)startAngle)));
                    float endX = (float)((width / 2) + (double)radius * Math.cos(Math.toRadians((double)startAngle)));
                    float endY = (float)((height / 2) + (double)radius * Math.sin(Math.toRadians((double)startAngle)));
                    canvas.drawLine(startX, startY, endX, endY, strokePaint);
                }
                this.drawSliceText(canvas, this.sliceTexts[sliceIndex], startAngle, sweepAngle, width, height, radius);
            }
            // DST_OUT with an opaque paint erases the middle-third oval from the layer, cutting a
            // hole in the slices; only the paint's alpha matters.
            slicePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            slicePaint.setColor(0xffff0000);
            canvas.drawOval(width/3,height/3,width/3*2,height/3*2,slicePaint);
            slicePaint.setXfermode(null);
            // Restoring composites the layer; saveFlags holds the save count that saveLayer
            // returned.
            canvas.restoreToCount(saveFlags);

            // The outer outline is drawn after the restore so the hole does not cut it;
            // subtracting half the stroke keeps it inside the view.
            strokePaint.setColor(circleColor);
            strokePaint.setStrokeWidth(circleStrokeWidth);
            canvas.drawCircle(width/2,height/2,radius - circleStrokeWidth/2,strokePaint);
        }
        // The center is drawn last, on top of the ring and its hole, whether or not the ring is
        // shown.
        this.drawCenter(canvas, width, height);
        this.drawCenterText(canvas, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int width = this.getWidth();
            int height = this.getHeight();
            float x = event.getX();
            float y = event.getY();
            // A down outside the middle third returns false, so this view gets no more events from
            // that gesture and no ring appears.
            if (x>width / 3&&x<width * 2 / 3&&y>height / 3&&y<height * 2 / 3){
                pressed = true;
                selectedIndex = -1;
                invalidate();
            }else {
                return false;
            }

        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int sliceIndex = this.sliceIndexAt(event.getX(), event.getY());
            // The listener fires only when the selection changes, so holding inside one slice
            // reports it once. Moving back to the center sets -1 and redraws but does not notify.
            if (sliceIndex != this.selectedIndex) {
                this.selectedIndex = sliceIndex;
                this.invalidate();
                if (listener != null && sliceIndex >= 0) {
                    listener.onSliceSelected(this.selectedIndex);
                }
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clears the selection and hides the ring unless expand is set.
            pressed = false;
            selectedIndex = -1;
            invalidate();
        }
        return true;
    }

    public CustomRouletteView setSliceTexts(String[] sliceTexts) {
        this.sliceTexts = sliceTexts;
        // sliceCount follows the array length; a null array throws NullPointerException here.
        this.sliceCount = sliceTexts.length;
        return this;
    }

    public CustomRouletteView setSliceTextColor(int sliceTextColor) {
        this.sliceTextColor = sliceTextColor;
        return this;
    }

    public CustomRouletteView setStrokeColor(int stokeColor) {
        this.strokeColor = stokeColor;
        return this;
    }
    public CustomRouletteView setStrokeWidth(int stokeWidth) {
        this.strokeWidth = stokeWidth;
        return this;
    }

    public void setOnSelectedSliceListener(SliceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * index is in [0, sliceCount), counted clockwise from the 3 o'clock boundary.
     */
    public interface SliceSelectedListener {
        void onSliceSelected(int index);
    }
}
