/*
 * Example game, not part of the kit: it does the host's part, a MIDlet that extends MiDlet and a
 * canvas that extends the kit's Canvas and counts the key presses it gets.
 */
package game;

import javax.microedition.lcdui.Graphics;

import ixtatec.microedition.lcdui.Canvas;
import ixtatec.microedition.midlet.MiDlet;

public class Game extends MiDlet {
	/**
	 * Built by Game's field initializer, which runs after MiDlet's constructor, so mi and d are
	 * already set.
	 */
	Board b = new Board();

	protected void startApp() {
		d.setCurrent(b);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean u) {
	}
}

class Board extends Canvas {
	int n, last;

	protected void keyPressed(int key) {
		// The tests read n and last to see each auto-click press.
		n++;
		last = key;
		repaint();
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.drawString("Ph\u00edm: " + n + ", m\u00e3: " + last, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
