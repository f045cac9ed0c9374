/*
 * TextView that draws its own text so that automatically wrapped lines fill the whole view width.
 * onDraw walks the layout's lines; every soft-wrapped line except the last has its leftover width
 * spread evenly between characters through drawLine. Lines that end in a newline, and the final
 * line, are drawn unchanged at the left edge. Every width measured here has the interval value
 * subtracted.
 */
package com.renvivex.swstclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FixContentTextView extends TextView {
    /**
     * view的width
     */
    private int viewWidth;
    /**
     * 字间距
     */
    private int interval;

    /**
     * 基线开始
     */
    private int baseline;

    public void setTextInterval(int interval) {
        this.interval = interval;
    }

    public FixContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制文字,将剩余宽度平均分到字符之间
     */
    private void drawLine(Canvas canvas, String line, float lineWidth) {
        // Any leading indent is drawn first without extra spacing. The gap d = (viewWidth -
        // lineWidth) / (characters - 1) is counted on the line with the two-space indent removed;
        // for example, width 300, measured 280 and 11 characters give d = 20 / 10 = 2 pixels after
        // each character.
        float x = 0;

        if (startsWithIndent(line)) {
            // 要加两个空格
            canvas.drawText("  ", 0, baseline, getPaint());
            x += measureText("  ");

            line = line.substring(2);
        }

        String lineWithoutIndent = line;

        // 计算字符间隔数
        int textCount = lineWithoutIndent.length() - 1;

        // 行首两个全角空格原样绘制
        int start = 0;
        // Two leading full-width spaces are drawn together at their natural width, and the loop
        // then starts at the third character.
        if (lineWithoutIndent.length() > 2 && lineWithoutIndent.charAt(0) == '　' && lineWithoutIndent.charAt(1) == '　') {
            String two = lineWithoutIndent.substring(0, 2);
            canvas.drawText(two, x, baseline, getPaint());
            x += measureText(two);
            start = 2;
        }
        float d = (viewWidth - lineWidth) / textCount;
        for (int j = start; j < lineWithoutIndent.length(); j++) {
            String c = String.valueOf(lineWithoutIndent.charAt(j));
            canvas.drawText(c, x, baseline, getPaint());
            x += measureText(c) + d;
        }
    }


    /**
     * 返回文字宽度
     */
    private float measureText(String text) {
        // Subtracting interval shrinks each character's advance by that amount, and
        // setTextInterval changes it.
        float width = StaticLayout.getDesiredWidth(text, getPaint());
        // 减去字间距
        return width - interval;
    }

    /**
     * 是否以空两格开头
     */
    private boolean startsWithIndent(String text) {
        // More than three characters are required, so a three-character line such as "  a" is not
        // treated as indented.
        return text.length() > 3 && text.charAt(0) == ' ' && text.charAt(1) == ' ';
    }

    /**
     * 该行是否为系统自动换行
     */
    private boolean isSoftWrapped(String text) {
        // A line that does not end in '\n' was broken by the layout, not by the text itself.
        return text != null && text.length() != 0 && text.charAt((text.length() - 1)) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();

        String text = getText().toString();

        // 重置基线
        baseline = 0;
         /* text段落的宽度 */
        float lineWidth = 0;
        // The first baseline sits one text size below the top.
        baseline += getTextSize();

        // 开始遍历每一行
        Layout layout = getLayout();
        if (null == layout) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The line step is ceil(descent - ascent), scaled by the layout's spacing multiplier plus
        // its added spacing; for example, 40.2 becomes 41, and 41 × 1.2 + 0 = 49.2, which
        // truncates to 49.
        double ceil = Math.ceil(fm.descent - fm.ascent);
        int textHeight = (int) ceil;

        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // 用StaticLayout计算该行宽度
            lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());

            String line = text.substring(lineStart, lineEnd);

            // The last line is never stretched, even when it does not end in a newline.
            if (i < layout.getLineCount() - 1) {
                if (isSoftWrapped(line)) {
                    drawLine(canvas, line, lineWidth);
                } else {
                    canvas.drawText(line, 0, baseline, paint);
                }
            } else {
                canvas.drawText(line, 0, baseline, paint);
            }

            // 叠加行高
            baseline += textHeight;
        }
    }
}
