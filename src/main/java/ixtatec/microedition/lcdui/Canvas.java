/*
 * A Kalvaz subclass that turns on full-screen mode when built and paints nothing.
 */
package ixtatec.microedition.lcdui;

import javax.microedition.lcdui.Graphics;

public class Canvas extends Kalvaz {
	protected Canvas() {
		super.setFullScreenMode(true);
	}

	public void paint(Graphics g) {

	}

}
