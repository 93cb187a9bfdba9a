/*
 * An ImageView whose width is measured as thirteen quarters of its height. It then reports a
 * square size of its width to the superclass.
 */
package soldatec.colorflash.subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WidgetImage extends ImageView {

	private static final double WIDTH_RATIO = 4;
	private static final double HEIGHT_RATIO = 13.0;
	
	private static final boolean accordingToTheHight = false;

	public WidgetImage(Context context) {
		super(context);
	}

	public WidgetImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int size = MeasureSpec.getSize(heightMeasureSpec);

		// The ratio is 13.0 / 4 = 3.25, so a height of 40 gives width 130, and 41 gives 133.25,
		// truncated by the cast to 133.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec((int) (size * (HEIGHT_RATIO / WIDTH_RATIO)),
						MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Since the flag is false, only the else branch runs, passing (w, w).
		if (accordingToTheHight){
            super.onSizeChanged(h, h, oldw, oldh);
        } else {
            super.onSizeChanged(w, w, oldw, oldh);
        }
	}
}
