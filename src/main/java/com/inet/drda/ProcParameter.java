/*
 * Describes one procedure parameter: its JDBC type, length, precision, scale, direction and input
 * value, plus FDOCA and CCSID details. Instances come only from create, as the constructor is
 * private. setInput marks a parameter IN and setOutput marks it OUT, and one parameter can be
 * both. toString builds a debug line and appends the exception if formatting fails.
 */
package com.inet.drda;

/**
 * Utility Class for a parameter.
 *
 */
public class ProcParameter {

    /**
     * Built by creating one instance when the class loads, which the private constructor allows
     * from inside.
     */
    static final Class selfClass = new ProcParameter().getClass();

    int type;

    int length;

    int fdocaType;
    int fdocaLength;
    int ccsid;
    int lobLength;

    /**
     * Precision and scale both start at 31 until set.
     */
    int precision = 31;

    int scale = 31;

    boolean isIn;

    boolean isOut;

    String typeName;

    Object value;

    static ProcParameter create() {
        return new ProcParameter();
    }

    /**
     * Stores the scale and leaves precision unchanged.
     */
    void setOutput(int type, int scale, String typeName) {
        isOut = true;
        this.scale = scale;
        this.type = type;
        this.typeName = typeName;
    }

    private ProcParameter() {
        super();
    }

    boolean isNull() {
        return value == null;
    }

    void setInput(Object value, int length, int type) {
        isIn = true;
        this.value = value;
        this.length = length;
        this.type = type;
    }


    public String toString() {
        StringBuffer ret = new StringBuffer(50);
        try {
            if (isIn) {
                ret.append("IN ");
            }
            if (isOut) {
                ret.append("OUT ");
            }
            // JDBCType.valueOf throws IllegalArgumentException for a code with no JDBCType; the
            // catch below then appends the exception.
            ret.append(java.sql.JDBCType.valueOf(type).getName());
            ret.append('(').append(length).append(',').append(precision).append(',').append(scale).append(')');
            if (isIn) {
                ret.append('=').append(HexDump.toDisplayString(value));
            }
            ret.append('(').append(Integer.toHexString(fdocaType)).append(',').append(Integer.toHexString(fdocaLength)).append(')');
            return ret.toString();
        } catch (Exception e) {
            ret.append(e);
            return ret.toString();
        }

    }
}
