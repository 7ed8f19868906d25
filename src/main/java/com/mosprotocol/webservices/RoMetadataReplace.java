/*
 * Metadata-replace request: a MOS header plus the new running-order metadata.
 */
package com.mosprotocol.webservices;

public class RoMetadataReplace {
	private MosHeaderType mosHeaderInput;
	private RoMetadataReplaceType roMetadataReplaceInput;

	public MosHeaderType getMosHeaderInput() {
		return mosHeaderInput;
	}

	public void setMosHeaderInput(MosHeaderType mosHeaderInput) {
		this.mosHeaderInput = mosHeaderInput;
	}

	public RoMetadataReplaceType getRoMetadataReplaceInput() {
		return roMetadataReplaceInput;
	}

	public void setRoMetadataReplaceInput(RoMetadataReplaceType roMetadataReplaceInput) {
		this.roMetadataReplaceInput = roMetadataReplaceInput;
	}
}
