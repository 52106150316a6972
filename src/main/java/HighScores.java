import javax.microedition.rms.RecordStore;

/**
 * Keeps a nine-entry table in two parallel static arrays, index 0 highest, persisted as records 1
 * to 9 of one record store.
 */
public final class HighScores {
	private String storeName;
	
	public static String[]	names  = {
			Text.getString("MenuHighScoreElement1"), Text.getString("MenuHighScoreElement2"), Text.getString("MenuHighScoreElement3"),
			Text.getString("MenuHighScoreElement4"), Text.getString("MenuHighScoreElement5"), Text.getString("MenuHighScoreElement6"),
			Text.getString("MenuHighScoreElement7"), Text.getString("MenuHighScoreElement8"), Text.getString("MenuHighScoreElement9") };
	public static String[]	scores = { "9000", "8000", "7000", "6000", "5000", "4000", "3000", "2000", "1000" };
	
	public HighScores() {
		storeName = "EarthQuake7210";
		load();
	}
	
	private boolean load() {
		
		RecordStore store;
		try {
			store = RecordStore.openRecordStore(this.storeName, false);
		} catch (Exception e) {
			return false;
		}
		
		int total = 0;
		try {
			total = store.getNumRecords();
		} catch (Exception e) {
			return false;
		}
		
		
		// Record layout: bytes 0-7 are the name, bytes 8-12 hold one decimal digit each of the
		// score.
		byte[] tempData = new byte[13]; // 8 are for the name and 5 for the
		// integer
		if (total == 9) { // note, this wont let you load something else than 9
			// records yet
			try {
				for (int a = 0; a < total; a++) {
					store.getRecord(a + 1, tempData, 0);
					names[a] = "";
					for (int chara = 0; chara < 8; chara++) {
						// Bytes below 31 are skipped, so the zero padding of names shorter than 8
						// characters is dropped.
						if (tempData[chara] >= 31) {
							names[a] += (char) tempData[chara];
						}
					}
					// Digits are joined as text and parsed, so bytes 0,1,2,3,4 give "01234" and a
					// score of 1234.
					scores[a] = "" + Integer.parseInt("" + tempData[8] + tempData[9] + tempData[10] + tempData[11] + tempData[12]);
				}
			} catch (Exception e) {
				return false;
			}
		}
		
		
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			
			return false;
		}
		
		return true;
	}
	
	public final boolean save() {
		
		try {
			// Deleting first means the reopened store is empty; a missing store throws and is
			// ignored.
			RecordStore.deleteRecordStore(this.storeName);
		} catch (Exception e) {}
		
		
		RecordStore store;
		try {
			store = RecordStore.openRecordStore(this.storeName, true);
		} catch (Exception e) {
			return false;
		}
		
		byte[][] buffer = new byte[scores.length][13]; // 8 are for the name and
		// 5 for the integer
		
		for (int e = 0; e < scores.length; e++) {
			int score = Integer.parseInt(scores[e]);
			// Each char is cast to one byte, and names longer than 8 characters are cut.
			for (int q = 0; q < names[e].length() && q < 8; q++) {
				buffer[e][q] = (byte) names[e].charAt(q); // will only add a maximum of 8 characters.
			}
			// Splits the score into five decimal digits, e.g. 12345 gives 1,2,3,4,5; scores of
			// 100000 or more overflow the first byte.
			int combiBytes = score / 10000;
			buffer[e][8] = ((byte) combiBytes);
			combiBytes = score % 10000;
			buffer[e][9] = ((byte) (combiBytes / 1000));
			combiBytes = combiBytes % 1000;
			buffer[e][10] = ((byte) (combiBytes / 100));
			combiBytes = combiBytes % 100;
			buffer[e][11] = ((byte) (combiBytes / 10));
			combiBytes = combiBytes % 10;
			buffer[e][12] = ((byte) (combiBytes));
		}
		
		int total = 0;
		try {
			total = store.getNumRecords();
		} catch (Exception e) {
			return false;
		}
		
		if (total != 0) { // if there is a high score save already, decide which
			// way to modify it (empty or full save-spot)
			
			try {
				for (int e = 0; e < buffer.length; e++) {
					store.setRecord(e + 1, buffer[e], 0, buffer[e].length);
				}
			} catch (Exception e) {
				try { store.closeRecordStore(); } catch (Exception c) {}
				return false;
			}
		} else {
			// we'll save it as it doesn't exist yet:
			try {
				for (int e = 0; e < buffer.length; e++) {
					store.addRecord(buffer[e], 0, buffer[e].length);
					
				}
			} catch (Exception e) {
				try { store.closeRecordStore(); } catch (Exception c) {}
				return false;
			}
			
		}
		
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * True when the score ties or beats the last, lowest entry.
	 */
	public static boolean qualifies(int score) {
		if (score >= Integer.parseInt(scores[scores.length - 1])) // if it is at least the lowest high-score
		{
			return true;
		}
		return false;
	}
	
	public static void addScore(String name, int score) { // this is used when the user has reached a
		// high-score, first we'll add the score and then sort it:
		
		// adding:
		scores[scores.length - 1] = "" + score;
		// The new entry overwrites the lowest one, then the sort below moves it into place.
		names[scores.length - 1] = "" + name;
		
		String tempScore = "";
		String tempName = "";
		
		for (int e = 0; e < scores.length; e++) {
			for (int i = e + 1; i < scores.length; i++) {
				// Swaps names with scores so both arrays stay aligned; ties keep their order.
				if (Integer.parseInt(scores[e]) < Integer.parseInt(scores[i])) // if the second score is bigger, then swap them:
				{
					tempScore = scores[e];
					scores[e] = scores[i];
					scores[i] = tempScore;
					
					tempName = names[e];
					names[e] = names[i];
					names[i] = tempName;
				}
			}
		}
		
	}
}
