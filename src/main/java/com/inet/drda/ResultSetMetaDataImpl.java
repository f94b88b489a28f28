/*
 * Concrete subclass of DRDAResultSetMetaData that adds no members of its own.
 */
package com.inet.drda;

public class ResultSetMetaDataImpl extends DRDAResultSetMetaData{

}
