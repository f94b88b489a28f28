/*
 * Lets code in this package create database metadata for a driver and connection.
 */
package com.inet.drda;

public class DrdaMetaData extends DRDADatabaseMetaData
{
DrdaMetaData(DRDADriver driver, DRDAConnection connection)
{
    super(driver, connection);
}
}
