/*
 * Supplies preference data on demand. Mode 0 returns the private "nuvlek_private" preferences. Any
 * other mode reads the stored "refresh" entry and returns its AES-GCM plaintext, or null when the
 * entry is absent.
 */
package app.bootstrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.seldevex.nuvlek.MainActivity;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class PreferencesSource implements Function0 {
	public final int mode;
	public final MainActivity activity;

	public PreferencesSource(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		switch (mode) {
			case 0:
				return activity.getApplicationContext().getSharedPreferences("nuvlek_private", Context.MODE_PRIVATE);
			default: {
				// decrypts the stored "refresh" entry; an unreadable entry is removed
				Lazy preferencesLazy = activity.preferences;
				String value = ((SharedPreferences) preferencesLazy.getValue()).getString("refresh", null);
				if (value == null) {
					return null;
				}
				try {
					// The stored value must be two Base64 parts split at ":", with the GCM IV
					// first and the ciphertext second. A value with no second part throws and is
					// handled below.
					List<String> parts = StringsKt.split(value, new String[]{":"}, false, 0);
					Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
					// 128 is the GCM tag length in bits.
					cipher.init(Cipher.DECRYPT_MODE, MainActivity.secretKey(), new GCMParameterSpec(128, Base64.decode(parts.get(0), Base64.NO_WRAP)));
					byte[] bytes = Base64.decode(parts.get(1), Base64.NO_WRAP);
					byte[] decrypted = cipher.doFinal(bytes);
					return new String(decrypted, Charsets.UTF_8);
				} catch (Exception exception) {
					((SharedPreferences) preferencesLazy.getValue()).edit().remove("refresh").commit();
					return null;
				}
			}
		}
	}
}
