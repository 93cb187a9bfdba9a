/*
 * Holds a battery level and temperature as an Observable, so each setter marks the object changed
 * and notifies observers. It passes no argument, so observers read the new values through the
 * getters. The level is also mapped to a drawable in steps of ten.
 */
package soldatec.colorflash.subfile;

import java.util.Observable;

import soldatec.colorflash.R;

public class Battery extends Observable {

	private int batteryLevel;
	private int batteryTemperature;
	/**
	 * Keeps the last id chosen, so a level that matches no case returns the previous id, or 0
	 * before any match.
	 */
	private int batteryLevelImageId;

	public Battery(int batteryLevel, int batteryTemperature) {
		this.batteryLevel = batteryLevel;
		this.batteryTemperature = batteryTemperature;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
		// Without setChanged, notifyObservers would not call any observer.
		setChanged();
		notifyObservers();
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryTemperature(int batteryTemperature) {
		this.batteryTemperature = batteryTemperature;
		setChanged();
		notifyObservers();
	}

	public int getBatteryTemperature() {
		return batteryTemperature;
	}

	public int getBatteryLevelImageId() {
		// Integer division buckets the level, so 57 gives 5 and battery_50, and 100 gives 10 and
		// battery_100. A level of 110 or more, or -10 or less, matches no case.
		switch (batteryLevel / 10) {
		case 0:
			batteryLevelImageId = R.drawable.battery_0;
			break;
		case 1:
			batteryLevelImageId = R.drawable.battery_10;
			break;
		case 2:
			batteryLevelImageId = R.drawable.battery_20;
			break;
		case 3:
			batteryLevelImageId = R.drawable.battery_30;
			break;
		case 4:
			batteryLevelImageId = R.drawable.battery_40;
			break;
		case 5:
			batteryLevelImageId = R.drawable.battery_50;
			break;
		case 6:
			batteryLevelImageId = R.drawable.battery_60;
			break;
		case 7:
			batteryLevelImageId = R.drawable.battery_70;
			break;
		case 8:
			batteryLevelImageId = R.drawable.battery_80;
			break;
		case 9:
			batteryLevelImageId = R.drawable.battery_90;
			break;
		case 10:
			batteryLevelImageId = R.drawable.battery_100;
			break;
		}
		return batteryLevelImageId;
	}
}
