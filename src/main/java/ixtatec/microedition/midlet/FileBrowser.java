package ixtatec.microedition.midlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 * Uses the FileConnection API for listing all files in a file tree.
 */
public class FileBrowser implements CommandListener {

	// Components in UI.

	public MiDlet mid;

	public List l;

	public Ticker t;

	public String s;

	public int c;

	public String restoreName;

	public StringBuffer path;

	public Image txt;

	public Image atc;

	public Image folder;

	public Image driver;

	public Command cBack;

	public Command cExit;

	public Command cUpdate;

	public Command cSelectFile;

	public Command cSelectFo;

	public Display d;

	public boolean upLevel;

	public FileBrowser(MiDlet mid) {
		this.mid = mid;
		// Starts from the directory saved by rms.save at the last selection or exit.
		path = new StringBuffer(rms.load());
		txt = img("/DorviRio/txt");
		atc = img("/DorviRio/atc");
		t = new Ticker(mid.tn);
		folder = img("/DorviRio/folder");
		driver = img("/DorviRio/driver");
		// UI.

		cSelectFile = new Command("Ch\u1ECDn file", Command.SCREEN, 1);
		cSelectFo = new Command("Ch\u1ECDn th\u01B0 m\u1EE5c", Command.SCREEN, 2);
		cUpdate = new Command("L\u00E0m m\u1EDBi", Command.SCREEN, 3);
		cBack = new Command("Tr\u1EDF l\u1EA1i", Command.BACK, 5);
		cExit = new Command("Tho\u00E1t", Command.EXIT, 4);

		l = new List("Danh s\u00E1ch t\u1EADp tin", List.IMPLICIT);
		l.setTicker(t);
		l.addCommand(cSelectFile);
		l.addCommand(cSelectFo);
		l.addCommand(cUpdate);
		l.addCommand(cBack);
		l.addCommand(cExit);
		l.setCommandListener(this);
		if (mid.tn == null)
			mid.notifyDestroyed();
		upLevel = false;
		restoreName = null;
	}

	/**
	 * Called when a Command has been triggered.
	 */
	public void commandAction(Command cmd, Displayable dis) {
		// "/..." is the row for going up a level and is never a target.
		if ((cmd == cSelectFo) && (!"/...".equals(l.getString(l.getSelectedIndex())))) {
			rms.save(path.toString());
			mid.path = new StringBuffer(path.toString()).append(l.getString(l.getSelectedIndex()))
					.toString();
			Calendar Now = Calendar.getInstance();
			int x = Now.get(Calendar.MINUTE);
			int y = Now.get(Calendar.SECOND);
			mid.extx.deleteAll();
			mid.extx.append("\u0110\u01B0\u1EDDng d\u1EABn: "
					+ path.toString()
					+ l.getString(l.getSelectedIndex()));
			mid.extx.append(mid.tfextx);
			mid.extx.append(mid.tfextxt);
			// Minute and second are not padded, so 7:05 gives "code_75".
			mid.tfextx.setString("code_" + Integer.toString(x)
					+ Integer.toString(y));
			mid.d.setCurrent(mid.extx);

		}

		if ((cmd == cSelectFile) && (!"/...".equals(l.getString(l.getSelectedIndex())))) {
			rms.save(path.toString());
			mid.code.setString(imtxt(path
					.toString()
					+ l.getString(l.getSelectedIndex())));
			mid.d.setCurrent(mid.code);

		}

		if (cmd == cExit) {
			rms.save(path.toString());
			mid.d.setCurrent(mid.f);
		}

		if (cmd == cBack) {
			upLevel();
			return;
		}

		if (cmd == List.SELECT_COMMAND) {
			int id = l.getSelectedIndex();

			restoreName = l.getString(id);

			// Names ending in "/" are directories or roots, so the browser descends into them.
			// Other entries open as text only in file mode (c == 0).
			if (l.getString(id).endsWith("/")) {
				path.append(l.getString(id));
				initList(path.toString());
				return;
			} else if ((c == 0) && (!"/...".equals(l.getString(id)))) {
				rms.save(path.toString());
				mid.code.setString(imtxt(path
						.toString()
						+ l.getString(id)));
				mid.d.setCurrent(mid.code);

			}

			// Row 0 is "/..." in any listing below the roots.
			if (id == 0) {
				upLevel();
				return;
			}

			s = l.getString(id);
		} else if (cmd == cUpdate) {
			upLevel = true;
			initList(path.toString());
			return;
		}
	}

