/*
 * Before any test runs, the emulator's file-system folder is wiped, a small tree is built in it,
 * and MicroEmulator is started headless with in-memory RMS and its file-connection implementation.
 * All tests share the one Game instance g and its DisplayAccess, so each test first brings forward
 * the screen it needs and resets fields other tests change, such as fb.path or the key list. until
 * polls for a condition, and menu and pick deliver commands the way the device would.
 */
package game;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.nokia.mid.ui.DeviceControl;

import DorviRio.BrightnessForm;
import ixtatec.microedition.lcdui.KalvazAutoClick;
import ixtatec.microedition.midlet.FileBrowser;
import ixtatec.microedition.midlet.MiDlet;
import ixtatec.microedition.midlet.rms;

/**
 * Starts the example game in MicroEmulator inside this JVM and drives the kit through it.
 */
public class KitTest {
	static Game g;
	static DisplayAccess da;
	static File fs = new File(System.getProperty("user.home"), ".microemulator/filesystem");

	@BeforeClass
	public static void start() throws Exception {
		// Reverse order deletes children before their folders, since File.delete fails on a folder
		// that is not empty.
		if (fs.exists())
			Files.walk(fs.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		new File(fs, "c/docs/sub").mkdirs();
		new File(fs, "e").mkdirs();
		// c/ then holds docs/, d:, k.atc and empty.txt, the rows browserRules counts.
		new File(fs, "c/d:").mkdirs();
		Files.write(new File(fs, "c/docs/a.txt").toPath(), "Xin ch\u00e0o".getBytes("UTF-8"));
		Files.write(new File(fs, "c/docs/b.bin").toPath(), new byte[] { 1 });
		Files.write(new File(fs, "c/k.atc").toPath(), new byte[] { 65 });
		Files.write(new File(fs, "c/empty.txt").toPath(), new byte[0]);
		// The cast to Game below only succeeds if the MIDlet's classes come from this test's class
		// loader.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--impl",
				"org.microemu.cldc.file.FileSystem", "game.Game" });
		g = (Game) MiDlet.mi;
		da = MIDletBridge.getMIDletAccess(g).getDisplayAccess();
		until(() -> g.d.getCurrent() == g.b);
	}

	static void until(java.util.function.BooleanSupplier b) throws InterruptedException {
		// Up to 1000 tries 5 ms apart, about 5 s; the final assert makes a timeout fail.
		for (int i = 0; i < 1000 && !b.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue(b.getAsBoolean());
	}

	static void menu(Command c) throws InterruptedException {
		// Waiting for f first means a later wait for another screen cannot pass on a screen left
		// from before the command.
		g.d.setCurrent(g.f);
		until(() -> g.d.getCurrent() == g.f);
		da.commandAction(c, g.f);
	}

	/** Selects the row named s in the file list and gives command c. */
	static void pick(String s, Command c) {
		List l = g.fb.l;
		// The last matching row wins; with no match the selection is unchanged and the assert
		// below reports the missing name.
		for (int i = 0; i < l.size(); i++)
			if (l.getString(i).equals(s))
				l.setSelectedIndex(i, true);
		assertEquals(s, l.getString(l.getSelectedIndex()));
		da.commandAction(c, l);
	}

	static String selected() {
		return g.fb.l.getString(g.fb.l.getSelectedIndex());
	}

	@Test
	public void poundOpensMenuAndCommandGoesBack() throws Exception {
		g.d.setCurrent(g.b);
		until(() -> g.d.getCurrent() == g.b);
		assertTrue(da.isFullScreenMode());
		// The release, not the press, opens the menu; the board's keyPressed only counts.
		da.keyReleased(Canvas.KEY_POUND);
		until(() -> g.d.getCurrent() == g.f);
		da.commandAction(g.cGame, g.f);
		until(() -> g.d.getCurrent() == g.b);
	}

	@Test
	public void autoClickPressesKeysInTurnUntilStopped() throws Exception {
		g.tfdur.setString("50");
		// Both keys have interval 0, so with 50 ms turns they alternate: 53, 54, 53.
		g.tfkey.setString("53:0,54:0");
		menu(g.cAuto);
		until(() -> g.d.getCurrent() == g.b);
		until(() -> g.b.last == 53);
		until(() -> g.b.last == 54);
		until(() -> g.b.last == 53);
		menu(g.cAuto);
		assertFalse(g.b.auto);
		// After 200 ms to settle, the count must not move for 300 ms, so no click thread is still
		// running.
		Thread.sleep(200);
		int n = g.b.n;
		Thread.sleep(300);
		assertEquals(n, g.b.n);
	}

	@Test
	public void autoClickRules() throws Exception {
		// A key whose interval has not passed is skipped on its turn: 54 is clicked once only.
		g.tfdur.setString("20");
		g.tfkey.setString("53:0,54:60");
		menu(g.cAuto);
		until(() -> g.b.last == 54);
		until(() -> g.b.last == 53);
		// For about 500 ms last stays 53: key 54, interval 60, is not clicked again.
		for (int i = 0; i < 100; i++, Thread.sleep(5))
			assertEquals(53, g.b.last);
		menu(g.cAuto);
		assertFalse(g.b.auto);
		// A pair that does not parse leaves auto-click off.
		g.tfkey.setString("53");
		menu(g.cAuto);
		assertFalse(g.b.auto);
		assertSame(g.f, g.d.getCurrent());
		// Back to the field's default for later tests.
		g.tfkey.setString("53:1");
		KalvazAutoClick a = new KalvazAutoClick(g.b);
		// Empty fields between separators are kept, and a string with no separator comes back
		// whole.
		assertArrayEquals(new String[] { "a", "", "b" }, a.split("a,,b", ','));
		assertArrayEquals(new String[] { "ab" }, a.split("ab", ','));
	}

	@Test
	public void brightnessGaugesAreLinkedAndKept() throws Exception {
		menu(g.cLight);
		until(() -> g.d.getCurrent() instanceof BrightnessForm);
		BrightnessForm b = (BrightnessForm) g.d.getCurrent();
		Gauge fine = (Gauge) b.get(0), coarse = (Gauge) b.get(1);
		// Fine 57 sets coarse to 5; coarse 3 sets fine to 30, and each change reaches setLights,
		// whose level DeviceControl keeps.
		fine.setValue(57);
		b.itemStateChanged(fine);
		assertEquals(5, coarse.getValue());
		assertEquals(57, DeviceControl.level);
		coarse.setValue(3);
		b.itemStateChanged(coarse);
		assertEquals(30, fine.getValue());
		assertEquals(30, DeviceControl.level);
		da.commandAction(g.cF, b);
		until(() -> g.d.getCurrent() == g.f);
		menu(g.cLight);
		until(() -> g.d.getCurrent() instanceof BrightnessForm && g.d.getCurrent() != b);
		// The new form opens at 30, the level set through the previous one.
		assertEquals(30, ((Gauge) ((BrightnessForm) g.d.getCurrent()).get(0)).getValue());
	}

	@Test
	public void openTextFile() throws Exception {
		// Reset because fb is shared and other tests move it.
		g.fb.path = new StringBuffer("file:///");
		menu(g.cOpen);
		until(() -> g.d.getCurrent() == g.fb.l);
		// The two roots, c/ and e/.
		assertEquals(2, g.fb.l.size());
		pick("c/", List.SELECT_COMMAND);
		pick("docs/", List.SELECT_COMMAND);
		// Inside a folder row 0, "/...", goes up one level.
		assertEquals("/...", g.fb.l.getString(0));
		assertEquals(3, g.fb.l.size());
		pick("sub/", List.SELECT_COMMAND);
		pick("/...", List.SELECT_COMMAND);
		pick("a.txt", List.SELECT_COMMAND);
		until(() -> g.d.getCurrent() == g.code);
		assertEquals("Xin ch\u00e0o", g.code.getString());
	}

	@Test
	public void browserRules() throws Exception {
		g.fb.path = new StringBuffer("file:///c/");
		menu(g.cOpen);
		// "d:/" is listed once, as a drive.
		assertEquals(5, g.fb.l.size());
		// A folder that cannot be listed is left for the one above it, with the error on the ticker,
		// also when it is the folder saved at the last start.
		new File(fs, "c/gone").mkdir();
		// Refreshing lists gone/; deleting it on disk before picking makes the listing fail.
		da.commandAction(g.fb.cUpdate, g.fb.l);
		new File(fs, "c/gone").delete();
		pick("gone/", List.SELECT_COMMAND);
		assertEquals("file:///c/", g.fb.path.toString());
		assertTrue(g.fb.t.getString().startsWith("java.io"));
		rms.save("file:///c/gone/");
		// The saved folder no longer exists, so the new browser falls back to c/.
		FileBrowser b = new FileBrowser(g);
		b.getList(0);
		assertEquals("file:///c/", b.path.toString());
		pick("empty.txt", g.fb.cSelectFile);
		// An empty file fills code with the browser's message rather than empty text.
		assertEquals("File r\u1ed7ng!", g.code.getString());
		// Going up reselects the folder just left, below the roots and at them.
		pick("docs/", List.SELECT_COMMAND);
		// From docs, Back shows c/ with docs/ selected; Back again shows the roots with c/
		// selected.
		da.commandAction(g.fb.cBack, g.fb.l);
		assertEquals("docs/", selected());
		da.commandAction(g.fb.cBack, g.fb.l);
		assertEquals("c/", selected());
		// Exit saves the folder, and a browser opens there.
		pick("c/", List.SELECT_COMMAND);
		da.commandAction(g.fb.cExit, g.fb.l);
		until(() -> g.d.getCurrent() == g.f);
		assertEquals("file:///c/", rms.load());
		assertEquals("file:///c/", new FileBrowser(g).path.toString());
		// With no roots the browser opens empty, and exit still goes back.
		File keep = new File(fs.getParent(), "keep");
		// With the whole tree moved aside there are no roots; it is restored before the assert so
		// a failure cannot leave later tests without files.
		fs.renameTo(keep);
		fs.mkdir();
		g.fb.path = new StringBuffer("file:///");
		menu(g.cOpen);
		assertEquals(0, g.fb.l.size());
		da.commandAction(g.fb.cExit, g.fb.l);
		fs.delete();
		keep.renameTo(fs);
		assertSame(g.f, g.d.getCurrent());
	}

	@Test
	public void saveTextIntoFolder() throws Exception {
		File out = new File(fs, "c/docs/saved.txt");
		g.code.setString("Ch\u00e0o b\u1ea1n");
		g.d.setCurrent(g.code);
		g.fb.path = new StringBuffer("file:///c/");
		da.commandAction(g.cSave, g.code);
		until(() -> g.d.getCurrent() == g.fb.l);
		pick("docs/", g.fb.cSelectFo);
		until(() -> g.d.getCurrent() == g.extx);
		// The name field starts prefilled with a code_ name and the .txt suffix.
		assertTrue(g.tfextx.getString().startsWith("code_"));
		assertEquals(".txt", g.tfextxt.getString());
		g.tfextx.setString("saved");
		da.commandAction(g.cWrite, g.extx);
		until(() -> g.d.getCurrent() == g.f);
		assertArrayEquals("Ch\u00e0o b\u1ea1n".getBytes("UTF-8"), Files.readAllBytes(out.toPath()));
		// The same name again is refused, shown on extx, and the file stays.
		g.code.setString("x");
		g.d.setCurrent(g.extx);
		// create refuses the existing name, the IOException text is appended, extx grows to 4
		// items and the file keeps its bytes.
		da.commandAction(g.cWrite, g.extx);
		assertEquals(4, g.extx.size());
		assertArrayEquals("Ch\u00e0o b\u1ea1n".getBytes("UTF-8"), Files.readAllBytes(out.toPath()));
		// The browser is still at c/, so docs/ is one pick away.
		menu(g.cOpen);
		pick("docs/", List.SELECT_COMMAND);
		pick("saved.txt", List.SELECT_COMMAND);
		assertEquals("Ch\u00e0o b\u1ea1n", g.code.getString());
	}
}
