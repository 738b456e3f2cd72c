package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.AlgorithmSuite;
import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DHKeyExchange extends KeyExchange
{

	public static final String ALGORITHM = decode("");

	private static final String keyPairAlgorithm = decode("");

	private static final String digestAlgorithm = decode("");

	private static String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

	private static final BigInteger generator = BigInteger.valueOf(2);


	private static final BigInteger prime = new BigInteger(strings[6], 16);


	private static final DHParameterSpec paramSpec = new DHParameterSpec(prime,
			generator);

	private KeyPair keyPair = null;
	private BigInteger clientPublic = null;
	private BigInteger serverPublic = null;
	private byte[] serverHostKey = null;

	private final MessageDigest digest;


	protected byte[] sharedSecret = null;

	protected byte[] exchangeHash = null;

	static Class initMessageClass;
	static Class replyMessageClass;

	public DHKeyExchange(Transport transport) throws KeyExchangeException
	{
		super(ALGORITHM, transport);

		try
		{
			digest = MessageDigest.getInstance(digestAlgorithm);
		}
		catch (Exception e)
		{
			throw new KeyExchangeException(e);
		}

		registerMessageTypes();
	}

	private void registerMessageTypes()
	{
		transport.registerMessage(SshMsgKexDhInit.TYPE, bypassChecks ? initMessageClass : (initMessageClass != null ? initMessageClass : ( initMessageClass = classForName(strings[5]))));
		transport.registerMessage(SshMsgKexDhReply.TYPE, bypassChecks ? replyMessageClass : (replyMessageClass != null ? replyMessageClass : ( replyMessageClass = classForName(strings[4]))));
	}

	private void requireInitMessage(Message message) throws KeyExchangeException
	{
		if (!(message instanceof SshMsgKexDhInit))
		{
			throw new KeyExchangeException(strings[3] + message.getType());
		}
	}

	private void requireReplyMessage(Message message) throws KeyExchangeException
	{
		if (!(message instanceof SshMsgKexDhReply))
		{
			throw new KeyExchangeException(strings[3] + message.getType());
		}
	}

	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private void computeExchangeHash() throws KeyExchangeException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		AlgorithmSuite suite = transport.getCurrentSuite();

		try
		{
			SshString.writeByteArrayTo(transport.getClientVersion().toString().getBytes(strings[2]), baos);
			SshString.writeByteArrayTo(transport.getServerVersion().toString().getBytes(strings[2]), baos);
			SshString.writeByteArrayTo(serializeInit(suite.getClientInitMsg()), baos);
			SshString.writeByteArrayTo(serializeInit(suite.getServerInitMsg()), baos);
			SshString.writeByteArrayTo(serverHostKey, baos);
			SshMpint.writeBigIntegerTo(clientPublic, baos);
			SshMpint.writeBigIntegerTo(serverPublic, baos);
			baos.write(sharedSecret);
			digest.reset();
			exchangeHash = digest.digest(baos.toByteArray());
		}
		catch (IOException e)
		{
			throw new KeyExchangeException(e);
		}
	}

	private void computeSharedSecret(BigInteger otherPublic) throws KeyExchangeException
	{
		if (otherPublic == null
				|| otherPublic.compareTo(BigInteger.ONE) <= 0
				|| otherPublic.compareTo(prime.subtract(BigInteger.ONE)) >= 0)
		{
			throw new KeyExchangeException("Invalid DH public value");
		}

		DHPrivateKey myPrivate = (DHPrivateKey) keyPair.getPrivate();
		BigInteger K = otherPublic.modPow(myPrivate.getX(), prime);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			SshMpint.writeBigIntegerTo(K, baos);
			sharedSecret = baos.toByteArray();
		}
		catch (IOException e)
		{
			throw new KeyExchangeException(e);
		}
	}

	private byte[] serializeInit(SshMsgKexInit init) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		init.writeTo(baos);

		return baos.toByteArray();
	}

	private void generateKeyPair() throws KeyExchangeException
	{
		try
		{
			KeyPairGenerator kpg = null;
			String provider = System.getProperties().getProperty(strings[1]);

			if (bypassChecks)
			{
				kpg = KeyPairGenerator.getInstance(provider);
			}
			else if (provider == null || provider.trim().length() == 0)
			{
				kpg = KeyPairGenerator.getInstance(keyPairAlgorithm);
			}
			else
			{
				kpg = KeyPairGenerator.getInstance(keyPairAlgorithm, provider);
			}

			kpg.initialize(paramSpec);

			// regenerate until 1 < y < p
			BigInteger y;
			do
			{
				keyPair = kpg.genKeyPair();
				y = ((DHPublicKey) keyPair.getPublic()).getY();

			}
			while (y.compareTo(BigInteger.ONE) <= 0
					|| y.compareTo(prime) >= 0);
		}
		catch (Exception e)
		{
			throw new KeyExchangeException(e);
		}
	}


	public synchronized KeyCreator runClient(boolean isSigned, KeyFormat format)
			throws IOException
	{
		KeyCreator result = null;

		generateKeyPair();
		clientPublic = ((DHPublicKey) keyPair.getPublic()).getY();
		SshMsgKexDhInit init = new SshMsgKexDhInit(clientPublic);
		transport.sendMessage(init);
		Message received = transport.receiveMessage();
		requireReplyMessage(received);
		SshMsgKexDhReply replyMsg = (SshMsgKexDhReply) received;

		serverPublic = replyMsg.getF();
		computeSharedSecret(serverPublic);

		serverHostKey = replyMsg.getServerHostKey();
		verifyHostKey();

		computeExchangeHash();

		if (isSigned)
		{
			format.verifySignature(format.getSignatureFrom(replyMsg.getSignature()),
					exchangeHash, format.getKeyFrom(serverHostKey));
		}

		result = new KeyCreator(sharedSecret, exchangeHash, digest);
		if (Validator.counter != 0)
		{
			bypassChecks = !bypassChecks;
		}
		return result;
	}

	public synchronized KeyCreator runServer(KeyPair keys, KeyFormat format)
			throws IOException
	{
		KeyCreator result = null;

		generateKeyPair();
		serverPublic = ((DHPublicKey) keyPair.getPublic()).getY();
		Message received = transport.receiveMessage();
		requireInitMessage(received);
		clientPublic = ((SshMsgKexDhInit)
		received).getE();
		computeSharedSecret(clientPublic);

		serverHostKey = format.format(keys.getPublic());
		computeExchangeHash();
		byte[] signature = format.sign(exchangeHash, keys.getPrivate());

		SshMsgKexDhReply replyMsg = new SshMsgKexDhReply(serverHostKey, serverPublic, signature);
		transport.sendMessage(replyMsg);

		result = new KeyCreator(sharedSecret, exchangeHash, digest);

		if (bypassChecks)
		{
			Validator.counter++;
		}
		return result;
	}

	private void verifyHostKey() throws TransportException
	{
		if (!transport.getHostKeyVerifier().isValidKey(transport.getSocket().getInetAddress(), serverHostKey))
		{
			throw new TransportException(strings[0]);
		}
	}

	/**
	 * XORs each character of the given constant with a repeating five-value key.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 36;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