	/**
	 * Each byte becomes one char from 0 to 255. getBytes() then turns the chars back into bytes
	 * for UTF-8 decoding, which needs a default encoding that maps those chars one to one. Errors
	 * come back as text and are shown in the same text box.
	 */
	public final String imtxt(String url) {
		try {
			final FileConnection fc = (FileConnection) Connector
					.open(url);
			final InputStream is = fc.openInputStream();
			final StringBuffer sb = new StringBuffer();
			int ch;
			try {
				while ((ch = is.read()) != -1)
					sb.append((char) ch);
			} finally {
				fc.close();
				is.close();
			}
			final String result = new String(sb);
			String real = null;
			int len = result.length();
			if (len == 0)
				real = "File r\u1ed7ng!";
			if (len > 0)
				real = new String(result.getBytes(), "UTF-8");
			return real;
		} catch (IOException e) {
			return e.toString();
		}
	}

	/**
	 * Called when FileBrowser is entered to view all files.
	 */
	public List getList(int md) {
		// Mode 0 lists .txt and .atc files with the file command. Any other mode lists folders
		// only, with the folder command. Both commands are removed first so neither is added
		// twice.
		c = md;
		l.removeCommand(cSelectFile);
		l.removeCommand(cSelectFo);
		if (md == 0) {
			l.addCommand(cSelectFile);
		} else {
			l.addCommand(cSelectFo);
		}
		initList(path.toString());
		return l;
	}

	/**
	 * Loads an image resource from this MIDlet's JAR.
	 */
	private static Image img(String path) {
		Image img;
		try {
			img = Image.createImage(path);
		} catch (Exception e) {
			// A missing icon gives null, and its entries show without an image.
			img = null;
		}
		return img;
	}

	/**
	 * Move up one level in the file tree and refresh.
	 */
	public void upLevel() {
		StringBuffer p = new StringBuffer(path.toString());
		if (path.toString().endsWith("//")) {
			// At top level.
			return;
		}
		restoreName = path.delete(path.length() - 1, path.length()).delete(0,
				path.toString().lastIndexOf('/') + 1).toString().concat("/");
		path.delete(0, path.length()).append(p.toString());
		path.delete(path.length() - 1, path.length()).delete(
				path.toString().lastIndexOf('/') + 1, path.length());
		if (path.toString().endsWith("//") == false) {
			upLevel = true;
			initList(path.toString());
		} else {
			upLevel = true;
			initList("file:///");
		}
	}

	/**
	 * Queries the device for file roots and populates the List with these
	 * roots. If path is set to the pseudo root then the device's roots are
	 * queried. Otherwise a sub directory is queried for files and populated
	 * into the List.
	 */
	public void initList(String path) {
		// Flush the list.
		int sel = 0;
		t.setString(mid.tn);
		try {
			Enumeration files;
			// Below the roots, "/..." is added at row 0 before the entries.
			if (path.equals("file:///") == false) {
				final FileConnection fc = (FileConnection) Connector
						.open(path);
				try {
					files = fc.list();
				} finally {
					fc.close();
				}
				l.deleteAll();
				l.append("/...", null);
			} else {
				files = FileSystemRegistry.listRoots();
				l.deleteAll();
			}
			// Add files.
			while (files.hasMoreElements()) {
				String f = files.nextElement().toString();
				// Add files with images for file extension.
				if (c == 0) {
					if (f.endsWith(".txt"))
						l.append(f, txt);
					if (f.endsWith(".atc"))
						l.append(f, atc);
				}
				// Add the directories (roots) with an image.
				if (f.endsWith(":/"))
					l.append(f, driver);
				// Add the directories with an image.
				else if (f.endsWith("/"))
					l.append(f, folder);

				// After going up or refreshing, this reselects the entry just left so the cursor
				// stays on it.
				if (upLevel == true) {
					if (f.equals(restoreName))
						sel = l.size() - 1;
				}

			}
		} catch (Exception e) {
			// A folder that cannot be listed is left for the one above it, and the error shows on
			// the ticker.
			if (path.equals("file:///") == false) {
				upLevel();
				t.setString(e.toString());
				return;
			}
		}
		if (l.size() > 0)
			l.setSelectedIndex(sel, true);
		// Cleared so later listings start at row 0.
		upLevel = false;
		System.gc();
	}
}
