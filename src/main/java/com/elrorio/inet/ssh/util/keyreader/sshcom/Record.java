/*
 * Holds one key pair blob with its names and never changes after construction: decrypt and encrypt
 * build a new Record from the cipher output and keep the same algorithm and comments. The comment
 * map and data array are copied on entry, and getKeyPairData hands out a copy, so callers cannot
 * alter a record. Whether data is encrypted is decided only by comparing the encryption name with
 * NO_ENCRYPTION.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Validator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A keypair record: algorithm, encryption algorithm, comments and key pair data.
 */
public class Record {

    /**
     * Encryption name that marks plain data; isEncrypted compares against it ignoring case.
     */
    public static final String NO_ENCRYPTION = "".intern();

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;

    /**
     * Used by toString: index 1 always follows the algorithm, then index 2 if encrypted, else
     * index 0.
     */
    private static String[] toStringParts = new String[] {
        "".intern(), "".intern(), "".intern()
    };

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData){
        Validator.checkNotNull(algorithm);
        Validator.checkNotNull(encryptionAlgorithm);
        Validator.checkNotNull(comments);
        Validator.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[])keyPairData.clone();
    }

    public Iterator comments(){
        return comments.keySet().iterator();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException{
        Validator.checkNotNull(cipherFactory);
        Validator.checkNotNull(keyFactory);
        // A plain record is returned as the same instance.
        if(!isEncrypted()){
            return this;
        }
        try{
            // The result is marked NO_ENCRYPTION, so decrypting it again returns it unchanged.
            return new Record(
                algorithm, NO_ENCRYPTION, comments,
                cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData)
            );
        }catch(Exception e){
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
        throws FormatException
    {
        Validator.checkNotEmpty(encryptionAlgorithm);
        Validator.checkNotNull(cipherFactory);
        Validator.checkNotNull(keyFactory);

        try{
            // Unlike decrypt, there is no isEncrypted check: the current data is enciphered as it
            // stands and the result carries only the new encryption name.
            return new Record(
                algorithm, encryptionAlgorithm, comments,
                cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData)
            );
        }catch(Exception e){
            throw new FormatException(e.getMessage());
        }
    }

    public String getAlgorithm(){
        return algorithm;
    }

    public String getComment(String name){
        // Returns null for a name that has no comment.
        return (String)comments.get(name);
    }

    public String getEncryptionAlgorithm(){
        return encryptionAlgorithm;
    }

    public byte[] getKeyPairData(){
        return (byte[])keyPairData.clone();
    }

    public boolean isEncrypted(){
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String toString(){
        StringBuffer buf = new StringBuffer(algorithm);
        buf.append(toStringParts[1]);
        if(isEncrypted()){
            buf.append(toStringParts[2]);
        }else{
            buf.append(toStringParts[0]);
        }
        return buf.toString();
    }

}
