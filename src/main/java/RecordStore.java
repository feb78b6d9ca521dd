import java.io.DataInputStream;

import javax.microedition.rms.RecordStoreException;

/**
 * Saved data and bundled resources, all static. The saves live in the MIDP record store: store
 * "FM", record 1, 37 bytes: nine 4-byte big-endian scores, then the highest difficulty cleared
 * (at least 1 unlocks Hard, at least 2 Boss Rush). The callers catch nothing, so a
 * RecordStoreException is handled here.
 */
public final class RecordStore {
    /**
     * Size of the record read creates: nine scores of 4 bytes and the difficulty byte.
     */
    private static final int RECORD_SIZE = 37;

    private RecordStore() {
    }

    /**
     * Returns record id of store name. A missing store is created with a zeroed record 1, which
     * is returned: the menu reads the record before any game. On a failure a zeroed record is
     * returned, so the caller always gets 37 bytes.
     */
    public static byte[] read(String name, int id) {
        javax.microedition.rms.RecordStore store = null;

        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);

            if(store.getNumRecords() == 0) {
                byte[] record = new byte[RECORD_SIZE];
                store.addRecord(record, 0, record.length);
                return record;
            }

            return store.getRecord(id);
        }
        catch(RecordStoreException e) {
            return new byte[RECORD_SIZE];
        }
        finally {
            close(store);
        }
    }

    /**
     * Replaces record id of store name with data; into an empty store it is added as record 1.
     * A failure loses the write.
     */
    public static void write(String name, int id, byte[] data) {
        javax.microedition.rms.RecordStore store = null;

        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);

            if(store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(id, data, 0, data.length);
            }
        }
        catch(RecordStoreException e) {
        }
        finally {
            close(store);
        }
    }

    /**
     * Whether store name exists.
     */
    public static boolean exists(String name) {
        String[] names = javax.microedition.rms.RecordStore.listRecordStores();

        if(names != null) {
            for(int i = 0; i < names.length; i++) {
                if(names[i].equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The score stored big-endian in b0 (high) to b3 (low): the inverse of toBytes.
     */
    public static int toInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
    }

    /**
     * The 4 big-endian bytes of value, as a score is stored.
     */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * A stream on the bundled resource path ("/#" holds the shared tables, "/1".."/6" a stage's).
     * A missing resource gives a stream that throws on the first read.
     */
    public static DataInputStream openStream(String path) {
        return new DataInputStream(RecordStore.class.getResourceAsStream(path));
    }

    private static void close(javax.microedition.rms.RecordStore store) {
        if(store != null) {
            try {
                store.closeRecordStore();
            }
            catch(RecordStoreException e) {
            }
        }
    }
}
