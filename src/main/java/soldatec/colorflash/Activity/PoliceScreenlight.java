package soldatec.colorflash.Activity;

import soldatec.colorflash.R;
import soldatec.colorflash.subfile.Blinker;

/** The screen alternates red and blue every 400 ms. */
public class PoliceScreenlight extends PatternScreenlight {
    public PoliceScreenlight() {
        super(Blinker.STEADY, 400, R.color.red, R.color.blue);
    }
}
