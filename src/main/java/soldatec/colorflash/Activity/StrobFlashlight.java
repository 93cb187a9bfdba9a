package soldatec.colorflash.Activity;

import soldatec.colorflash.R;
import soldatec.colorflash.subfile.Blinker;

/** The flash goes on and off every 100 ms. */
public class StrobFlashlight extends PatternFlashlight {
    public StrobFlashlight() {
        super(R.layout.activity_strob_flashlight, Blinker.STEADY, 100);
    }
}
