/*
 * Draws the button's content description in white, centred over its image, sized to fit the inner
 * box. With no description, only the image is drawn.
 */
package tmis.utility.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An image button that writes its content description over its image, as the placeholder art carries no word. */
public class WordImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null) return;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Size is the smaller of 45% of the inner height and the width per character plus half a
        // character; for w=100, h=60 and four characters, 27 versus 22.2 gives 22.2.
        paint.setTextSize(Math.min(h * 0.45f, w / (word.length() + 0.5f)));
        // ascent() is negative, so (h - ascent - descent) / 2 puts the glyphs' middle at the box's
        // middle.
        canvas.drawText(word.toString(), getPaddingLeft() + w / 2f, getPaddingTop() + (h - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
