package com.inet.drda;

import java.sql.SQLWarning;

/**
 * Interface for collecting warnings
 *
 */
interface WarningSink {

  /**
   * BaseStatement appends each warning to its chain in order.
   */
  void addWarning(SQLWarning warning) throws java.sql.SQLException;

}
