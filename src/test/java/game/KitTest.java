package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import ixtatec.microedition.midlet.MiDlet;

public class KitTest {
	static Game g;
	static DisplayAccess da;

	@BeforeClass
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--impl",
				"org.microemu.cldc.file.FileSystem", "game.Game" });
		g = (Game) MiDlet.mi;
		da = MIDletBridge.getMIDletAccess(g).getDisplayAccess();
	}

	static void until(java.util.function.BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 200 && !b.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(b.getAsBoolean());
	}

	@Test
	public void poundOpensMenuAndCommandGoesBack() throws Exception {
		until(() -> g.d.getCurrent() == g.b);
		assertTrue(da.isFullScreenMode());
		da.keyReleased(Canvas.KEY_POUND);
		until(() -> g.d.getCurrent() == g.f);
		da.commandAction(g.cGame, g.f);
		until(() -> g.d.getCurrent() == g.b);
	}
}
