/*
 * TextView that draws its own text line by line, with a row height derived from the text's glyph
 * bounds times a heightRatio attribute that defaults to 1.5. onMeasure lets TextView measure
 * first, then splits the layout into lines, computes the row height and sets its own size. onDraw
 * uses the lines, bounds and metrics that onMeasure stored, so measurement has to run before
 * drawing.
 */
package com.vivo.unionpay.core.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.unionpay.core.R;
import com.vivo.unionpay.helper.Logger;

/**
 * <pre>
 *     文本自适应文本框
 * </pre>
 */
public class SmartTextView extends AppCompatTextView {
    private final String TAG = SmartTextView.class.getSimpleName();

    /**
     * Refreshed on each measure after the text size and color are copied to the paint.
     */
    Paint.FontMetricsInt fontMetrics;
    private TextPaint textPaint;
    private Rect textBounds;
    /**
     * -1 until the first measure, then the layout's width.
     */
    private int fixedWidth = -1;    //TextView控件指定的宽度
    float textBlockHeight; //文本区域的高度(行间距被计算在内)
    private float lineSpacingAdd = 0, lineSpacingMult = 1, heightRatio = 1.5f;
    private String[] lines; //存放分行后的文字

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        textPaint = this.getPaint();
        textBounds = new Rect();
        fontMetrics = textPaint.getFontMetricsInt();
        // No extra or scaled line spacing, so the layout's line breaks match the rows drawn here.
        setLineSpacing(lineSpacingAdd, lineSpacingMult);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartTextView);
        heightRatio = a.getFloat(R.styleable.SmartTextView_heightRatio, 1.5f);
        Logger.debug(TAG,"mHeightRatio = "+heightRatio);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            // Null or empty text becomes "", so getTextBounds always receives a valid range.
            String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();
            int textLen = text.length();
            //获取文本区域的理论宽高
            textPaint.getTextBounds(text, 0, textLen, textBounds);
            Logger.debug(TAG,"onMeasure: getTextBound origin= "+textBounds);
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            fontMetrics = textPaint.getFontMetricsInt();
            splitLines(layout);
            // Scales the glyph height up to the font's full height. With ascent -28, descent 7 and
            // a bounds height of 25, the factor is 35/25 = 1.4, top -20 becomes -28, and the row
            // height is 1.5 × 35 = 52.5.
            float factor = (fontMetrics.descent - fontMetrics.ascent ) / (float) textBounds.height();
            textBounds.top *= factor;
            textBounds.bottom *= factor;
            textBlockHeight = heightRatio * textBounds.height();
            // The width follows the layout of the current text.
            captureWidth(layout);
            // Width comes from the layout unless exact; height is the line count times the
            // truncated row height unless exact, for example 3 × 52 = 156.
            int[] measureSize = computeMeasuredSize(widthMeasureSpec, heightMeasureSpec, fixedWidth, layout.getLineCount(), (int) textBlockHeight);
            setMeasuredDimension(measureSize[0], measureSize[1]);
        }
    }

    private void captureWidth(Layout layout) {
        fixedWidth = layout.getWidth();
    }

    private int[] computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec, int contentWidth, int contentLine, int singleLineHeight) {
        int controlWidth;
        int controlHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            controlWidth = widthSize;
        } else {
            // AT_MOST and UNSPECIFIED both take the layout width, even when it is wider than an
            // AT_MOST limit.
            controlWidth = contentWidth;//优先选择MATCH_PARENT或者精确的size，其次选择TextView的指定宽度
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            controlHeight = heightSize;
        } else {
            controlHeight = contentLine * singleLineHeight;
        }
        return new int[]{controlWidth, controlHeight};
    }

    /**
     * 分行
     */
    private void splitLines(Layout layout) {
        // Each entry is the layout's character range for that line, so it keeps any trailing space
        // or newline the layout put at the end of the line.
        lines = new String[layout.getLineCount()];
        int start, end;
        for (int i = 0; i < layout.getLineCount(); i++) {
            start = layout.getLineStart(i);
            end = layout.getLineEnd(i);
            lines[i] = getText().subSequence(start, end).toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0; i < lines.length ; i++) {
            // The baseline for row i is half the glyph height plus half the row height, minus the
            // descent, plus i rows. With 35, 52.5 and 7, row 0 sits at 36.75 and row 1 at 89.25. x
            // is always 0, and super.onDraw is not called, so padding and gravity are not applied.
            canvas.drawText(lines[i], 0, textBounds.height() * 0.5f + textBlockHeight * 0.5f
                            - fontMetrics.descent + textBlockHeight * i,
                    textPaint);
        }
    }

}
