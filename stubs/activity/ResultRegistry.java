/*
 * Stand-in for androidx.activity's ActivityResultRegistry: request codes by key, the launched
 * keys, and the results that came back with no one waiting for them.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ResultRegistry {
    public final Map<String, Integer> requestCodeByKey = new LinkedHashMap<>();
    public final List<String> launchedKeys = new ArrayList<>();
    public final Bundle pendingResults = new Bundle();

    /**
     * Keeps the result of a registered request code under its key; false for an unknown code.
     */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, Integer> entry : requestCodeByKey.entrySet()) {
            if (entry.getValue() == requestCode) {
                String key = entry.getKey();
                launchedKeys.remove(key);
                Bundle result = new Bundle();
                result.putInt("resultCode", resultCode);
                result.putParcelable("data", data);
                pendingResults.putBundle(key, result);
                return true;
            }
        }
        return false;
    }
}
