/*
 * Reuses all rundown persistence from DBRoCreateType unchanged, adding nothing.
 */
package cxdb.dbentities;

public class DBRoListType extends DBRoCreateType
{
}
