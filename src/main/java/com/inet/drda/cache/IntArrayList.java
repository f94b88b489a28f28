/*
 * Growable list of primitive ints kept in an array whose first size slots are in use. The growth
 * value given at construction chooses how the array grows: by a fixed step, or by doubling. add
 * triggers growth by catching the out-of-bounds store. Serialization writes the count followed by
 * each element, and readExternal reuses the existing array when it is large enough.
 */
package com.inet.drda.cache;

import java.io.Externalizable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * An array list of primitive ints.
 */
public final class IntArrayList
    implements Externalizable, Cloneable {

    private final Object lock = new Object();

    private int[] elements;

    private int size;

    private int growth;

    private static final boolean checksEnabled = false;

    public IntArrayList() {
        // The default capacity is 10, with doubling growth.
        this(10);
    }

    public IntArrayList(Vector vector) {
        this(vector.size());
        for (int i = 0; i < vector.size(); i++) {
            // Every element must be an Integer; anything else makes the cast throw
            // ClassCastException.
            add(((Integer) vector.elementAt(i)).intValue());
        }
    }

    public IntArrayList(IntArrayList array) {
        this(array.size());
        // Copies only the used part, and the new array's capacity equals the source size.
        System.arraycopy(array.elements, 0, elements, 0, array.size);
        this.size = array.size;
    }

    public IntArrayList(int capacity) {
        this(capacity, 0);
    }

    public IntArrayList(int capacity, int growth) {
        elements = new int[capacity];
        // A growth of 0 or less makes ensureCapacity double the length.
        this.growth = growth;
    }

    public int get(int i) {
        if (i < size) {
            return elements[i];
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }

    public void setSize(int size2) {
        // Shrinking drops trailing elements. Growing leaves size unchanged and only reallocates
        // the array to exactly size2 slots.
        if (size2 < size) {
            size = size2;
        }
        if (size2 == elements.length) {
            return;
        }
        int[] elements2 = new int[size2];
        System.arraycopy(elements, 0, elements2, 0, size);
        elements = elements2;
    }

    private void ensureCapacity(int n) {
        int newLength = elements.length;
        // With length 10 and n 11, a growth of 4 gives 14 and a growth of 0 doubles to 20. A
        // zero-length array starts from 1 so that doubling can progress. A new array is allocated
        // even when n already fits.
        if (growth > 0) {
            while (newLength < n) {
                newLength += growth;
            }
        } else {
            if (newLength == 0) {
                newLength = 1;
            }
            while (newLength < n) {
                newLength *= 2;
            }
        }
        int[] newElements = new int[newLength];
        System.arraycopy(elements, 0, newElements, 0, size);
        elements = newElements;
    }

    public void add(int n) {
        try {
            // The store comes before the increment. When the array is full, the exception leaves
            // size unchanged, and the catch grows the array and retries.
            elements[size] = n;
            size++;
        } catch (ArrayIndexOutOfBoundsException ex) {
            ensureCapacity(size + 1);
            elements[size] = n;
            size++;
        }
    }

    public void insert(int n, int i) {
        // i may equal size, which appends; larger indexes are rejected.
        if (i > size) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        ensureCapacity(size + 1);
        // Shifts the tail right by one to open slot i.
        System.arraycopy(elements, i, elements, i + 1, size - i);
        elements[i] = n;
        size++;
    }

    public int removeAt(int i) {
        int n = elements[i];
        if (i < size - 1) {
            System.arraycopy(elements, i + 1, elements, i, size - i - 1);
        }
        // The vacated last slot is zeroed after the shift.
        elements[--size] = 0;
        return n;
    }

    public int size() {
        return size;
    }

    public void truncate(int len) {
        // Zeroes the slots beyond len, then reallocates the array, which keeps its length when len
        // is smaller.
        for (int i = len; i < size; i++) {
            elements[i] = 0;
        }
        ensureCapacity(len);
        size = len;
    }

    public void clear() {
        truncate(0);
    }

    public int hashCode() {
        int value = 1;
        int i = size;
        // Hashes from the last element to the first; for (1, 2) the steps are 31*1+2 = 33, then
        // 31*33+1 = 1024.
        while (i-- > 0) {
            int element = elements[i];
            value = 31 * value + element;
        }
        return value;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(elements[i]);
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The stored count sets the size, and an array that is already large enough is reused.
        size = in.readInt();
        if (elements.length < size) {
            elements = new int[size];
        }
        for (int i = 0; i < size; i++) {
            elements[i] = in.readInt();
        }
    }

    public int indexOf(int n) {
        if (n == 0) {
            return -1;
        }
        for (int i = 0; i < size; i++) {
            if (n == elements[i]) {
                return i;
            }
        }
        return -1;
    }

    public void remove(int n) {
        int i = indexOf(n);
        if (i < 0) {
            return;
        }
        removeAt(i);
    }

    public Vector toVector() {
        Vector v = new Vector(size);
        for (int i = 0; i < size; i++) {
            v.addElement(new Integer(elements[i]));
        }
        return v;
    }

    public boolean contains(int n) {
        return indexOf(n) >= 0;
    }

    public int[] toArray() {
        return toArray(new int[size]);
    }

    public int[] toArray(int[] array) {
        // A supplied array is used only when its length equals size exactly; otherwise a new one
        // is returned.
        if (array == null || array.length != size) {
            array = new int[size];
        }
        System.arraycopy(elements, 0, array, 0, size);
        return array;
    }

    public void copyTo(int[] array) {
        // Unlike toArray, a null or wrongly sized array throws RuntimeException instead of being
        // replaced.
        if (array == null || array.length != size) {
            throw new RuntimeException();
        }
        System.arraycopy(elements, 0, array, 0, size);
    }

    public void addAll(IntArrayList list) {
        // Grows first, so the whole other list fits after the current elements.
        ensureCapacity(size + list.size);
        System.arraycopy(list.elements, 0, elements, size, list.size);
        size += list.size;
    }

    public void set(int n, int i) {
        if (i < size) {
            elements[i] = n;
            return;
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }

    public int last() {
        // Reads the slot just before size; on an empty list that index is -1 and the read throws.
        return elements[size - 1];
    }

    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
        IntArrayList that = (IntArrayList) clone;
        // The clone gets its own array of the same capacity, so later changes to either list do
        // not affect the other. Because super.clone makes a shallow copy, the lock object is
        // shared.
        that.elements = new int[elements.length];
        System.arraycopy(elements, 0, that.elements, 0, size);
        return clone;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public Object getLock() {
        // No method of this class synchronizes on this object.
        return lock;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append('(');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buf.append(',').append(' ');
            }
            buf.append(elements[i]);
        }
        buf.append(')');
        return buf.toString();
    }

    public Object getBoxed(int i) {
        return new Integer(get(i));
    }

    public void writeTo(File file) throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        for (int i = 0; i < size; i++) {
            out.println(elements[i]);
        }
        out.close();
        // PrintWriter keeps write errors to itself.
        if (out.checkError()) {
            throw new IOException(file.getPath());
        }
    }
}
