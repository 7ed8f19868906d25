/*
 * Empty subclass of Entity that adds no members; MosObjType extends it.
 */
package com.mosprotocol.webservices;

import cxdb.common.db.Entity;

public class Asset extends Entity {
}
