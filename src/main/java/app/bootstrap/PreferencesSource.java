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

public final class PreferencesSource implements wb.a_2 {
	public final int mode;
	public final MainActivity activity;

	public PreferencesSource(MainActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final Object b() {
		switch (mode) {
			case 0:
				return activity.getApplicationContext().getSharedPreferences("nuvlek_private", Context.MODE_PRIVATE);
			default: {
				// decrypts the stored "refresh" entry; an unreadable entry is removed
				lb.e_2 preferencesLazy = activity.preferences;
				String value = ((SharedPreferences) preferencesLazy.a()).getString("refresh", null);
				if (value == null) {
					return null;
				}
				try {
					// The stored value must be two Base64 parts split at ":", with the GCM IV
					// first and the ciphertext second. A value with no second part throws and is
					// handled below.
					List<String> parts = fc.d_2.m(value, new String[]{":"});
					Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
					// 128 is the GCM tag length in bits.
					cipher.init(Cipher.DECRYPT_MODE, MainActivity.secretKey(), new GCMParameterSpec(128, Base64.decode(parts.get(0), Base64.NO_WRAP)));
					byte[] bytes = Base64.decode(parts.get(1), Base64.NO_WRAP);
					byte[] decrypted = cipher.doFinal(bytes);
					return new String(decrypted, fc.a_2.a);
				} catch (Exception exception) {
					((SharedPreferences) preferencesLazy.a()).edit().remove("refresh").commit();
					return null;
				}
			}
		}
	}
}
