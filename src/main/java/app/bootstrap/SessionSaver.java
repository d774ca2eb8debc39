/*
 * Saves or clears a refresh token in the activity's shared preferences when invoke() is called. A
 * non-null token is encrypted with AES-GCM under the activity's session key and stored. A null
 * token removes the entry and, after a successful commit, clears the related session data.
 */
package app.bootstrap;

import android.content.SharedPreferences;
import android.util.Base64;

import com.seldevex.nuvlek.MainActivity;

import javax.crypto.Cipher;

import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

public final class SessionSaver implements Function0 {
    public final MainActivity activity;
    public final String refreshToken;

    public SessionSaver(MainActivity activity, String refreshToken) {
        this.activity = activity;
        this.refreshToken = refreshToken;
    }

    @Override
    public final Object invoke() {
        try {
            SharedPreferences.Editor edit = ((SharedPreferences) this.activity.preferences.getValue()).edit();
            String token = this.refreshToken;
            if (token == null) {
                edit.remove("refresh");
            } else {
                // Init without parameters lets the cipher make a fresh IV,
                // which is stored ahead of the ciphertext as base64 IV, a colon, then base64
                // ciphertext, because decryption needs it.
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, MainActivity.secretKey());
                edit.putString("refresh", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(cipher.doFinal(token.getBytes(Charsets.UTF_8)), Base64.NO_WRAP));
            }
            // commit writes synchronously and returns whether it worked; cleanup runs only after a
            // removal that committed, and a failed commit is reported.
            if (edit.commit()) {
                if (token == null) {
                    NotificationHelper.clearAllNotifications(this.activity.getApplicationContext());
                }
            } else {
                throw new IllegalStateException("Session storage failed");
            }
            return null;
        } catch (Throwable undeclared) {
            // Checked exceptions from cipher setup pass through rethrow unchanged, even though
            // invoke() declares none.
            throw rethrow(undeclared);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
