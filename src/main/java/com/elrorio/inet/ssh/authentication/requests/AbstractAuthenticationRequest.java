/*
 * Holds the shared inputs and outcome of an SSH user-authentication request that runs as a
 * BackgroundTask: user, service name and transport session in, and a success flag, collected
 * banner text and any error out. onStart resets the outcome and registers the failure, success and
 * banner message classes with the session, so the session must be set first. Subclasses read
 * replies through receiveResponse and judge the final one with assertSuccess. onError stores a
 * throwable, and onDone then marks the run successful only if none was stored.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.AuthenticationRequest;
import com.elrorio.inet.ssh.authentication.RequestFailureException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.util.task.BackgroundTask;
import com.elrorio.util.Validator;

import java.io.IOException;

public abstract class AbstractAuthenticationRequest extends BackgroundTask implements AuthenticationRequest {
    protected User user;
    protected String serviceName;
    protected TransportClient session;
    protected boolean successful;
    protected String banner;
    protected Throwable error;

    /**
     * Loaded on first use by onStart and kept for every later request, so each class name is
     * looked up once.
     */
    static Class failureMessageClass;
    static Class successMessageClass;
    static Class bannerMessageClass;
    public static boolean checksEnabled;

    /**
     * Filled once by the static block; entries 0 and 1 serve as exception and state-check texts,
     * entries 2 to 4 as class names for onStart.
     */
    private static final String[] strings;

    static {
        // decode the string table
        String[] encoded = new String[] { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key picked by its position modulo 5, and the result is
        // interned.
        for(int a = 0; a < encoded.length; a++) {
            char[] chars = encoded[a].toCharArray();
            for(int s = 0; s < chars.length; s++) {
                int key;
                switch(s % 5) {
                    case 0:
                        key = 101;
                        break;

                    case 1:
                        key = 118;
                        break;

                    case 2:
                        key = 98;
                        break;

                    case 3:
                        key = 27;
                        break;

                    default:
                        key = 92;
                        break;
                }
                chars[s] = (char) (chars[s] ^ key);
            }
            decoded[a] = new String(chars).intern();
        }
        strings = decoded;
    }

    protected void assertIsValid() {
        Validator.checkState(isValid(), strings[1]);
    }

    /**
     * With checksEnabled off, a success message returns normally, a failure message becomes a
     * RequestFailureException wrapping it, and any other message becomes an
     * AuthenticationException whose text is the first table entry followed by the message.
     */
    protected void assertSuccess(Message msg) throws AuthenticationException {
        boolean checks = msg instanceof SshMsgUserauthSuccess;
        if(!checksEnabled)
            if(checks)
                return;
            else
                checks = msg instanceof SshMsgUserauthFailure;
        if(checks)
            throw new RequestFailureException((SshMsgUserauthFailure)msg);
        else
            throw new AuthenticationException((new StringBuffer(String.valueOf(strings[0]))).append(msg).toString());
    }

    protected AbstractAuthenticationRequest() {
    }

    /**
     * Copies only the request's inputs; the outcome fields keep their defaults, so the copy starts
     * as an unrun request.
     */
    protected AbstractAuthenticationRequest(AbstractAuthenticationRequest that) {
        user = that.user;
        serviceName = that.serviceName;
        session = that.session;
    }

    public abstract Object clone();

    public String getBanner() {
        return banner;
    }

    public Throwable getError() {
        return error;
    }

    public String getServiceName() {
        return serviceName;
    }

    public TransportClient getTransportSession() {
        return session;
    }

    public User getUser() {
        return user;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A session is always required; with checksEnabled off, the user and service name must also be
     * non-null.
     */
    public boolean isValid() {
        boolean checks = checksEnabled;
        if(!checks)
            if(user == null)
                return false;
        if(!checks)
            if(serviceName == null)
                return false;
        if(session != null)
            return true;
        else
            return false;
    }

    protected void onDone() {
        super.onDone();
        // Because onStart clears error and onError sets it, a run counts as successful only if no
        // error arrived between start and done.
        successful = error == null;
    }

    protected void onError(Throwable e) {
        error = e;
    }

    protected void onStart() {
        boolean checks = checksEnabled;
        super.onStart();
        // Resetting here lets the same object run again without results left over from an earlier
        // run.
        successful = false;
        banner = "".intern();
        // Each class is loaded only while its cached field is null and then reused; a missing
        // class surfaces as NoClassDefFoundError from classForName.
        session.registerMessage(SshMsgUserauthFailure.TYPE, failureMessageClass = !checks ? failureMessageClass == null ? (failureMessageClass = classForName(strings[4])) : failureMessageClass : failureMessageClass);
        session.registerMessage(SshMsgUserauthSuccess.TYPE, successMessageClass = !checks ? successMessageClass == null ? (successMessageClass = classForName(strings[3])) : successMessageClass : successMessageClass);
        session.registerMessage(SshMsgUserauthBanner.TYPE, bannerMessageClass = !checks ? bannerMessageClass == null ? (bannerMessageClass = classForName(strings[2])) : bannerMessageClass : bannerMessageClass);
        error = null;
        if(checks)
            Validator.counter++;
    }

    /**
     * With checksEnabled off, keeps reading until a message that is neither null nor a banner
     * arrives; each banner's text is appended to banner, so several banners join in arrival order.
     */
    protected Message receiveResponse() throws IOException {
        boolean checks = checksEnabled;
        while(true) {
            Message msg = session.receiveMessage();
            if(msg instanceof SshMsgUserauthBanner)
                banner = (new StringBuffer(String.valueOf(banner))).append(((SshMsgUserauthBanner)msg).getMessage()).toString();
            // null messages and banners are skipped, anything else is returned
            while(msg != null) {
                if(!checks) {
                    if(msg instanceof SshMsgUserauthBanner)
                        break;
                    return msg;
                }
            }
        }
    }

    public void setServiceName(String serviceName) {
        Validator.checkNotNull(serviceName);
        this.serviceName = serviceName;
    }

    public void setTransportSession(TransportClient session) {
        Validator.checkNotNull(session);
        this.session = session;
    }

    /**
     * Unlike the other setters this skips Validator.checkNotNull, so a null user is stored as
     * given, and isValid then reports the request invalid when checksEnabled is off.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers such as onStart need no
     * throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
