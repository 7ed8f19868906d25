/*
 * Base class for persistent records, holding a database id, a parent foreign key id, the last
 * modification date and the last modifier. Loading, storing and deleting are passed on to the
 * DBObject that Persistent attaches during construction. These calls pass no outside connection,
 * so the DBObject commits or rolls back on its own. The fields are marked XmlTransient and are
 * left out of XML binding.
 */
package cxdb.common.db;

import java.util.Date;
import java.util.Hashtable;

import javax.xml.bind.annotation.XmlTransient;

/* *****************************************************************************
 * Klasse: Entity
 * Zweck:  Basisklasse der persistenten Objekte mit Id und Änderungsdaten
 *
 ****************************************************************************** */
@XmlTransient
public class  Entity extends EntityBase {
  // Der Identifizierer
  @XmlTransient private long Id = -1;
  /**
   * Stays -1 until a caller sets it.
   */
  @XmlTransient private long fkId = -1;

  // Änderungsdatum
  @XmlTransient private Date LastModificationDate = EntityBase.MinDate;

  // Letzter Bearbeiter
  @XmlTransient private int LastModifier = 0;

  /* ***************************************************************************
   * Id field
   **************************************************************************** */
  public void setId(long p_id) {
    this.Id = p_id;
  }
  public long getId() {
    return Id;
  }

  /* ***************************************************************************
   * fkId field
   **************************************************************************** */
  public void setFkId(long p_fkId) {
    this.fkId = p_fkId;
  }
  public long getFkId() {
    return fkId;
  }

  /* ***************************************************************************
   * Get/Set für das Datumsfeld
   * last Modified
   **************************************************************************** */
  public Date getLastModificationDate() {
    return this.LastModificationDate;
  }
  public void setLastModificationDate(Date p_LastModificationDate) {
    this.LastModificationDate = p_LastModificationDate;
  }

  /* ***************************************************************************
   * Get/Set für LastModifier
   **************************************************************************** */
  public int getLastModifier() {
    return this.LastModifier;
  }
  public void setLastModifier(int p_LastModifier) {
    this.LastModifier = p_LastModifier;
  }

  /* ***************************************************************************
   * Methode: isNew
   **************************************************************************** */
  public boolean isNew(){
    // Any id of zero or below counts as new, and the default -1 makes a freshly created entity
    // new.
    if (Id <= 0 )  return true;
    else return false;
  }

  // allgemeine Methoden für den Zugriff auf Datenbankparameter.
  public boolean loadList(Hashtable list) {
    // If DBFactory found no handler, _dbObject is null and each of these delegating calls throws
    // NullPointerException.
    return _dbObject.loadList(list);
  }
  public boolean loadList(String filter, Hashtable list, Entity parententity) {
    return _dbObject.loadList(filter, list, parententity);
  }

  public boolean loadItem(long id, Entity item) {
    // Fills the passed item, not this object, and returns false when no row has that id.
    return _dbObject.loadObject(id, item);
  }
  
  public long storeItem() {
    // A new entity with Id -1 is inserted, and insertObject writes the generated id into it, so
    // the next call on the same object updates instead. Both paths return the id, or -1 on
    // failure.
    if (this.isNew()) 
      return _dbObject.insertObject(this, null);
    else              
      return _dbObject.updateObject(this, null);
  }
  
  public boolean deleteItem() {
    // False if the delete or its commit failed.
    return _dbObject.deleteObject(this, null);
  }
}
