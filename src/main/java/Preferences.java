/*
 * Keeps integer settings in two parallel Vectors keyed by lower-cased names, mirrored in one RMS
 * record store as pairs of records, key then value. load reads the store into memory, setInt and
 * getInt work on the memory copy, and save writes the entries back by overwriting stored pairs and
 * appending new ones. Each int is stored as 5 bytes: the big-endian value plus a check byte.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class Preferences
{
	private static String storeName = "Earthquake.7210";
	
	private static Vector keys = new Vector(), values = new Vector();
	
	/**
	 * Returns false without creating anything when the store is absent, and also if any read
	 * fails.
	 */
	public static boolean load()
	{
		/** check if store exists **/
		
		boolean found = false;
		
		String files[] = RecordStore.listRecordStores();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (storeName.equals(files[i])) { found = true; break; }
			}
		}
		
		if (!found) return false;
		
		
		try
		{
			/** open prefs store **/
			
			RecordStore r = RecordStore.openRecordStore(storeName, true);
	
			/** read in all key/value pairs **/
		
			for (int i = 0; i < (r.getNumRecords() / 2); i++)
			{
				// Pair i sits at record IDs 2i+1 (key) and 2i+2 (value), the IDs RMS assigns when
				// save appends pairs to an empty store.
				byte[] newkey = r.getRecord(1 + (i << 1));
				byte[] newval = r.getRecord(1 + (i << 1) + 1);
				setBytes(new String(newkey), newval);
			}
			
			/** close prefs store  **/
			
			r.closeRecordStore();
			
			return true;
		}
		catch (Exception e) { }
		
		return false;
	}
	
	public static void save()
	{
		RecordStore r = null;
		try
		{
			/** open prefs store **/
			
			r = RecordStore.openRecordStore(storeName, true);
			
			/** save all key/value pairs **/
			
			int n = r.getNumRecords() / 2;
			// The first n in-memory entries overwrite the n stored pairs in place; the rest are
			// appended as new pairs in key-then-value order.
			for (int i = 0; i < n; i++)
			{
				byte[] newkey = ((String) keys.elementAt(i)).getBytes();
				byte[] newval = ((byte[]) values.elementAt(i));
				
				r.setRecord(1 + (i << 1), newkey, 0, newkey.length);
				r.setRecord(1 + (i << 1) + 1, newval, 0, newval.length);
			}
			for (int i = 0; i < keys.size() - n; i++)
			{
				byte[] newkey = ((String) keys.elementAt(i + n)).getBytes();
				byte[] newval = ((byte[]) values.elementAt(i + n));
				
				r.addRecord(newkey, 0, newkey.length);
				r.addRecord(newval, 0, newval.length);
			}
				
						
			/** close prefs store  **/
			
			r.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println(e);
			// r may still be null if opening failed; that exception is swallowed here.
			try { r.closeRecordStore(); } catch (Exception c) { }
		}
	}
	
	public static int getInt(String key)
	{
		// Keys are matched lower-cased, as setBytes stores them; a missing key returns 0.
		String lkey = key.toLowerCase();
		
		byte b[] = null;
		
		for (int i = 0; i < keys.size(); i++)
		{
			String tkey = (String) keys.elementAt(i);
			if (tkey.equals(lkey)) { b = (byte[]) values.elementAt(i); break; }
		}
		
		if (b != null)
		{
			int b0 = b[0];
			int b1 = b[1];
			int b2 = b[2];
			int b3 = b[3];
			int b4 = b[4]; 

			// Java bytes are signed, so adding 0x100 restores the 0-255 range.
			if (b0 < 0) b0 += 0x100;
			if (b1 < 0) b1 += 0x100;
			if (b2 < 0) b2 += 0x100;
			if (b3 < 0) b3 += 0x100;
			if (b4 < 0) b4 += 0x100;

			// The check is built from the low nibbles n0..n3 as (15-n0)+(64-n1)+(32-n2)+(15-n3),
			// which always lies between 66 and 126. A mismatch returns 0.
			int CRC = ((0xf - (0xf & b0)) + (0x40 - (0xf & b1)) + (0x20 - (0xf & b2)) + (0xf - (0xf & b3)));
			if (CRC != b4)
			{
				System.out.println("CRC-fail in variable '" + key + "'");
				return 0;
			}
			else return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;		
		}
		
		return 0;
	}
	
	public static void setInt(String key, int value)
	{
		// >>> keeps the top byte unsigned. For example, value 1 gives bytes 0,0,0,1 with check
		// 15+64+32+14 = 125, and value -1 gives four 0xff bytes with check 66.
		int b0 = value >>> 24;
		int b1 = (value >> 16) & 0xff;
		int b2 = (value >> 8) & 0xff;
		int b3 = value & 0xff;		

		int CRC = ((0xf - (0xf & b0)) + (0x40 - (0xf & b1)) + (0x20 - (0xf & b2)) + (0xf - (0xf & b3)));
		byte b[] = new byte[] { (byte) b0, (byte) b1, (byte) b2, (byte) b3, (byte) (CRC & 0xff) };

		setBytes(key, b);
	}
	
	/**
	 * Replaces the value of an existing lower-cased key or appends a new pair, so keys stay
	 * unique.
	 */
	private static void setBytes(String key, byte b[])
	{
		String lkey = key.toLowerCase();
		
		for (int i = 0; i < keys.size(); i++)
		{
			String tkey = (String) keys.elementAt(i);
			if (tkey.equals(lkey))
			{
				values.setElementAt(b, i);
				return;
			}
		}
		
		keys.addElement(lkey);
		values.addElement(b);
	}

}
