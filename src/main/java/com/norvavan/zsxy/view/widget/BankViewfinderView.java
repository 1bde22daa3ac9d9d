/*
 * Draws a bank-card frame over a camera preview. initFinder fixes the size of a preview area and
 * places the finder rectangle inside it. onDraw centres that area in the view, darkens everything
 * around the finder, outlines it and draws an optional scan line. Nothing is drawn until
 * initFinder has run. The rectangle returned by getFinder is in preview-area coordinates, not view
 * coordinates.
 */
package com.norvavan.zsxy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 银行卡取景框：在居中的预览区域上画出卡片框和扫描线。
 * 取景框的坐标相对于预览区域（initFinder 给出的宽高）。
 */
public class BankViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint linePaint = new Paint();
    private Rect finder;
    private int previewWidth;
    private int previewHeight;
    private int lineHeight;

    public BankViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3);
    }

    /**
     * 按预览区域的大小放置取景框：宽为预览宽的 80%，高按银行卡的宽高比
     */
    public void initFinder(int width, int height, Handler handler) {
        previewWidth = width;
        previewHeight = height;
        int finderWidth = width * 8 / 10;
        // The height follows the 86:54 card ratio unless that exceeds 80% of the preview height.
        // For a 1000x600 area the width is 800, the ratio gives 502 and the cap 480, so the finder
        // is 800x480 with its top-left corner at (100, 60).
        int finderHeight = Math.min(finderWidth * 54 / 86, height * 8 / 10);
        int left = (width - finderWidth) / 2;
        int top = (height - finderHeight) / 2;
        finder = new Rect(left, top, left + finderWidth, top + finderHeight);
        invalidate();
    }

    public Rect getFinder() {
        return finder;
    }

    /**
     * 扫描线距取景框顶部的高度，0 为不显示
     */
    public void setLineRect(int height) {
        lineHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (finder == null) {
            return;
        }
        canvas.save();
        // Shifting the canvas centres the preview area in the view, so finder coordinates can be
        // drawn unchanged; save and restore keep the shift out of later drawing.
        canvas.translate((getWidth() - previewWidth) / 2f, (getHeight() - previewHeight) / 2f);
        // Four rectangles cover the surround without overlapping: full-width strips above and
        // below the finder, then side strips between them.
        canvas.drawRect(0, 0, previewWidth, finder.top, maskPaint);
        canvas.drawRect(0, finder.bottom, previewWidth, previewHeight, maskPaint);
        canvas.drawRect(0, finder.top, finder.left, finder.bottom, maskPaint);
        canvas.drawRect(finder.right, finder.top, previewWidth, finder.bottom, maskPaint);
        canvas.drawRect(finder, framePaint);
        if (lineHeight > 0) {
            // The line is clamped to the finder's bottom edge, so a height larger than the finder
            // draws on that edge.
            int y = Math.min(finder.top + lineHeight, finder.bottom);
            canvas.drawLine(finder.left, y, finder.right, y, linePaint);
        }
        canvas.restore();
    }
}
