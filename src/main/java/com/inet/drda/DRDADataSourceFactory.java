/*
 * Rebuilds a DRDADataSource from a JNDI Reference. It instantiates the class the reference names
 * and copies each non-null address content as a property keyed by the address type. It then stores
 * a name built from the lookup context and the requested name in cachedUrl.
 */
package com.inet.drda;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Object factory for DRDA datasources.
 */
public class DRDADataSourceFactory implements ObjectFactory {

    public Object getObjectInstance( Object obj, Name name, Context nameCtx, Hashtable environment ) throws Exception {
        Reference ref = (Reference)obj;
        Class beanClass = Class.forName( ref.getClassName() );
        // Needs a public no-argument constructor; a class that is not a DRDADataSource fails this
        // cast with ClassCastException.
        DRDADataSource dataSource = (DRDADataSource)beanClass.newInstance();

        Enumeration e = ref.getAll();
        while( e.hasMoreElements() ) {
            RefAddr element = (RefAddr)e.nextElement();
            String value = (String)element.getContent();
            String type = element.getType();
            // Null content is skipped, so that property keeps the default the data source was
            // constructed with.
            if( value != null ) {
                dataSource.setProperty( type, value );
            }
        }

        try {
            String nameInNamespace = null;
            // A failing getNameInNamespace only leaves the value null, so the requested name alone
            // can still be stored below.
            try {
                nameInNamespace = nameCtx.getNameInNamespace();
            } catch( Throwable ex ) {
                // in case of a strange naming setup
            }

            if( nameInNamespace != null && name != null ) {
                // Namespace "ctx" with name "db" gives "ctx/db".
                dataSource.cachedUrl = new StringBuffer().append( nameInNamespace ).append( '/' ).append(
                    name.toString() ).toString();
            } else if( name != null ) {
                dataSource.cachedUrl = name.toString();
            } else if( nameInNamespace != null ) {
                dataSource.cachedUrl = nameInNamespace;
            }
        } catch( Throwable th ) {
            // in case of a strange naming setup nothing is remembered
        }
        return dataSource;
    }
}
