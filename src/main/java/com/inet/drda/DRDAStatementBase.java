package com.inet.drda;

/**
 * Empty subclass; all behaviour comes from DRDAResultSetMetaData.
 */
public class DRDAStatementBase extends DRDAResultSetMetaData{

}
