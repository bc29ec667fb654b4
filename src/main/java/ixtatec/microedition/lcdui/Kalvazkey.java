/*
 * Holds one auto-click key code, its repeat interval in milliseconds, and when it was last
 * pressed.
 */
package ixtatec.microedition.lcdui;

public class Kalvazkey {
	public int code;
	public long duration;
	public long lastPressed;
	Kalvaz owner;
	public Kalvazkey(Kalvaz ow,int code,long duration) {
		owner=ow;
		this.code=code;
		this.duration=duration;
		}

}
