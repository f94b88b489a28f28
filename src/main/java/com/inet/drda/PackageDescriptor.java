/*
 * Identifies one section of a server package by catalog, owner, package name, consistency token
 * and section number. The factories check their arguments, but a failed check only prints a
 * message and construction goes on. create takes the section from the caller, createArray numbers
 * dynamic sections from 1 and createDefault uses section -1. withSection copies the identity with
 * a new number. attach and detach bracket a result set's lifetime by forwarding to an optional
 * listener.
 */
package com.inet.drda;

class PackageDescriptor {
    /**
     * createArray and createDefault check the trimmed owner against this value.
     */
    private static final String DEFAULT_OWNER = "NULLID";
    private PackageDescriptor() {
    }
    /**
     * The token array is stored as given, not copied, so later changes to it change this
     * descriptor too.
     */
    static PackageDescriptor create
            (String catalog2, String owner2, String packageName2,
             byte[] consistencyToken2, int section2) {
        if (catalog2 == null) {
            System.out.println("Assertion  catalog2 != null failed");
        }
        if (owner2 == null) {
            System.out.println("Assertion  owner2 != null failed");
        }
        if (packageName2 == null) {
            System.out.println("Assertion  packageName2 != null failed");
        }
        if (consistencyToken2 == null) {
            System.out.println("Assertion  consistencyToken2 != null failed");
        }
        if (catalog2.trim().length() <= 0) {
            System.out.println("Assertion  catalog2.trim().length() > 0 failed");
        }
        if (owner2.trim().length() <= 0) {
            System.out.println("Assertion  owner2.trim().length() > 0 failed");
        }
        if (packageName2.trim().length() <= 0) {
            System.out.println("Assertion  packageName2.trim().length() > 0 failed");
        }
        if (consistencyToken2.length != 8) {
            System.out.println("Assertion  consistencyToken2.length==8 failed");
        }
        if (section2 < 0) {
            System.out.println("Assertion  section2 >= 0 failed");
        }
        PackageDescriptor d = new PackageDescriptor();
        d.catalog = catalog2;
        d.owner = owner2;
        d.packageName = packageName2;
        d.consistencyToken = consistencyToken2;
        d.section = section2;
        return d;
    }
    /**
     * Example: count 3 gives sections 1, 2 and 3, all marked dynamic and all sharing the same
     * token array.
     */
    static PackageDescriptor[] createArray
            (String catalog2, String owner2, String packageName2,
             byte[] consistencyToken2, int count) {
        if (catalog2 == null) {
            System.out.println("Assertion  catalog2 != null failed");
        }
        if (owner2 == null) {
            System.out.println("Assertion  owner2 != null failed");
        }
        if (packageName2 == null) {
            System.out.println("Assertion  packageName2 != null failed");
        }
        if (consistencyToken2 == null) {
            System.out.println("Assertion  consistencyToken2 != null failed");
        }
        if (catalog2.trim().length() <= 0) {
            System.out.println("Assertion  catalog2.trim().length() > 0 failed");
        }
        if (owner2.trim().length() <= 0) {
            System.out.println("Assertion  owner2.trim().length() > 0 failed");
        }
        if (packageName2.trim().length() <= 0) {
            System.out.println("Assertion  packageName2.trim().length() > 0 failed");
        }
        if (consistencyToken2.length != 8) {
            System.out.println("Assertion  consistencyToken2.length ==8 failed");
        }
        if (count <= 0) {
            System.out.println("Assertion  count > 0 failed");
        }
        if (!owner2.trim().equals(DEFAULT_OWNER)) {
            System.out.println("Assertion  owner2.trim().equals(NULLID) failed");
        }
        PackageDescriptor[] result = new PackageDescriptor[count];
        for (int k = 0; k < count; k++) {
            PackageDescriptor d = new PackageDescriptor();
            d.catalog = catalog2;
            d.owner = owner2;
            d.packageName = packageName2;
            d.consistencyToken = consistencyToken2;
            d.section = k + 1;
            d.dynamic = true;
            result[k] = d;
        }
        return result;
    }
    /**
     * Only the identity fields are copied, so the copy has dynamic false and no listener.
     */
    static PackageDescriptor withSection(PackageDescriptor original,
                                         int section2) {
        PackageDescriptor d = new PackageDescriptor();
        d.catalog = original.catalog;
        d.owner = original.owner;
        d.packageName = original.packageName;
        d.consistencyToken = original.consistencyToken;
        d.section = section2;
        return d;
    }
    /**
     * Section -1 cannot clash with createArray's sections, which start at 1.
     */
    static PackageDescriptor createDefault
            (String catalog2, String owner2, String packageName2,
             byte[] consistencyToken2) {
        if (catalog2 == null) {
            System.out.println("Assertion  catalog2 != null failed");
        }
        if (owner2 == null) {
            System.out.println("Assertion  owner2 != null failed");
        }
        if (packageName2 == null) {
            System.out.println("Assertion  packageName2 != null failed");
        }
        if (consistencyToken2 == null) {
            System.out.println("Assertion  consistencyToken2 != null failed");
        }
        if (catalog2.trim().length() <= 0) {
            System.out.println("Assertion  catalog2.trim().length() > 0 failed");
        }
        if (owner2.trim().length() <= 0) {
            System.out.println("Assertion  owner2.trim().length() > 0 failed");
        }
        if (packageName2.trim().length() <= 0) {
            System.out.println("Assertion  packageName2.trim().length() > 0 failed");
        }
        if (consistencyToken2.length != 8) {
            System.out.println("Assertion  consistencyToken2.length==8 failed");
        }
        if (!owner2.trim().equals(DEFAULT_OWNER)) {
            System.out.println("Assertion  owner2.trim().equals(NULLID) failed");
        }
        PackageDescriptor d = new PackageDescriptor();
        d.catalog = catalog2;
        d.owner = owner2;
        d.packageName = packageName2;
        d.consistencyToken = consistencyToken2;
        d.section = -1;
        return d;
    }
    int section;
    String catalog;
    String owner;
    String packageName;
    byte[] consistencyToken;
    boolean dynamic;
    /**
     * When set, attach and detach acquire and release through it; when null, both do nothing.
     */
    CursorHolder listener;
    /**
     * Uses the section alone. Equal descriptors always share a section, so this agrees with
     * equals, but different packages with the same section share a hash.
     */
    public int hashCode() {
        return section;
    }
    public boolean equals(Object obj) {
        // The classes must match exactly. dynamic and listener are not compared, and the token is
        // compared by content.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        PackageDescriptor od = (PackageDescriptor) obj;
        return (section == od.section &&
                catalog.equals(od.catalog) &&
                java.util.Arrays.equals(consistencyToken, od.consistencyToken) &&
                owner.equals(od.owner) &&
                packageName.equals(od.packageName));
    }
    public String toString() {
        // Example: package P with section 3 gives P[3].
        return (new StringBuffer().append(packageName).append('[').append
                (section).append(']').toString());
    }
    /**
     * Does nothing until a listener is set. The listener receives the result set's statement, so
     * statement must be assigned before this call.
     */
    void attach(AbstractDrdaResultSet rs) throws java.sql.SQLException {
        if (listener != null) {
            listener.acquire(rs.statement);
        }
    }
    /**
     * Releases whatever the listener acquired. The result set passed in is not consulted.
     */
    void detach(AbstractDrdaResultSet rs) {
        if (listener != null) {
            listener.release();
        }
    }
}
