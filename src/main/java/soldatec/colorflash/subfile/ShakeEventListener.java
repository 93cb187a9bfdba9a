package soldatec.colorflash.subfile;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Registered on the accelerometer and on the proximity sensor. A change of acceleration between
 * two readings larger than the shake speed is a shake; a proximity reading below the sensor's
 * maximum range means something is near.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();

		void ProximityON();

		void ProximityOFF();
	}

	private int shakeSpeed = 30;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;

	public void setShakeSpeed(int shakeSpeed) {
		this.shakeSpeed = shakeSpeed;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			if (event.values[0] < event.sensor.getMaximumRange()) {
				onShakeListener.ProximityON();
			} else {
				onShakeListener.ProximityOFF();
			}
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// How far the acceleration moved since the last reading, in m/s².
		double change = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY)
				+ (z - lastZ) * (z - lastZ));
		lastX = x;
		lastY = y;
		lastZ = z;
		if (change > shakeSpeed) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
