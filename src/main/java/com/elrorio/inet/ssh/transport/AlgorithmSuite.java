/*
 * Negotiates the algorithms for an SSH key exchange from the client's and the server's
 * key-exchange-init messages. The constructor checks both messages for null, then makes ten picks:
 * key exchange, server host key, and cipher, compression, MAC and language for each direction.
 * Each pick goes through firstCommonName, which asks the client's name list for its first name in
 * common with the matching server list. A NoSuchElementException from a language pick yields an
 * empty string. Any exception from another pick leaves the constructor as a TransportException.
 * The results sit in final fields that the getters return and toString joins.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Validator;

import java.util.NoSuchElementException;

public class AlgorithmSuite {

    public AlgorithmSuite(SshMsgKexInit clientInitMsg,
                          SshMsgKexInit serverInitMsg)
            throws TransportException {
        // These checks sit outside the try, so a failure here is not wrapped in a
        // TransportException.
        Validator.checkNotNull(clientInitMsg);
        Validator.checkNotNull(serverInitMsg);
        this.clientInitMsg = clientInitMsg;
        this.serverInitMsg = serverInitMsg;
        // Every final field must be assigned here, or the constructor must throw; catching
        // Exception and rethrowing keeps that true whichever pick fails.
        try {
            // The order of these calls does not change any result, since each pick reads only the
            // two messages and never an earlier pick.
            keyExchange = chooseKeyExchange();
            serverHostKeyFormat = chooseServerHostKeyAlgorithm();
            clientServerCipher = chooseClientServerCipher();
            serverClientCipher = chooseServerClientCipher();
            clientServerCompr = chooseClientServerCompression();
            serverClientCompr = chooseServerClientCompression();
            clientServerMac = chooseClientServerMac();
            serverClientMac = chooseServerClientMac();
            clientServerLang = chooseClientServerLanguage();
            serverClientLang = chooseServerClientLanguage();
        } catch (Exception e) {
            // Any exception from a pick, including a NoSuchElementException from a non-language
            // pick, is rethrown here as TransportException.
            throw new TransportException(e);
        }
    }

    private String chooseClientServerCipher() {
        // Each directional pick calls the same getter on both messages, so client-to-server offers
        // are never matched against server-to-client offers.
        return firstCommonName(clientInitMsg.getClientServerEncryptionAlgorithms(),
                serverInitMsg.getClientServerEncryptionAlgorithms());
    }

    private String chooseClientServerCompression() {
        return firstCommonName(clientInitMsg.getClientServerCompressionAlgorithms(),
                serverInitMsg.getClientServerCompressionAlgorithms());
    }

    private String chooseClientServerLanguage() {
        // Languages may share no name: the exception is caught and an empty string stands for "no
        // language", unlike the cipher, MAC, compression, key-exchange and host-key picks.
        try {
            return firstCommonName(clientInitMsg.getClientServerLanguages(),
                    serverInitMsg.getClientServerLanguages());
        } catch (NoSuchElementException nse) {
            // This empty string is what getClientServerLang returns and what toString prints after
            // its label.
            return "";
        }
    }

    private String chooseClientServerMac() {
        return firstCommonName(clientInitMsg.getClientServerMacAlgorithms(),
                serverInitMsg.getClientServerMacAlgorithms());
    }

    private String chooseKeyExchange() {
        return firstCommonName(clientInitMsg.getKexAlgorithms(),
                serverInitMsg.getKexAlgorithms());
    }

    private String chooseServerClientCipher() {
        return firstCommonName(clientInitMsg.getServerClientEncryptionAlgorithms(),
                serverInitMsg.getServerClientEncryptionAlgorithms());
    }

    private String chooseServerClientCompression() {
        return firstCommonName(clientInitMsg.getServerClientCompressionAlgorithms(),
                serverInitMsg.getServerClientCompressionAlgorithms());
    }

    private String chooseServerClientLanguage() {
        try {
            // Same fallback as the client-to-server language: no shared name gives an empty
            // string.
            return firstCommonName(clientInitMsg.getServerClientLanguages(),
                    serverInitMsg.getServerClientLanguages());
        } catch (NoSuchElementException nse) {
            return "";
        }
    }

    private String chooseServerClientMac() {
        return firstCommonName(clientInitMsg.getServerClientMacAlgorithms(),
                serverInitMsg.getServerClientMacAlgorithms());
    }

    private String chooseServerHostKeyAlgorithm() {
        // The result is stored as serverHostKeyFormat.
        return firstCommonName(clientInitMsg.getServerHostKeyAlgorithms(),
                serverInitMsg.getServerHostKeyAlgorithms());
    }

    /**
     * Every negotiated value passes through here, with the client's list as the receiver and the
     * server's list as the argument.
     */
    private String firstCommonName(SshNameList clientList, SshNameList serverList) {
        return clientList.getFirstCommonNameFrom(serverList);
    }

    public SshMsgKexInit getClientInitMsg() {
        // Returns the message object given to the constructor, not a copy made here.
        return clientInitMsg;
    }

    public String getClientServerCipher() {
        return clientServerCipher;
    }

    public String getClientServerCompr() {
        return clientServerCompr;
    }

    public String getClientServerLang() {
        return clientServerLang;
    }

    public String getClientServerMac() {
        return clientServerMac;
    }

    public String getKeyExchange() {
        return keyExchange;
    }

    /**
     * Declared to throw TransportException, but it only returns the value picked in the
     * constructor.
     */
    public String getServerClientCipher() throws TransportException {
        return serverClientCipher;
    }

    public String getServerClientCompr() {
        return serverClientCompr;
    }

    public String getServerClientLang() {
        return serverClientLang;
    }

    public String getServerClientMac() {
        return serverClientMac;
    }

    public String getServerHostKeyFormat() {
        return serverHostKeyFormat;
    }

    public SshMsgKexInit getServerInitMsg() {
        return serverInitMsg;
    }

    /**
     * Joins ten labels from strings with the negotiated values, in the constructor's order. The
     * labels are used out of index order: keyExchange follows strings[4], serverHostKeyFormat
     * strings[2], clientServerCipher strings[7], and so on. A language with no common name shows
     * as nothing after its label.
     */
    public String toString() {
        StringBuffer buffy = new StringBuffer();
        buffy.append(strings[4]).append(keyExchange);
        buffy.append(strings[2]).append(serverHostKeyFormat);
        buffy.append(strings[7]).append(clientServerCipher);
        buffy.append(strings[0]).append(serverClientCipher);
        buffy.append(strings[9]).append(clientServerCompr);
        buffy.append(strings[1]).append(serverClientCompr);
        buffy.append(strings[8]).append(clientServerMac);
        buffy.append(strings[6]).append(serverClientMac);
        buffy.append(strings[3]).append(clientServerLang);
        buffy.append(strings[5]).append(serverClientLang);
        return buffy.toString();
    }

    /**
     * Both offers are kept so callers can read them after negotiation.
     */
    private final SshMsgKexInit clientInitMsg;
    private final SshMsgKexInit serverInitMsg;
    /**
     * This and the following value fields are assigned once in the constructor and never
     * reassigned.
     */
    private final String keyExchange;
    private final String serverHostKeyFormat;
    private final String clientServerCipher;
    private final String serverClientCipher;
    private final String clientServerCompr;
    private final String serverClientCompr;
    private final String clientServerMac;
    private final String serverClientMac;
    /**
     * Holds an empty string when the two server-to-client language lists share no name.
     */
    private final String clientServerLang;
    private final String serverClientLang;
    /**
     * Ten label strings used only by toString, filled by the static initializer.
     */
    private static String strings[];

    static {
        // Builds each of the ten labels the same way: every char of a literal is XORed with a key
        // chosen by its index mod 5 (0x3f, 0x19, 0x2d, 0x65, then 0x21 for remainder 4), and the
        // result is interned; e.g. index 6 uses the index-1 key, 0x19.
        String as[] = new String[10];
        char ac[] = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            char c = ac[i];
            switch (i % 5) {
                case 0: // '\0'
                    c ^= 0x3f;
                    break;

                case 1: // '\001'
                    c ^= 0x19;
                    break;

                case 2: // '\002'
                    c ^= 0x2d;
                    break;

                case 3: // '\003'
                    c ^= 0x65;
                    break;

                default:
                    c ^= 0x21;
                    break;
            }
            ac[i] = c;
        }

        as[0] = (new String(ac)).intern();
        // Same transform for label 1; each block that follows repeats it for the next label, with
        // its own array and loop variable.
        char ac1[] = "".toCharArray();
        for (int j = 0; j < ac1.length; j++) {
            char c1 = ac1[j];
            switch (j % 5) {
                case 0: // '\0'
                    c1 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c1 ^= 0x19;
                    break;

                case 2: // '\002'
                    c1 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c1 ^= 0x65;
                    break;

                default:
                    c1 ^= 0x21;
                    break;
            }
            ac1[j] = c1;
        }

        as[1] = (new String(ac1)).intern();
        char ac2[] = "".toCharArray();
        for (int k = 0; k < ac2.length; k++) {
            char c2 = ac2[k];
            switch (k % 5) {
                case 0: // '\0'
                    c2 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c2 ^= 0x19;
                    break;

                case 2: // '\002'
                    c2 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c2 ^= 0x65;
                    break;

                default:
                    c2 ^= 0x21;
                    break;
            }
            ac2[k] = c2;
        }

        as[2] = (new String(ac2)).intern();
        char ac3[] = "".toCharArray();
        for (int l = 0; l < ac3.length; l++) {
            char c3 = ac3[l];
            switch (l % 5) {
                case 0: // '\0'
                    c3 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c3 ^= 0x19;
                    break;

                case 2: // '\002'
                    c3 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c3 ^= 0x65;
                    break;

                default:
                    c3 ^= 0x21;
                    break;
            }
            ac3[l] = c3;
        }

        as[3] = (new String(ac3)).intern();
        char ac4[] = "".toCharArray();
        for (int i1 = 0; i1 < ac4.length; i1++) {
            char c4 = ac4[i1];
            switch (i1 % 5) {
                case 0: // '\0'
                    c4 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c4 ^= 0x19;
                    break;

                case 2: // '\002'
                    c4 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c4 ^= 0x65;
                    break;

                default:
                    c4 ^= 0x21;
                    break;
            }
            ac4[i1] = c4;
        }

        as[4] = (new String(ac4)).intern();
        char ac5[] = "".toCharArray();
        for (int j1 = 0; j1 < ac5.length; j1++) {
            char c5 = ac5[j1];
            switch (j1 % 5) {
                case 0: // '\0'
                    c5 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c5 ^= 0x19;
                    break;

                case 2: // '\002'
                    c5 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c5 ^= 0x65;
                    break;

                default:
                    c5 ^= 0x21;
                    break;
            }
            ac5[j1] = c5;
        }

        as[5] = (new String(ac5)).intern();
        char ac6[] = "".toCharArray();
        for (int k1 = 0; k1 < ac6.length; k1++) {
            char c6 = ac6[k1];
            switch (k1 % 5) {
                case 0: // '\0'
                    c6 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c6 ^= 0x19;
                    break;

                case 2: // '\002'
                    c6 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c6 ^= 0x65;
                    break;

                default:
                    c6 ^= 0x21;
                    break;
            }
            ac6[k1] = c6;
        }

        as[6] = (new String(ac6)).intern();
        char ac7[] = "".toCharArray();
        for (int l1 = 0; l1 < ac7.length; l1++) {
            char c7 = ac7[l1];
            switch (l1 % 5) {
                case 0: // '\0'
                    c7 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c7 ^= 0x19;
                    break;

                case 2: // '\002'
                    c7 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c7 ^= 0x65;
                    break;

                default:
                    c7 ^= 0x21;
                    break;
            }
            ac7[l1] = c7;
        }

        as[7] = (new String(ac7)).intern();
        char ac8[] = "".toCharArray();
        for (int i2 = 0; i2 < ac8.length; i2++) {
            char c8 = ac8[i2];
            switch (i2 % 5) {
                case 0: // '\0'
                    c8 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c8 ^= 0x19;
                    break;

                case 2: // '\002'
                    c8 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c8 ^= 0x65;
                    break;

                default:
                    c8 ^= 0x21;
                    break;
            }
            ac8[i2] = c8;
        }

        as[8] = (new String(ac8)).intern();
        char ac9[] = "".toCharArray();
        for (int j2 = 0; j2 < ac9.length; j2++) {
            char c9 = ac9[j2];
            switch (j2 % 5) {
                case 0: // '\0'
                    c9 ^= 0x3f;
                    break;

                case 1: // '\001'
                    c9 ^= 0x19;
                    break;

                case 2: // '\002'
                    c9 ^= 0x2d;
                    break;

                case 3: // '\003'
                    c9 ^= 0x65;
                    break;

                default:
                    c9 ^= 0x21;
                    break;
            }
            ac9[j2] = c9;
        }

        as[9] = (new String(ac9)).intern();
        // The array is assigned to the field only after all ten entries are set.
        strings = as;
    }
}
