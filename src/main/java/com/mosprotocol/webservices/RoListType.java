/*
 * Running-order record returned by a single running-order request.
 */
package com.mosprotocol.webservices;

/**
 * Adds nothing, so it has every field and default of RoCreateType, including the empty story list.
 */
public class RoListType extends RoCreateType {
}
