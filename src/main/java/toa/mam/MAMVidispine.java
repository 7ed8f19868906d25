/*
 * Implements the IToAMAMPlugin interface with no state and no real work: getName returns a fixed
 * label, configure is empty, every lookup and getNewAsset return null, and copy, move, delete and
 * storeAssetMetaData return 0 without touching the asset.
 */
package toa.mam;

import com.mosprotocol.webservices.Asset;

public class MAMVidispine implements IToAMAMPlugin {

	@Override
	public String getName() {
		return "Vidispine MAM";
	}

	@Override
	public void configure() {
	}

	@Override
	public Asset[] getAssetsByName(String name) {
		// Returns null rather than an empty array, so callers must check for null before
		// iterating.
		return null;
	}

	@Override
	public Asset[] getAssetsByMetaData(String meta_name) {
		return null;
	}

	@Override
	public Asset getNewAsset() {
		return null;
	}

	@Override
	public Asset[] getAssetsByLocation(String location) {
		return null;
	}

	@Override
	public Asset[] getAssetsByFolder(String folder) {
		return null;
	}

	@Override
	public int copy(Asset src_asset, String target_location) {
		return 0;
	}

	@Override
	public int move(Asset src_asset, String target_location) {
		return 0;
	}

	@Override
	public int delete(Asset src_asset) {
		return 0;
	}

	@Override
	public Asset getAssetByID(String Asset_id) {
		return null;
	}

	@Override
	public int storeAssetMetaData(Asset src_asset) {
		return 0;
	}

}
