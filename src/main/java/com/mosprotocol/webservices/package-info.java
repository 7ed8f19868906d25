/**
 * The MOS message types, bound by JAXB in their own namespace apart from the SOAP wrappers of
 * toa.MosManager.
 */
@XmlSchema(namespace = "http://webservices.mosprotocol.com/")
package com.mosprotocol.webservices;

import javax.xml.bind.annotation.XmlSchema;
