/*
 * An ImageView whose width is measured as twice the height it is given. It then reports a square
 * size of its width to the superclass.
 */
package soldatec.colorflash.subfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryImage extends ImageView {

	private static final double WIDTH_RATIO = 1;
	private static final double HEIGHT_RATIO = 2.0;
	
	private static final boolean accordingToTheHight = false;

	public BatteryImage(Context context) {
		super(context);
	}

	public BatteryImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatteryImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is derived from the height spec alone: a height of 40 gives an exact width of 80,
		// whatever the parent's width spec.
		final int size = MeasureSpec.getSize(heightMeasureSpec);

		super.onMeasure(MeasureSpec.makeMeasureSpec((int) (size * HEIGHT_RATIO),
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The flag is false, so super always receives the width for both sides.
		if (accordingToTheHight){
            super.onSizeChanged(h, h, oldw, oldh);
        } else {
            super.onSizeChanged(w, w, oldw, oldh);
        }
	}
}
