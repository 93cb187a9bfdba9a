package soldatec.colorflash.Activity;

import soldatec.colorflash.R;
import soldatec.colorflash.subfile.Blinker;

/** The flash signals SOS in Morse, with a dot of 200 ms. */
public class SOSFlashlight extends PatternFlashlight {
    public SOSFlashlight() {
        super(R.layout.activity_sos_flashlight, Blinker.SOS, 200);
    }
}
