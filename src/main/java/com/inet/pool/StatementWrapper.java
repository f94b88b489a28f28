/*
 * Wraps a plain statement and its connection through the base.
 */
package com.inet.pool;

import java.sql.Statement;

class StatementWrapper extends StatementWrapperBase
{
  public StatementWrapper( ConnectionWrapper conn, Statement statement )
  {
    super( conn, statement );
  }
}
