/*
 * Stand-in for the Flutter engine binding a plugin gets when it is attached: only its asset-key
 * lookups. Assets are bundled under flutter_assets/, and a package's assets under
 * flutter_assets/packages/<package>/.
 */
package binding;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class EngineBinding {
    public final Function1 assetKeyLookup = key -> "flutter_assets" + File.separator + key;
    public final Function2 packageAssetKeyLookup = (asset, packageName) ->
            assetKeyLookup.invoke("packages" + File.separator + packageName + File.separator + asset);
}
