package cxdb.common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/* *****************************************************************************
 * Klasse: DBObject
 * Zweck:  Basisklasse für die Datenbankdienstleistungen
 *
 ****************************************************************************** */
public abstract class DBObject {
	// db ist das Objekt zum jeweiligen Ansprechen des DBMS.
  DBManager db = DBManager.get();
  // log ist das Objekt, mit dem Logausgaben bewerkstelligt werden.
  public static Logger logger = Logger.getLogger(DBObject.class);

  public String selectSQL;
  public String insertSQL;
  public String updateSQL;
  public String deleteSQL;
  public String deactivateSQL;
  public String deleteListSQL;
  public String lastIdSQL;

  public static Calendar cal = Calendar.getInstance();

  /**
   * InitSQL is called from this base constructor, so it runs before the subclass's own field
   * initializers. A subclass field with an initializer overwrites whatever InitSQL stored in it.
   * The db field is already set at this point.
   */
  public DBObject() {
    // The dialect checks below run after InitSQL. For mysql and sqlite they replace any lastIdSQL
    // set there; for any other type lastIdSQL keeps the InitSQL value.
    InitSQL();

    // Abfrage der aktuellen Id
    if (db.getSQLType().equals("mysql")) {
      lastIdSQL = "SELECT LAST_INSERT_ID()";
    }
    if (db.getSQLType().equals("sqlite")) {
      lastIdSQL = "SELECT LAST_INSERT_ROWID()";
    }
  }

  /* ***************************************************************************
   * Methode: InitSQL()
   * Zweck:   Belegt die SQL-Anweisungen der konkreten Tabelle
   **************************************************************************** */
  public abstract void InitSQL();

  /* ***************************************************************************
   * Methode: read(...)
   * Zweck:   Überträgt die aktuelle Zeile in das Objekt
   **************************************************************************** */
  public abstract boolean read(RecordReader reader, Entity pbo);

  /* ***************************************************************************
   * Methode: getInstance()
   * Zweck:   Erzeugt ein neues Objekt der zugehörigen Entity-Klasse
   **************************************************************************** */
  public abstract Entity getInstance();

  /* ***************************************************************************
   * Methode: fillParams(...)
   * Zweck:   Setzt die Werteparameter für Insert und Update
   **************************************************************************** */
  public abstract void fillParams(PreparedStatement preparedstatement, Entity pbo);

  /* ***************************************************************************
   * Methode: fillIdParam(...)
   * Zweck:   Setzt den Id-Parameter für Update
   **************************************************************************** */
  public abstract void fillIdParam(PreparedStatement preparedstatement, Entity pbo);
  
  /* ***************************************************************************
   * Methode: fillFilterParams(...)
   * Zweck:   Setzt die Parameter des Filters
   **************************************************************************** */
  public abstract void fillFilterParams(PreparedStatement preparedstatement, String filter, Entity parententity);
    
