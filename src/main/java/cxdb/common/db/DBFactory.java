/*
 * Maps an entity class name to a shared DBObject that does that entity's database work. It builds
 * the handler's class name from the entity's simple name, then creates it by reflection on the
 * first request and caches it. Later requests return the cached instance, and any failure is
 * logged and yields null.
 */
package cxdb.common.db;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/* *****************************************************************************
 * Klasse: DBFactory
 * Zweck:  Liefert zu einer Entity-Klasse das passende DBObject
 *
 ****************************************************************************** */
public class DBFactory {
  private static Logger logger = Logger.getLogger(DBFactory.class);
  /**
   * Cache keyed by the full handler class name, so all entities of one type share one DBObject
   * instance.
   */
  private static Hashtable<String, DBObject> _dbobjects = new Hashtable<String, DBObject>(100);

  public static DBObject getDBObject(String classname) {
    // Keeps the text after the last dot, so "a.b.Customer" becomes "cxdb.dbentities.DBCustomer"; a
    // name without a dot is used whole, since lastIndexOf gives -1 and the substring starts at 0.
    String dbobjectClassName = "cxdb.dbentities.DB"
        + classname.substring(classname.lastIndexOf(".") + 1);

    if (_dbobjects.containsKey(dbobjectClassName)) {
      return _dbobjects.get(dbobjectClassName);
    }
    
    try {
      Class<?> dbobjectClass = Class.forName(dbobjectClassName);
      // Needs an accessible no-argument constructor; a class that is not a DBObject fails the
      // cast, and that ClassCastException falls to the last catch.
      DBObject dbobject = (DBObject) dbobjectClass.newInstance();
      _dbobjects.put(dbobjectClassName, dbobject);
      
      logger.debug("Added dbObject for Class: " + dbobjectClassName);
      return dbobject;
    } catch (ClassNotFoundException cnfe) {
      logger.error("error: ", cnfe);
    } catch (InstantiationException ie) {
      logger.error("error: ", ie);
    } catch (Exception e) {
      logger.error("error: ", e);
    }
    
    // Reached only after a logged failure; Persistent then keeps null as its handler.
    return null;
  }

}
