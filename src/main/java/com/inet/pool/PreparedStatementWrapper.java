/*
 * Wraps a prepared statement, handing its connection and SQL to the parameter-recording base.
 */
package com.inet.pool;

import java.sql.PreparedStatement;

class PreparedStatementWrapper extends ParameterRecordingStatement
{

  public PreparedStatementWrapper( ConnectionWrapper connection, PreparedStatement prepStmt, String sql )
  {
    super( connection, prepStmt, sql );
  }
}
