/*
 * Builds the tool menu f (a turn-length field and a key-list field), the text box code, the save
 * form extx and a FileBrowser, then handles the commands of f, code, extx and each brightness form
 * in commandAction. Commands are matched by identity against the fields built here, so these
 * screens share one listener and one set of Command objects; cF, for instance, returns to f from
 * code, extx and every brightness form. cAuto reads k, so the game canvas must be built before
 * that command arrives.
 */
package ixtatec.microedition.midlet;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import DorviRio.BrightnessForm;
import ixtatec.microedition.lcdui.Kalvaz;
import ixtatec.microedition.lcdui.KalvazAutoClick;

/**
 * The kit's MIDlet, which a game's MIDlet extends. It builds the tool menu f and the screens it
 * opens, and listens to their commands.
 */
public abstract class MiDlet extends javax.microedition.midlet.MIDlet implements CommandListener {
	public static MiDlet mi;
	public Display d;
	public Form f, extx;
	/**
	 * The game's canvas, registered when it is built.
	 */
	public Kalvaz k;
	public TextField tfdur, tfkey, tfextx, tfextxt;
	public TextBox code;
	public String tn, path;
	public FileBrowser fb;
	public Command cGame, cAuto, cLight, cOpen, cF, cSave, cWrite;

	protected MiDlet() {
		// Set first: Kalvaz's constructor reads the running instance through mi, and a subclass's
		// field initialisers, such as Game's board, run only after this constructor returns.
		mi = this;
		d = Display.getDisplay(this);
		tfdur = new TextField("Th\u1eddi gian m\u1ed7i l\u01b0\u1ee3t (ms)", "500", 9, TextField.NUMERIC);
		tfkey = new TextField("Ph\u00edm (m\u00e3:gi\u00e2y, ...)", "53:1", 200, TextField.ANY);
		cGame = new Command("Ch\u01a1i ti\u1ebfp", Command.BACK, 1);
		cAuto = new Command("T\u1ef1 b\u1ea5m", Command.SCREEN, 2);
		cLight = new Command("\u0110\u1ed9 s\u00e1ng", Command.SCREEN, 3);
		cOpen = new Command("M\u1edf file", Command.SCREEN, 4);
		f = new Form("C\u00f4ng c\u1ee5");
		f.append(tfdur);
		f.append(tfkey);
		f.addCommand(cGame);
		f.addCommand(cAuto);
		f.addCommand(cLight);
		f.addCommand(cOpen);
		f.setCommandListener(this);

		cF = new Command("Tr\u1edf l\u1ea1i", Command.BACK, 1);
		cSave = new Command("L\u01b0u", Command.SCREEN, 2);
		cWrite = new Command("Ghi", Command.SCREEN, 2);
		code = new TextBox("N\u1ed9i dung", "", 10000, TextField.ANY);
		code.addCommand(cF);
		code.addCommand(cSave);
		code.setCommandListener(this);
		tfextx = new TextField("T\u00ean file", "", 100, TextField.ANY);
		tfextxt = new TextField("\u0110u\u00f4i", ".txt", 10, TextField.ANY);
		extx = new Form("L\u01b0u file");
		extx.addCommand(cF);
		extx.addCommand(cWrite);
		extx.setCommandListener(this);
		tn = "Ch\u1ecdn file ho\u1eb7c th\u01b0 m\u1ee5c";
		fb = new FileBrowser(this);
	}

	public void commandAction(Command c, Displayable s) {
		if (c == cGame)
			d.setCurrent(k);
		if (c == cF)
			d.setCurrent(f);
		if (c == cAuto) {
			// Stopping only clears the flag; no handle to the click thread is kept here.
			// KalvazAutoClick is built before auto is set, so if its constructor throws, as on a
			// key list it cannot parse, the exception is swallowed, auto stays false and f stays
			// on screen.
			if (k.auto)
				k.auto = false;
			else
				try {
					Thread t = new Thread(new KalvazAutoClick(k));
					k.auto = true;
					t.start();
					d.setCurrent(k);
				} catch (Exception e) {
				}
		}
		if (c == cLight) {
			BrightnessForm b = new BrightnessForm("\u0110\u1ed9 s\u00e1ng");
			b.addCommand(cF);
			b.setCommandListener(this);
			d.setCurrent(b);
		}
		if (c == cOpen)
			d.setCurrent(fb.getList(0));
		if (c == cSave)
			d.setCurrent(fb.getList(1));
		if (c == cWrite) {
			// create() refuses a name that exists, so nothing is overwritten.
			try {
				FileConnection fc = (FileConnection) Connector.open(path + tfextx.getString() + tfextxt.getString());
				try {
					fc.create();
					OutputStream o = fc.openOutputStream();
					o.write(code.getString().getBytes("UTF-8"));
					o.close();
				} finally {
					fc.close();
				}
				d.setCurrent(f);
			} catch (IOException e) {
				// The display stays on extx, so the name can be changed and Write given again.
				extx.append(e.toString());
			}
		}
	}
}
