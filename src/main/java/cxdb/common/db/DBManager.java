/*
 * Lazy singleton that reads the database settings once and opens JDBC connections from them. The
 * first get() builds the instance. The constructor loads mosservice.properties from the working
 * directory, fills the two backup-statement strings and tries to load the named JDBC driver. After
 * that, getConnection assembles the URL and returns a connection with auto-commit off, and
 * closeConnection closes it.
 */
package cxdb.common.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/* *****************************************************************************
 * Klasse: DBManager
 * Zweck:  Liest die db.-Einstellungen aus mosservice.properties und
 *         liefert die Verbindungen zur Datenbank
 *
 ****************************************************************************** */
public class DBManager {
  static Logger logger = Logger.getLogger(DBManager.class);

  /**
   * Static and public, but only filled when the constructor runs, so it reads "" until the first
   * DBManager.get().
   */
  public static String BackupStatement = "";
  public static String BackupStatementTargetFileBase = "";

  /**
   * Set once under the lock in get() and never reset, so every caller shares one DBManager and one
   * set of settings.
   */
  private static DBManager instance = null;

  private DBProperties props;

  private DBManager() {
    Properties properties = new Properties();
    // Resolved against user.dir, so the file is looked up in whatever directory the process was
    // started from.
    String file = System.getProperty("user.dir") + java.io.File.separator + "mosservice.properties";
    try (InputStream stream = new FileInputStream(file)) {
      properties.load(stream);
    } catch (IOException e) {
      // A missing or unreadable file is only logged; construction goes on with an empty
      // Properties, so every setting falls back to its default.
      logger.error("Error on " + file + ": ", e);
    }
    props = new DBProperties(properties);
    BackupStatement = props.getProperty(DBProperties.BACKUPSTATEMENT, "");
    BackupStatementTargetFileBase = props.getProperty(DBProperties.BACKUPSTATEMENTTARGETFILEBASE, "");
    String driver = props.getProperty(DBProperties.DRIVER, "");
    // Loads the driver class only when one is named; with no name, DriverManager has to find a
    // driver on its own.
    if (!driver.isEmpty()) {
      try {
        Class.forName(driver);
      } catch (ClassNotFoundException e) {
        // Only logged, so a wrong driver name does not stop construction; the problem shows up
        // later when getConnection asks DriverManager for a connection.
        logger.error("Driver " + driver + " not found.");
      }
    }
  }

  /**
   * Synchronized so that two threads calling at the same time cannot build two instances and read
   * the file twice.
   */
  public static synchronized DBManager get() {
    if (instance == null)
      instance = new DBManager();
    return instance;
  }

  public String getSQLType() {
    return props.getProperty(DBProperties.TYPE, "");
  }

  /**
   * Opens a new connection with auto-commit off; DBObject commits and rolls back itself.
   */
  public Connection getConnection() throws SQLException {
    // A full URL, when set and not empty, takes precedence over the separate host, port and
    // database parts.
    String url = props.getProperty(DBProperties.URL);
    if (url == null || url.isEmpty()) {
      url = props.getProperty(DBProperties.PROTOCOL, "") + props.getProperty(DBProperties.HOST, "")
          + (props.getProperty(DBProperties.PORT, "").isEmpty() ? "" : ":" + props.getProperty(DBProperties.PORT))
          + props.getProperty(DBProperties.DATABASE_SEPARATOR, "/") + props.getProperty(DBProperties.DATABASE, "");
    }
    // Opens a new connection on every call; nothing is pooled, so each connection must be given
    // back through closeConnection.
    Connection conn = DriverManager.getConnection(url, props.getProperty(DBProperties.USER, ""),
        props.getProperty(DBProperties.PASSWORD, ""));
    conn.setAutoCommit(false);
    return conn;
  }

  public void closeConnection(Connection conn) throws SQLException {
    // A null connection is ignored, so callers can close in a finally block even when opening
    // failed.
    if (conn != null)
      conn.close();
  }
}
