package toa.mam;

import com.mosprotocol.webservices.Asset;

/**
 * A media asset management system, loaded by MosManager through the class name in
 * mos.mampluginname.
 */
public interface IToAMAMPlugin {

	public String getName();

	public void configure();

	public Asset[] getAssetsByName(String name);

	public Asset[] getAssetsByMetaData(String meta_name);

	public Asset getNewAsset();

	public Asset[] getAssetsByLocation(String location);

	public Asset[] getAssetsByFolder(String folder);

	public int copy(Asset src_asset, String target_location);

	public int move(Asset src_asset, String target_location);

	public int delete(Asset src_asset);

	public Asset getAssetByID(String Asset_id);

	public int storeAssetMetaData(Asset src_asset);
}
