/*
 * Empty layer between Entity and Persistent that adds no members.
 */
package cxdb.common.db;

public abstract class EntityBase extends Persistent {
	
}
