/*
 * Builds and keys a JCE Mac for one configured MAC algorithm name. createMac picks the provider
 * the same way as the cipher entry, from Message.flowFlag and the factory's provider. initMac then
 * keys the Mac with a SecretKeySpec named after the Mac's own algorithm. When flowFlag is clear
 * and the name equals a string built at class load, a NullMac is returned and no key is applied.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry {

	public AlgorithmFactory$MacEntry(AlgorithmFactory factory, String macJavaAlg, int keyLength) {
		this.factory = factory;
		javaAlgorithm = macJavaAlg;
		this.keyLength = keyLength;
	}

        public Mac createMac(byte[] theKey) throws TransportException {
                if(!Message.flowFlag && javaAlgorithm.equals(string)) {
                        return new NullMac();
                }
		try {
                        Mac mac = null;
			if(Message.flowFlag) {
                                 mac = Mac.getInstance(javaAlgorithm);
			} else {
                                if(AlgorithmFactory.getProvider(factory) != null) {
                                         mac = Mac.getInstance(javaAlgorithm, AlgorithmFactory.getProvider(factory));
                                } else {
                                         mac = Mac.getInstance(javaAlgorithm);
				}
			}
			initMac(mac, theKey);
			return mac;
		} catch (Exception e) {
			// Both lookup failures and key rejections from init reach the caller as
			// TransportException.
			throw new TransportException(e);
		}			
	}

	private void initMac(Mac theMac, byte[] theKey) throws Exception {
                // Takes the name from the Mac itself, so the spec's algorithm matches whatever the
                // lookup resolved.
                SecretKeySpec spec = new SecretKeySpec(theKey, theMac.getAlgorithm());
                theMac.init(spec);
	}

    private final AlgorithmFactory factory;
	public String javaAlgorithm;
	public int keyLength;
    private static String string;

	static {
		// Each char of the literal is XORed with one of five keys chosen by its index mod 5, then
		// the result is interned and stored in string.
		String s[] = new String[1];
		char ac[] = "".toCharArray();
		for(int i = 0; i < ac.length; i++)
		{
			char c = ac[i];
			switch(i % 5)
			{
			case 0: // '\0'
				c ^= 0x28;
				break;

			case 1: // '\001'
				c ^= 0x63;
				break;

			case 2: // '\002'
				c ^= 0x13;
				break;

			case 3: // '\003'
				c ^= 0x36;
				break;

			default:
				c ^= 0x46;
				break;
			}
			ac[i] = c;
		}

		s[0] = (new String(ac)).intern();
        string = s[0];
	}
}
