/*
 * Reads /res/language.txt as UTF-16 little-endian text into parallel key and value Vectors, and
 * getString looks up a value by exact key. Each CR-ended line of the form name = value becomes one
 * entry.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class Text
{
	private static Vector keyNames = new Vector();
	private static Vector values = new Vector();

	public static void load()
	{	
		DataInputStream inputs = null;
		try
		{
			String resname = "/res/language.txt";
			inputs = new DataInputStream(resname.getClass().getResourceAsStream(resname));

			String line = "";
			
			// readUnsignedShort is big-endian, so 0xfffe means the file starts with bytes FF FE,
			// the little-endian byte order mark; anything else aborts the load.
			int mark = inputs.readUnsignedShort();
			
			if (mark != 0xfffe)
			{
				System.out.println("Not a valid UNICODE file.");
				return;
			}

			boolean eof = false;
			boolean escaped = false;
			int lowByte = 0;

			int b = 0;
		
			while (!eof)
			{
				int temp = 0;
				String newline = null;

				// Reaching end of file throws here, and the pending line is flushed as the last
				// entry.
				try { temp = inputs.readUnsignedByte(); }
				catch (Exception e) { newline = line; eof = true; }

				if (temp != -1)
				{
					// Bytes pair up as low then high, so 0x41 followed by 0x00 gives 'A'.
					if (lowByte == 0) lowByte = temp;
					else
					{
						b = lowByte + (temp << 8);
						lowByte = 0;

						char c = (char) b;

						// CR ends a line and LF is skipped. A backslash escapes the next char:
						// backslash-n gives a newline, two backslashes give one, and any other
						// escaped char is dropped.
						if (c == '\r') { newline = line; line = new String(); }
						else if (c == '\\' && !escaped) { escaped = true; }
						else if (c != '\n')
						{
							if (escaped)
							{
								if ((c == 'n'))	 	line = line + "\n";
								else if ((c == '\\'))	line = line + '\\';

								escaped = false;
							}
							else line = line + c;
						}

					}
				}
				else eof = true;

				if (newline != null)
				{
					newline = newline.trim();

					if (!newline.equals(""))
					{
						// Splits at the first '='. The value also loses its first and last
						// character, so name = "Wait" gives Wait. A non-empty line without '='
						// throws, and the outer catch ends loading with the entries read so far.
						String name = newline.substring(0, newline.indexOf("=")).trim();
						String value = newline.substring(newline.indexOf("=") + 1, newline.length()).trim();
						value = value.substring(1, value.length() - 1);
						
						keyNames.addElement(name);
						values.addElement(value);
						
					}
				}
			}
		}
		catch (Exception e) { System.out.println(e); }
		finally { try { inputs.close(); } catch (Exception e) { } }
	}
	
	/**
	 * Matching is exact and case-sensitive; the first duplicate wins, and an unknown name gives
	 * null.
	 */
	public static String getString(String name)
	{
		int size = keyNames.size();
		
		for (int i = 0; i < size; i++)
		{
			String s = (String) keyNames.elementAt(i);
			if (s.equals(name)) return (String) values.elementAt(i);
		}
		
		return null;
	}
}
