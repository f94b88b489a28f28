package com.inet.pool;

import java.sql.DriverManager;
import java.sql.SQLException;

/** doplni spojeni daneho klice v poolu na pozadovany pocet */
class ConnectionFiller implements Runnable {

  /**
   * task, key, pool, targetCount and manager are stored as given, without checks; run() reads them
   * later on its own thread.
   */
  ConnectionFiller( int task, Object key, ConnectionPoolState pool, int targetCount, PoolManager manager )
  {
    this.task       = task;
    this.key        = key;
    this.pool       = pool;
    this.targetCount= targetCount;
    this.manager    = manager;
  }

  public void run()
  {
    try
    {
    switch( task )
    {
      // Only task 1 fills the pool; any other task value makes run() return without doing
      // anything.
      case 1: 
              ConnectionPoolState thePool = pool;
              // The count comes from the manager, not from connections.size().
              while( manager.getConnectionCount( key ) < targetCount )
              {
                PoolEntry p = new PoolEntry( thePool, key );
                thePool.connections.addElement( p );
                try
                {
                  p.open();
                  DriverManager.println("Count of connections in pool: "+thePool.connections.size() );
                  p.pooledConnection.getConnection().close();
                }
                catch( SQLException ex )
                {
                  // The entry is closed and removed before rethrowing so a connection that failed
                  // is neither left open nor counted in the pool. The first failure ends the whole
                  // fill, and the catch below only prints it.
                  p.close();
                  throw ex; 
                }
              }
              break;
    }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  int task;
  int targetCount;
  Object key;
  ConnectionPoolState pool;
  PoolManager manager;
}
