package soldatec.colorflash.Activity;

import soldatec.colorflash.R;
import soldatec.colorflash.subfile.Blinker;

/** The screen signals SOS in Morse, white on black, with a dot of 200 ms. */
public class SOSScreenlight extends PatternScreenlight {
    public SOSScreenlight() {
        super(Blinker.SOS, 200, R.color.white, R.color.black);
    }
}
