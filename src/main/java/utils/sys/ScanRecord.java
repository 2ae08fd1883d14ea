package utils.sys;

import android.util.SparseArray;

/**
 * The advertising data of a BLE scan result, split into its AD structures (length, type, data).
 * Only the manufacturer specific data (type 0xFF) is kept, by its company id.
 */
public class ScanRecord {
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecord(SparseArray<byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Returns null when the bytes are null or a structure runs past their end. A zero length ends
     * the data, so the zero padding after the last structure is skipped.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0) {
                break;
            }
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            // The company id is the first two data bytes, little-endian; the rest is its payload.
            if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && length >= 3) {
                int companyId = ((scanRecord[pos + 2] & 0xFF) << 8) | (scanRecord[pos + 1] & 0xFF);
                byte[] data = new byte[length - 3];
                System.arraycopy(scanRecord, pos + 3, data, 0, data.length);
                manufacturerData.put(companyId, data);
            }
            pos += length;
        }
        return new ScanRecord(manufacturerData);
    }

    /**
     * The payload advertised under this company id, or null if there is none.
     */
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }
}
