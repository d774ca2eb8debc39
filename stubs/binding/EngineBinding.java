/*
 * Stand-in for the Flutter engine binding a plugin gets when it is attached: only its asset-key
 * lookups. Assets are bundled under flutter_assets/, and a package's assets under
 * flutter_assets/packages/<package>/.
 */
package binding;

import java.io.File;

import functions.BinaryFunction;
import functions.KeyFunction;

public class EngineBinding {
    public final KeyFunction assetKeyLookup = key -> "flutter_assets" + File.separator + key;
    public final BinaryFunction packageAssetKeyLookup = (asset, packageName) ->
            assetKeyLookup.apply("packages" + File.separator + packageName + File.separator + asset);
}
