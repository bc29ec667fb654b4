package ixtatec.microedition.lcdui;

import ixtatec.microedition.midlet.MiDlet;

public abstract class Kalvaz extends javax.microedition.lcdui.Canvas {
	public boolean auto;
	public MiDlet m;
	/**
	 * Registers with the running MiDlet, so its tool menu can go back to this canvas.
	 */
	protected Kalvaz() {
		// Reads mi, so a canvas built before any MiDlet constructor throws; each new canvas
		// replaces k.
		m = MiDlet.mi;
		m.k = this;
	}
	protected void keyPressed(int key) {
	}
	/**
	 * Releasing # opens the tool menu.
	 */
	protected void keyReleased(int key) {
		if (key == KEY_POUND)
			m.d.setCurrent(m.f);
	}
}
