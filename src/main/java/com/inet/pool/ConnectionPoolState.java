package com.inet.pool;

import java.util.Vector;

/** stav jednoho konkretniho connection poolu */
public class ConnectionPoolState
{
  /** vsechny spoje vytvorene do tohoto poolu */
  Vector     connections = new Vector();
  
  Vector     idle        = new Vector();

  /**
   * Stays zero until something assigns it.
   */
  int        maxSize;
}
