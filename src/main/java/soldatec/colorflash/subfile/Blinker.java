package soldatec.colorflash.subfile;

import android.os.Handler;

/**
 * Switches a light on and off in a timed pattern, over and over, on the main thread, from start()
 * until stop(). The pattern gives each step's length in units: lit first, then dark, and so on.
 */
public class Blinker implements Runnable {

	/**
	 * SOS in Morse: three dots, three dashes, three dots. A dot is one unit, a dash three, the gap
	 * inside a letter one, between letters three and before the next SOS seven.
	 */
	public static final int[] SOS = {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7};
	/** Lit for one unit, dark for one. */
	public static final int[] STEADY = {1, 1};

	public interface Light {
		void setLit(boolean lit);
	}

	private final Handler handler = new Handler();
	private final int[] pattern;
	private final int unit;
	private final Light light;
	private int step;

	public Blinker(int[] pattern, int unit, Light light) {
		this.pattern = pattern;
		this.unit = unit;
		this.light = light;
	}

	public void start() {
		step = 0;
		run();
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		light.setLit(step % 2 == 0);
		handler.postDelayed(this, pattern[step] * unit);
		step = (step + 1) % pattern.length;
	}
}
