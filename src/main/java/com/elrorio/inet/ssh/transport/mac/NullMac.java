/*
 * A javax.crypto.Mac whose engine ignores all input and yields an empty result, so code that
 * always updates and finalizes a MAC works before keys exist.
 */
package com.elrorio.inet.ssh.transport.mac;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

/**
 * The "none" MAC (RFC 4253 section 6.4): zero length, ready without a key.
 */
public class NullMac extends Mac {

    public NullMac() {
        super(new MacSpi() {
            protected int engineGetMacLength() {
                return 0;
            }

            protected void engineInit(Key key, AlgorithmParameterSpec params) {
            }

            protected void engineUpdate(byte input) {
            }

            protected void engineUpdate(byte[] input, int offset, int len) {
            }

            protected byte[] engineDoFinal() {
                return new byte[0];
            }

            protected void engineReset() {
            }
        }, null, null);
        try {
            // Mac refuses update and doFinal until initialized, so the constructor does it here;
            // this engine accepts a null key.
            init(null);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
