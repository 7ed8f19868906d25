package cxdb.common.db;

import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.log4j.Logger;

/* *****************************************************************************
 * Klasse: Persistent
 * Zweck:  Verknüpft ein Objekt mit seinem DBObject
 *
 ****************************************************************************** */
public class Persistent {
	// Das maximal mögliche Datum, das angegeben werden kann.
	public static Date MaxDate = new Date(9999 - 1900, 11, 31);
  // Das minimal mögliche Datum, das angegeben werden kann.
  public static Date MinDate = new Date(1753 - 1900, 0, 1);
  // Das Nulldatum
  public static Date NullDate = new Date(0);

	// log ist das Objekt, mit dem Logausgaben bewerkstelligt werden.
	@XmlTransient static Logger logger = Logger.getLogger(Persistent.class);
  
  @XmlTransient
  public boolean fullyLoaded = false;

  protected DBObject _dbObject;

  /* ***************************************************************************
   * Konstruktor(en)
   **************************************************************************** */
  protected Persistent() {
    // Runs for every subclass, so each new entity looks up its DBObject at construction.
    SetupDataAccess();
  }

  protected void SetupDataAccess() {
    // The runtime class is used, so subclass Foo maps to cxdb.dbentities.DBFoo. On failure
    // _dbObject is null.
    _dbObject = DBFactory.getDBObject(this.getClass().getName());
  }


}
