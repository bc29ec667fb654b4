/*
 * Stand-in for the Nokia UI API's DeviceControl, which only a Nokia phone has: it drives no
 * device, it keeps the level it was given and prints it.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	public static int level;

	public static void setLights(int num, int level) {
		DeviceControl.level = level;
		System.out.println("setLights(" + num + ", " + level + ")");
	}
}
