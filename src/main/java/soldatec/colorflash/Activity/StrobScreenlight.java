package soldatec.colorflash.Activity;

import soldatec.colorflash.R;
import soldatec.colorflash.subfile.Blinker;

/** The screen flashes white and black every 100 ms. */
public class StrobScreenlight extends PatternScreenlight {
    public StrobScreenlight() {
        super(Blinker.STEADY, 100, R.color.white, R.color.black);
    }
}