  /* ***************************************************************************
   * Methode: loadList(...)
   * Zweck:   Lädt alle Element der korrespondierenden Tabelle des DBMS
   **************************************************************************** */
  public boolean loadList(Hashtable list) {
    // The list is not cleared. Rows are added under their Long id, an existing entry with the same
    // id is replaced, and rows for which read returns false are skipped.
    Connection conn = null;
    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection();
      PreparedStatement preparedstatement = conn.prepareStatement(selectSQL);

      // Lesen der Werte
      ResultSet resultset = preparedstatement.executeQuery();

      // ... und in die Collection schreiben.
      while (resultset.next()) {
        Entity item = this.getInstance();
        if (read(new RecordReader(resultset), item)) {
          list.put(Long.valueOf(item.getId()), item);
        } // if
      } // while

      preparedstatement.close();
      this.closeConnection(conn);
      return true;
    } // try
    catch (SQLException sqlerror) {
      // Logs the whole chain, since a driver may attach further exceptions through
      // getNextException.
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
      handleTransactedConnection(conn, false, null);
      return false;
    } // catch
  }

  /* ***************************************************************************
   * Methode: loadList(...)
   * Zweck:   Lädt die gefilterten Elemente der korrespondierenden Tabelle des DBMS
   **************************************************************************** */
  public boolean loadList(String filter, Hashtable list, Entity parententity) {
    // The list is cleared first, so after a false return it holds nothing or only the rows read
    // before the error.
    Connection conn = null;
    try {
      // Clear the list before load.
      list.clear();

      // Erzeugen eines JDBC Statements
      conn = this.getConnection();
      // The filter is appended verbatim after a space and must be a SQL tail whose placeholders
      // fillFilterParams binds. For example, "SELECT * FROM t" with "WHERE fk_id=?" gives "SELECT
      // * FROM t WHERE fk_id=?".
      PreparedStatement preparedstatement = conn.prepareStatement(selectSQL + " " + filter);
      // Überstellung von filterspezifischen Parametern
      this.fillFilterParams(preparedstatement, filter, parententity);
      
      // Lesen der Werte
      ResultSet resultset = preparedstatement.executeQuery();

      // ... und in die Collection schreiben.
      while (resultset.next()) {
        Entity item = this.getInstance();
        if (read(new RecordReader(resultset), item)) {
          list.put(Long.valueOf(item.getId()), item);
        } // if
      } // while

      preparedstatement.close();
      this.closeConnection(conn);
      return true;
    } catch (SQLException sqle) {
      while(sqle != null) {
        logger.error(sqle);      
        sqle = sqle.getNextException();
      }
      handleTransactedConnection(conn, false, null);
      return false;
    }
  }

  /* ***************************************************************************
   * Methode: loadObject(...)
   * Zweck:   In id ist die zu lesende Id gegeben.
   **************************************************************************** */
  public boolean loadObject(long id, Entity item) {
    // selectSQL must carry no WHERE clause of its own, because " WHERE id=?" is appended to it.
    boolean found = false;

    Connection conn = null;
    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection();
      PreparedStatement preparedstatement = conn
          .prepareStatement(selectSQL + " WHERE id=?");

      // Setze Suchbegriffe ...
      preparedstatement.setLong(1, id);

      // ... Führe Abfrage aus ...
      ResultSet resultset = preparedstatement.executeQuery();

      // ... und lade das Objekt bei Erfolg.
      if (resultset.next()) {
        // Only the first row is read. found reports that a row exists; the return value of read
        // does not change it.
        read(new RecordReader(resultset), item);
        found = true;
      }

    	preparedstatement.close();
    	this.closeConnection(conn);
    } // try
    catch (SQLException sqlerror) {
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
      handleTransactedConnection(conn, false, null);
    } // catch

    return found;
  }

  /* ***************************************************************************
   * Methode: insertObject(...)
   **************************************************************************** */
  public long insertObject(Entity item, Connection transactionConnection) {
    // Returns the new id, or -1 when the insert, the id query or the commit fails. With a non-null
    // transactionConnection the statement runs on it and nothing is committed or closed here; the
    // caller owns it.
    long li_id = -1;
  	Connection conn = null;

    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection(transactionConnection);
      try (PreparedStatement preparedstatement = conn.prepareStatement(insertSQL);
          Statement statement = conn.createStatement()) {

        // Setze Suchbegriffe ...
        fillParams(preparedstatement, item);
      
        // ... Führe Abfrage aus.
        preparedstatement.executeUpdate();

        // Ermittle aktuelle Id.
        // The id query must run on the same connection as the insert, because LAST_INSERT_ID and
        // LAST_INSERT_ROWID both report the last insert of that connection.
        ResultSet rs = statement.executeQuery(lastIdSQL);
        if(rs.next()){
            li_id = rs.getLong(1);
        }
        // Without a result row the item gets id -1. The id is set before the commit, so it stays on
        // the item even if the commit then fails.
        item.setId(li_id);
      
        rs.close();
      }
    } // try
    catch (SQLException sqlerror) {
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
      li_id = -1;
    } // catch
    
  	// Commits and closes only a connection opened here. Any id above -1 counts as success.
  	if(!handleTransactedConnection(conn,li_id > -1, transactionConnection))
  	  li_id = -1;

    return li_id;
  }

  /* ***************************************************************************
   * Methode: updateObject(...)
   **************************************************************************** */
  public long updateObject(Entity item, Connection transactionConnection) {
  	Connection conn = null;
  	long li_id = -1; 
  	
    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection(transactionConnection);
      try (PreparedStatement preparedstatement = conn.prepareStatement(updateSQL)) {

        // Setze Suchbegriffe ...
        fillParams(preparedstatement, item);
        // Value parameters are bound before the id, matching an updateSQL whose id placeholder
        // follows the value columns.
        fillIdParam(preparedstatement, item);
      
        // ... Führe Abfrage aus.
        preparedstatement.executeUpdate();

      }
      
    	// The item's own id is the result, so an item with id -1 leads to a rollback and a -1
    	// return.
    	li_id = item.getId();
    } // try
    catch (SQLException sqlerror) {
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
     li_id = -1; 
    } // catch
  	
  	if(!handleTransactedConnection(conn,li_id > -1,transactionConnection)) {
  	  li_id = -1;
  	}
    
    return li_id;
  }
  
  /* ***************************************************************************
   * Methode: deleteObject(...)
   **************************************************************************** */
  public boolean deleteObject(Entity item, Connection transactionConnection) {
    // deleteSQL takes the item id as its only parameter. Success means the statement ran, even if
    // no row matched.
    boolean success = true;
  	Connection conn = null;

    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection(transactionConnection);
      try (PreparedStatement preparedstatement = conn
            .prepareStatement(deleteSQL)) {

        // Setze Suchbegriffe ...
        preparedstatement.setLong(1, item.getId());
      
        // ... Führe Abfrage aus.
        preparedstatement.execute();

        // Das Statement schliessen
      }
    } // try
    catch (SQLException sqlerror) {
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
      success = false;
    } // catch

    // Verbindung nur beenden, wenn nicht von außen bereitgestellt.
  	if(!handleTransactedConnection(conn,success, transactionConnection)) {
  	  success = false;
  	}
    
    return success;
  }

  /* ***************************************************************************
   * Methode: deleteObjectsList(...)
   **************************************************************************** */
  public boolean deleteObjectsList(long _fk_id, Connection transactionConnection) {
  	boolean success = true;
  	Connection conn = null;

    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection(transactionConnection);
      // deleteListSQL takes the foreign key as parameter 1.
      try (PreparedStatement preparedstatement = conn
            .prepareStatement(deleteListSQL)) {

        // Setze Suchbegriffe ...
        preparedstatement.setLong(1, _fk_id);

        // ... Führe Abfrage aus.
        preparedstatement.execute();

        // Das Statement schliessen
      }
    } // try
    catch (SQLException sqlerror) {
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
      success = false;
    } // catch

    // Verbindung nur beenden, wenn nicht von außen bereitgestellt.
  	if(!handleTransactedConnection(conn,success, transactionConnection)) {
  	  success = false;
  	}

  	return success;
  }

  /* ***************************************************************************
   * Methode: deactivateObjectsList(...)
   **************************************************************************** */
  public boolean deactivateObjectsList(long _fk_id, Connection transactionConnection) {
  	Connection conn = null;
  	boolean success = true;

    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection(transactionConnection);
      // deactivateSQL likewise takes the foreign key as parameter 1.
      try (PreparedStatement preparedstatement = conn
            .prepareStatement(deactivateSQL)) {

        // Setze Suchbegriffe ...
        preparedstatement.setLong(1, _fk_id);

        // ... Führe Abfrage aus.
        preparedstatement.execute();

        // Das Statement schliessen
      }
    } // try
    catch (SQLException sqlerror) {
	    SQLException sqle = sqlerror;
	    while (sqle != null) {
	      logger.error(sqle);
	      sqle = sqle.getNextException();
	    } // while
	    success = false;
    } // catch

    // Verbindung nur beenden, wenn nicht von außen bereitgestellt.
  	if(!handleTransactedConnection(conn,success, transactionConnection)) {
  	  success = false;
  	}

  	return success;
  }

  /* ***************************************************************************
   * Methode: deleteDeactivatedObjects(...)
   **************************************************************************** */
  public boolean deleteDeactivatedObjects(long _fk_id, Connection transactionConnection) {
  	Connection conn = null;
  	boolean success = true;

    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection(transactionConnection);
      // deleteListSQL must end in a WHERE condition that AND can extend. For example, "DELETE FROM
      // t WHERE fk_id=?" becomes "DELETE FROM t WHERE fk_id=? AND active=0".
      try (PreparedStatement preparedstatement = conn
            .prepareStatement(deleteListSQL + " AND active=0")) { // Ein Objekt wird gelöscht, wenn es kein aktiver Eintragung mehr gibt

        // Setze Suchbegriffe ...
        preparedstatement.setLong(1, _fk_id);

        // ... Führe Abfrage aus.
        preparedstatement.execute();

        // Das Statement schliessen
      }
    } // try
    catch (SQLException sqlerror) {
	    SQLException sqle = sqlerror;
	    while (sqle != null) {
	      logger.error(sqle);
	      sqle = sqle.getNextException();
	    } // while
	    success = false;
    } // catch

    // Verbindung nur beenden, wenn nicht von außen bereitgestellt.
  	if(!handleTransactedConnection(conn,success, transactionConnection)) {
  	  success = false;
  	}

  	return success;
  }

  /* ***************************************************************************
   * Methode: clearTable()
   **************************************************************************** */
  public boolean clearTable() {
    Connection conn = null;
    try {
      // Erzeugen eines JDBC Statements
      conn = this.getConnection();
      // With deleteSQL "DELETE FROM t WHERE id=?" and 0 bound, this deletes every row with id=0 or
      // id>0. Rows with a negative or NULL id remain.
      PreparedStatement preparedstatement = conn
      .prepareStatement(deleteSQL + " OR id > 0");

      // Setze Suchbegriffe ...
      preparedstatement.setLong(1, 0L);
      
      // ... Führe Abfrage aus.
      preparedstatement.execute();

      // Das Statement schliessen
      preparedstatement.close();
      conn.commit();
      this.closeConnection(conn);
      return true;
    } // try
    catch (SQLException sqlerror) {
      SQLException sqle = sqlerror;
      while (sqle != null) {
        logger.error(sqle);
        sqle = sqle.getNextException();
      } // while
      handleTransactedConnection(conn, false, null);
      return false;
    } // catch
  }

  /* ***************************************************************************
   * Hilfsroutinen
   **************************************************************************** */
  protected Connection getConnection() throws SQLException {
    return db.getConnection();
  }
  
  /**
   * A caller's connection is returned as is. Only when it is null is a new one taken from the
   * DBManager.
   */
  protected Connection getConnection(Connection defaultConnection) throws SQLException {
  	if (defaultConnection != null)
  		return defaultConnection;
  	
  	return getConnection();
  }

  protected void closeConnection(Connection conn) throws SQLException {
    db.closeConnection(conn);
  }

  protected void finishTransaction(Connection conn, boolean commit) throws SQLException {
	  if(commit)
	  	conn.commit();
	  else
		conn.rollback();
	
	  db.closeConnection(conn);
  }

  /**
   * Finishes the work only when no transactionConnection was given; otherwise it returns commit
   * unchanged, and the caller must commit or roll back. If getConnection failed, conn is null,
   * finishTransaction throws, and the result is false.
   */
  protected boolean handleTransactedConnection(Connection conn, boolean commit, Connection transactionConnection) {
	  boolean success = commit;
	  try {
		  if(transactionConnection == null)
		  	finishTransaction(conn,commit);
	  } catch(Exception ex) {
	      logger.error(ex.getMessage());
	      success = false;
	  }

	  return success;
  }
  
  /**
   * Passes l_id through when it is above -1 and finishing succeeded; otherwise returns -1.
   */
  protected long handleTransactedConnection(Connection conn, long l_id, Connection transactionConnection) {
  	if(handleTransactedConnection(conn,l_id > -1,transactionConnection))
  		return l_id;
  	
	return -1;
  }

/* ***************************************************************************
 * Test, ob eine Verbindung besteht
 **************************************************************************** */
  protected boolean sqlHeartbeat() {
	  // True only if a connection was obtained and the query executed; its result is not read. Any
	  // SQLException gives false.
	  boolean retval = false;

	  Connection conn = null;
	  try {
	   // Erzeugen eines JDBC Statements
	    conn = this.getConnection();
	    PreparedStatement preparedstatement = conn.prepareStatement("SELECT VARIABLE_NAME, VARIABLE_VALUE FROM INFORMATION_SCHEMA.GLOBAL_VARIABLES WHERE VARIABLE_NAME = 'VERSION'");
	
	    // Führe Abfrage aus ...
	    preparedstatement.executeQuery();
	    
	    preparedstatement.close();
	    this.closeConnection(conn);
	    retval = true;
	  } // try
	  catch (SQLException sqlerror) {
	      SQLException sqle = sqlerror;
	      while (sqle != null) {
	        logger.error(sqle);
	        sqle = sqle.getNextException();
	      } // while
	      handleTransactedConnection(conn, false, null);
	  } // catch
	  
	  return retval;
  }
}
