/*
 * Keeps one save as a byte array in an RMS record store. writeSave deletes the store and adds a
 * single record to a new one, so readSave can return the first record it enumerates. readSave
 * returns null when the store is missing, empty or unreadable.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SaveStorage {
	private static String[] storeName = new String[2];
	
	public void writeSave(byte[] data) {
		RecordStore rs = null;
		try {
			// delete the previous save
			RecordStore.deleteRecordStore("2PlayPenalty");
			
			// A failed delete, as when no save exists yet, is ignored; the short pause and yield
			// come before the store is reopened.
			Thread.sleep(50);
			Thread.yield();
		
		
		} catch (Exception e) {
		}
		
		try
		{
			rs = RecordStore.openRecordStore("2PlayPenalty", true);
		
			////////////write save
			
			rs.addRecord(data, 0, data.length);
		}
		catch (Exception rse) {
			rse.printStackTrace();
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
	
	public byte[] readSave() {
		RecordStore rs = null;
		int id = -1;
		
		try {
			rs = RecordStore.openRecordStore("2PlayPenalty", false);
			
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			
			// Return the first record, if any
			while (re.hasNextElement()) {
				System.out.println("GETS HERE?");
				
				id = re.nextRecordId();
				return rs.getRecord(id);
			}
		} catch (RecordStoreNotFoundException rse) {
			// Catch the case where the save game recordStore doesn't exist yet
			return null;
			
		} catch (Exception rse) {
			
			
			rse.printStackTrace();
		} finally {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
		
		return null;
	}
}
