/*
 * Custom View that draws a pie chart of five fee categories (pending, cash, online, DD, cheque),
 * each in its own colour. The five-amount constructor turns each amount into its share of 360
 * degrees. onDraw then draws the slices as filled wedges in that fixed order, clockwise from the
 * top of a square sized to the view's width. getstartAngle rounds each sweep from running totals
 * so the whole-degree wedges neither overlap nor leave gaps. Only the five-amount constructor sets
 * slice sizes; the XML constructors leave all slices at zero degrees, so nothing is drawn.
 */
package com.garvalin.edusensenote.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garvalin.edusensenote.R;

public class FeePaiChart extends View {
    Paint paintPending;
    Paint paintCash;
    Paint paintOnline;
    Paint paintDD;
    Paint paintChecqe;
    Paint paintWhite;
    Paint bgpaint;
    Paint paint;

    RectF rect;
    float percentage = 90F;

    /**
     * Canvas angles run clockwise from the 3 o'clock position, so 270 degrees puts the first slice
     * at 12 o'clock.
     */
    int startAngle = 270;
    int endAngle = 0;
    float sweptAmount;
    float totalAmount;
    float pending;
    float cash;
    float online;
    float dD;
    float checqe;

    public FeePaiChart(Context context, int pending, int cash, int online, int dD, int checqe) {
        super(context);
        // The int arguments are summed, then each is divided as a float and scaled to degrees. For
        // example, pending 1, cash 3 and the rest 0 give a total of 4, so pending = 90 and cash =
        // 270.
        totalAmount = pending + cash + online + dD + checqe;
        // If every amount is zero, 0 / 0f yields NaN; Math.round(NaN) is 0, so every sweep comes
        // out as 0 and nothing is drawn.
        this.pending = pending / totalAmount * 360;
        this.cash = cash / totalAmount * 360;
        this.online = online / totalAmount * 360;
        this.dD = dD / totalAmount * 360;
        this.checqe = checqe / totalAmount * 360;

        init();
    }

    public FeePaiChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeePaiChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintPending = createPaint(getContext().getResources().getColor(R.color.red_ec));

        paintCash = createPaint(getContext().getResources().getColor(R.color.colorGreen));
        paintOnline = createPaint(getContext().getResources().getColor(R.color.colorPrimary));
        paintDD = createPaint(getContext().getResources().getColor(R.color.gray));
        paintChecqe = createPaint(getContext().getResources().getColor(R.color.colorOrange));
        paintWhite = createPaint(getContext().getResources().getColor(R.color.white));


        rect = new RectF();
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Paint createBorder(){
        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.white));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is used for both sides, so the pie is a circle with diameter equal to the view
        // width, anchored at the top-left.
        rect.set(0, 0, 0 + getWidth(), 0 + getWidth());
        // Both cursors are reset on every draw, because getstartAngle advances them as a side
        // effect.
        startAngle = 270;
        sweptAmount = 0;

        canvas.drawArc(rect, startAngle, getstartAngle(pending), true, paintPending);

        canvas.drawArc(rect, startAngle, getstartAngle(cash), true, paintCash);

        canvas.drawArc(rect, startAngle, getstartAngle(online), true, paintOnline);

        canvas.drawArc(rect, startAngle, getstartAngle(dD), true, paintDD);

        canvas.drawArc(rect, startAngle, getstartAngle(checqe), true, paintChecqe);
    }

    private void drawText(Canvas canvas, String text){

        canvas.drawTextOnPath( "asdsd",new Path(),startAngle,endAngle,paintWhite);
    }

    // Returns the sweep of a slice already given in degrees and advances the start angle past it
    private int getstartAngle(float amount) {
        // Rounding the running totals rather than each slice makes the integer sweeps add up to
        // the rounded total. For slices 100.4, 100.4 and 159.2: 100 - 0 = 100, then 201 - 100 =
        // 101, then 360 - 201 = 159, for 360 in all.
        int angle = Math.round(sweptAmount + amount) - Math.round(sweptAmount);
        sweptAmount += amount;
        startAngle += angle;
        return angle;
    }

    public void setPercentage(float percentage) {
        // Stores a fraction, so 50 becomes 0.5, then requests a redraw.
        this.percentage = percentage / 100;
        invalidate();
    }
}
