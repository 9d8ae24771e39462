/*
 * Tests VivoSecurityCipher after SecurityInit.initialize succeeds on the Robolectric application.
 * One test takes data through each entry point and back: binary round trip, Base64 response text,
 * post parameters packed into a single jvq_param field, and a URL whose query becomes jvq_param.
 * The other checks the SdkException error code each bad input gets, including entries built by
 * hand through CryptoEntryFactory.
 */
package com.vivo.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.vivo.security.crypto.CryptoEntry;
import com.vivo.security.crypto.CryptoEntryFactory;
import com.vivo.security.jni.SecurityCryptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VivoSecurityCipherTest {

    private VivoSecurityCipher cipher;

    @Before
    public void init() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(SecurityInit.initialize(app));
        cipher = new VivoSecurityCipher(app);
    }

    @Test
    public void encryptedDataDecryptsBack() throws Exception {
        byte[] plain = "amount=100&currency=INR".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = cipher.encryptBinary(plain);
        assertArrayEquals(plain, cipher.decryptBinary(sealed));

        // decryptResponse takes the Base64 text of sealed bytes, made here with the native encoder
        // as ASCII.
        String response = new String(SecurityCryptor.nativeBase64Encrypt(sealed), StandardCharsets.US_ASCII);
        assertEquals("amount=100&currency=INR", cipher.decryptResponse(response));

        Map<String, String> params = new HashMap<>();
        params.put("openid", "o-1");
        Map<String, String> posted = cipher.encryptPostParams(params);
        assertEquals(1, posted.size());
        // The posted field is Base64 of sealed "key=value" text, so decoding and decrypting gives
        // "openid=o-1" back.
        byte[] body = SecurityCryptor.nativeBase64Decrypt(posted.get("jvq_param").getBytes(StandardCharsets.US_ASCII));
        assertEquals("openid=o-1", new String(cipher.decryptBinary(body), StandardCharsets.UTF_8));

        String url = cipher.encryptUrl("https://pay.example/api?openid=o-1&token=t");
        assertTrue(url.startsWith("https://pay.example/api?jvq_param="));
        // A URL with no query comes back unchanged.
        assertEquals("https://pay.example/api", cipher.encryptUrl("https://pay.example/api"));
    }

    @Test
    public void badInputGetsItsErrorCode() throws Exception {
        assertCode(501, () -> cipher.encryptUrl(""));
        assertCode(501, () -> cipher.encryptPostParams(new HashMap<>()));
        assertCode(501, () -> cipher.decryptResponse(""));
        // 501 for each empty input; 507 for a payload one byte over 10 MiB.
        assertCode(507, () -> cipher.encryptBinary(new byte[10 * 1024 * 1024 + 1]));

        // Hand-built version 1 entries with zeroed 16-byte mode: this one must be refused with
        // 509, the next, with another key token, length and flags, with 510.
        CryptoEntry otherMode = CryptoEntryFactory.createForVersion(1, false);
        otherMode.setKeyToken("jnisgmain@com.example");
        otherMode.setPayloadLength(2);
        otherMode.setMode(new byte[16]);
        otherMode.setFlags(4);
        assertCode(509, () -> cipher.decryptBinary(otherMode.encode()));

        CryptoEntry foreignKey = CryptoEntryFactory.createForVersion(1, false);
        foreignKey.setKeyToken("com.example");
        foreignKey.setPayloadLength(3);
        foreignKey.setMode(new byte[16]);
        foreignKey.setFlags(5);
        assertCode(510, () -> cipher.decryptBinary(foreignKey.encode()));

        byte[] tampered = cipher.encryptBinary("x".getBytes(StandardCharsets.UTF_8));
        // Flipping the lowest bit of the last byte of valid output must give 520.
        tampered[tampered.length - 1] ^= 1;
        assertCode(520, () -> cipher.decryptBinary(tampered));
    }

    interface Call {
        Object run() throws SdkException;
    }

    /**
     * Passes only when call throws SdkException with exactly that code; returning normally fails,
     * and other exceptions propagate.
     */
    private static void assertCode(int code, Call call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (SdkException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
