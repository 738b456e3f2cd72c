/*
 * Runs an SSH user-authentication exchange for the method named NAME: execute sends the request
 * built by getInitialRequestMessage, then reads replies through the inherited receiveResponse.
 * Each info request goes to the subclass's processServerRequest, and its reply is sent back; any
 * other message goes to assertSuccess, which returns on success or throws. onStart adds the
 * info-request message class to the types the base class registers.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractKBIRequest extends AbstractAuthenticationRequest {
    public static final String NAME;
    protected static final String CHARSET_NAME;
    static Class infoRequestMessageClass;
    /**
     * Holds table entries 2 and 3: a class name for onStart and the prefix of
     * assertIsInfoRequest's error text.
     */
    private static final String[] strings;

    static {
        // decode the string table
        String[] encoded = new String[] { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for( int a = 0; a < encoded.length; a++ ) {
            char[] chars = encoded[a].toCharArray();
            for( int s = 0; s < chars.length; s++ ) {
                int key;
                switch( s % 5 ) {
                case 0 :
                    key = 77;
                    break;
                case 1 :
                    key = 41;
                    break;
                case 2 :
                    key = 17;
                    break;
                case 3 :
                    key = 94;
                    break;
                default :
                    key = 62;
                }
                chars[s] = (char) (chars[s] ^ key);
            }
            decoded[a] = new String( chars ).intern();
        }
        // The first two decoded entries become the public method name and a charset name kept for
        // subclasses.
        NAME = decoded[0];
        CHARSET_NAME = decoded[1];
        strings = new String[] { decoded[2], decoded[3] };
    }

    protected void assertIsInfoRequest(Message msg) throws AuthenticationException {
        if(msg instanceof SshMsgUserauthInfoRequest)
            return;
        else
            throw new AuthenticationException((new StringBuffer()).append(strings[1]).append(msg).toString());
    }

    protected void execute() throws Exception {
        boolean checks = checksEnabled;
        Message msg = getInitialRequestMessage();
        session.sendMessage(msg);
        // With checksEnabled off, after each reply the loop goes on only while
        // RequestFlags.isSet() is true; otherwise execute returns without reading another
        // response.
        while(true) {
            msg = receiveResponse();
            if(msg instanceof SshMsgUserauthInfoRequest) {
                Message reply = processServerRequest((SshMsgUserauthInfoRequest)msg);
                session.sendMessage(reply);
                if(!checks) {
                    if(!RequestFlags.isSet())
                        break;
                    continue;
                }
            }
            assertSuccess(msg);
            break;
        }
        while(checks) {
        }
    }

    protected Message getInitialRequestMessage() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The method-specific data is two SSH strings, both empty, written in this order.
        SshString.writeStringTo("", bos);
        SshString.writeStringTo("", bos);
        // The user must be set before this call, since its name is read here.
        return new SshMsgUserauthRequest(user.getName(), serviceName, NAME, bos.toByteArray());
    }

    protected void onStart() {
        // super.onStart must come first so the outcome is reset and the base message types are
        // registered before the info-request class is added.
        super.onStart();
        session.registerMessage(SshMsgUserauthInfoRequest.TYPE, infoRequestMessageClass = !checksEnabled ? infoRequestMessageClass == null ? (infoRequestMessageClass = loadClassByName(strings[0])) : infoRequestMessageClass : infoRequestMessageClass);
    }

    protected abstract Message processServerRequest(SshMsgUserauthInfoRequest request) throws IOException;


    protected AbstractKBIRequest() {
    }

    protected AbstractKBIRequest(AbstractKBIRequest r) {
        super(r);
    }

    /**
     * Same lookup as classForName: a missing class becomes NoClassDefFoundError.
     */
    static Class loadClassByName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
