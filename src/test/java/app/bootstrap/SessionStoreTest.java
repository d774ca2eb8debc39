/*
 * Checks that the refresh token is kept in the nuvlek_private preferences, encrypted with an AES
 * key from the Android key store, and that a missing, tampered or cleared entry reads as null. The
 * JVM has no AndroidKeyStore provider, so MemoryKeyStore registers one under that name. Its
 * Generator makes random AES keys and records them in KEYS, and its Store serves them back by
 * alias. Code that asks the JCA for the AndroidKeyStore key store and an AES key generator
 * therefore reaches this shared map. Saving null also clears the app's notifications.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import com.seldevex.nuvlek.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    /** Keys of the in-memory key store, by alias. */
    static final Map<String, Key> KEYS = new HashMap<>();

    /** The device's key store in memory: the AES keys its generator makes, under their alias. */
    public static final class MemoryKeyStore extends Provider {
        public MemoryKeyStore() {
            // Registered as AndroidKeyStore, the name under which the device key store is
            // requested. Each put maps a service to a nested class by class name, which the JCA
            // builds by reflection, so those classes must be public with no-argument constructors.
            super("AndroidKeyStore", "1", "in-memory key store for tests");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }
    }

    /** Makes an AES key of the spec's size and keeps it under the spec's alias. */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted, since it carries both the key size and the
            // alias to keep the key under. The other init forms throw.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // getKeySize is in bits, so a 256-bit spec gives a 32-byte key.
            byte[] bytes = new byte[spec.getKeySize() / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // The key is recorded as well as returned, which is how Store later finds it by alias.
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    /** Holds the generated keys; loading, storing and certificates are not needed. */
    public static final class Store extends KeyStoreSpi {
        /**
         * Every lookup reads KEYS, so a key made by Generator is visible here at once.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Loading and storing do nothing, so a load with null before use succeeds.
         */
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public void engineStore(OutputStream stream, char[] password) { }
    }

    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // A fresh provider for each test, from this test's own class loader.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new MemoryKeyStore());
        // The provider is replaced, but KEYS is static and must be emptied separately.
        KEYS.clear();
        NotificationCleaner.eventSink = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same private preferences file that saveRefreshToken writes.
        prefs = activity.getSharedPreferences("nuvlek_private", Context.MODE_PRIVATE);
    }

    @Test
    public void theRefreshTokenIsStoredEncryptedAndReadBack() throws Exception {
        assertNull(Dart.call("saveRefreshToken", "token", "tok").answer());
        String stored = prefs.getString("refresh", null);
        // Stored as two Base64 parts joined by a colon, without the plaintext, and the key was
        // generated under the nuvlek_session alias.
        assertTrue(stored.matches("[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+"));
        assertFalse(stored.contains("tok"));
        assertTrue(KEYS.containsKey("nuvlek_session"));
        assertEquals("tok", Dart.call("readRefreshToken").answer());
    }

    @Test
    public void aMissingEntryOrOneThatFailsItsTagReadsAsNull() throws Exception {
        assertNull(Dart.call("readRefreshToken").answer());
        assertNull(Dart.call("saveRefreshToken", "token", "tok").answer());
        String stored = prefs.getString("refresh", null);
        // Flip the ciphertext's first character: the GCM tag no longer matches.
        String[] parts = stored.split(":");
        // Swapping A and B always changes the character, whatever it was.
        char first = parts[1].charAt(0) == 'A' ? 'B' : 'A';
        prefs.edit().putString("refresh", parts[0] + ":" + first + parts[1].substring(1)).commit();
        assertNull(Dart.call("readRefreshToken").answer());
        // A read that fails the tag also deletes the stored entry.
        assertFalse(prefs.contains("refresh"));
    }

    @Test
    public void aNullTokenRemovesTheEntryAndClearsTheNotifications() throws Exception {
        assertNull(Dart.call("saveRefreshToken", "token", "tok").answer());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_LOW));
        // A notification is posted first so that clearing the token can be seen to cancel the
        // app's notifications.
        nm.notify("channel_42", 702, new Notification.Builder(activity, "c")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build());

        // A null token removes the entry and leaves no active notifications.
        assertNull(Dart.call("saveRefreshToken", "token", null).answer());
        assertFalse(prefs.contains("refresh"));
        assertEquals(0, nm.getActiveNotifications().length);
    }
}
