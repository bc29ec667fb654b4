package ixtatec.microedition.midlet;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the file browser's last folder in record 1 of an RMS record store.
 */
public class rms {
	public static String load() {
		try {
			RecordStore r = RecordStore.openRecordStore("path", true);
			String s = "file:///";
			if (r.getNumRecords() > 0)
				s = new String(r.getRecord(1), "UTF-8");
			r.closeRecordStore();
			return s;
		} catch (Exception e) {
			return "file:///";
		}
	}
	public static void save(String s) {
		try {
			RecordStore r = RecordStore.openRecordStore("path", true);
			byte[] b = s.getBytes("UTF-8");
			// On an empty store addRecord yields record ID 1, which load and later saves then read
			// and overwrite.
			if (r.getNumRecords() > 0)
				r.setRecord(1, b, 0, b.length);
			else
				r.addRecord(b, 0, b.length);
			r.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
