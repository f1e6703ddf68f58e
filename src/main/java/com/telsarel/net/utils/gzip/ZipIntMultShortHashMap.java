/*
 * Maps each int key to a growing list of short values, using chained buckets in an array that
 * starts with 16 slots. put appends a value to the key's entry and creates the entry on first use;
 * findElement returns that entry, whose values are valid in positions 0 to count-1. size counts
 * distinct keys, not values, and triggers a rehash once it passes 75 percent of the table length.
 * Every bucket index is the key with its sign bit cleared, then taken modulo the table length, or
 * masked when the power-of-two flag is set.
 */
package com.telsarel.net.utils.gzip;

public class ZipIntMultShortHashMap {
    private int size;
    private boolean usePowerOfTwo;
    private int loadFactor = 75;
    private ZipIntMultShortHashMap$Element[] table = new ZipIntMultShortHashMap$Element[16];

    /**
     * 重新hash
     */
    private void rehash() {
        // Doubles the length, minus one when the power-of-two flag is clear, so 16 slots become
        // 31, then 61.
        int l = usePowerOfTwo ? table.length << 1 : (table.length << 1) - 1;
        ZipIntMultShortHashMap$Element[] newTable = new ZipIntMultShortHashMap$Element[l];
        for (int i = 0; i < table.length; i++) {
            ZipIntMultShortHashMap$Element element = table[i];
            while (element != null) {
                int index = usePowerOfTwo ? element.key & 0x7FFFFFFF & (l - 1) : (element.key & 0x7FFFFFFF) % l;
                ZipIntMultShortHashMap$Element prevElement = newTable[index];
                if (prevElement == null) {
                    newTable[index] = element;
                } else {
                    // Walks to the chain's tail, so entries keep their relative order within each
                    // new bucket.
                    while (prevElement.next != null)
                        prevElement = prevElement.next;
                    prevElement.next = element;
                }
                // Saves the old link before clearing it, because the moved entry must end a chain
                // in the new table.
                ZipIntMultShortHashMap$Element next = element.next;
                element.next = null;
                element = next;
            }
        }
        table = newTable;
    }

    /**
     * 通过key获取value
     */
    public ZipIntMultShortHashMap$Element findElement(int key) {
        // Uses the same index formula as put and rehash; the three must agree, or stored keys
        // cannot be found.
        int index = usePowerOfTwo ? key & 0x7FFFFFFF & (table.length - 1) : (key & 0x7FFFFFFF) % table.length;
        ZipIntMultShortHashMap$Element element = table[index];
        if (element != null) {
            // Returns null for an empty bucket or for a chain with no matching key.
            while (element != null && element.key != key)
                element = element.next;
            if (element != null)
                return element;
            else
                return null;
        } else
            return null;
    }

    /**
     * 清空
     */
    public void clear() {
        // The table keeps its current, possibly grown, length; only the slots and the key count
        // are reset.
        for (int i = 0; i < table.length; i++) {
            table[i] = null;
        }
        size = 0;
    }

    /**
     * 增加记录
     */
    public boolean put(int key, short value) {
        boolean added = true;
        // Load is checked before inserting, for new and existing keys alike: with 13 keys in 16
        // slots, 1300/16 = 81 exceeds 75, so that put grows the table first.
        if ((size * 100) / table.length > loadFactor)
            rehash();

        int index = usePowerOfTwo ? key & 0x7FFFFFFF & (table.length - 1) : (key & 0x7FFFFFFF) % table.length;

        ZipIntMultShortHashMap$Element element = table[index];
        if (element != null) {
            while (element.key != key) {
                if (element.next == null) {
                    // New key in an occupied bucket: appended at the chain tail with three slots
                    // and counted in size.
                    ZipIntMultShortHashMap$Element tem = new ZipIntMultShortHashMap$Element(key, new short[3]);
                    tem.values[0] = value;
                    tem.count++;
                    size++;
                    element.next = tem;
                    return true;
                }
                element = element.next;
            }
            // Existing key, so size stays the same. The array doubles when count reaches its
            // length: the third value grows 3 slots to 6 and lands in slot 2.
            element.count++;
            if (element.count == element.values.length) {
                short[] tmpValue = new short[element.values.length * 2];
                System.arraycopy(element.values, 0, tmpValue, 0, element.values.length);
                element.values = tmpValue;
            }
            element.values[element.count - 1] = value;
            return added;
        }
        // Empty bucket: the new entry becomes its head. Every path returns true.
        ZipIntMultShortHashMap$Element tem = new ZipIntMultShortHashMap$Element(key, new short[3]);
        tem.values[0] = value;
        tem.count++;
        table[index] = tem;
        size++;
        return added;
    }

}
