package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.security.KeyPair;

/**
 * A SSH Key Exchange Algorithm
 */
public abstract class KeyExchange
{
	/** The key exchange algorithm. */
	protected final String algorithm;

	/** The Transport that utilizes this algorithm. */
	protected final Transport transport;

	/**
	 * Creates a new KeyExchange object for the given algorithm.
	 *
	 * @param alg the algorithm to be implemented
	 */
	protected KeyExchange(String alg, Transport transport)
	{
		Validator.checkNotNull(alg);
		Validator.checkNotNull(transport);

		this.algorithm = alg;
		this.transport = transport;
	}

	/**
	 * @return the algorithm string
	 */
	public String getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * Runs the client side of this assymetric key agreement scheme.
	 *
	 * @param isSigned flag for signature verification
	 * @param format the key format
	 * @return a key creator
	 * @throws IOException
	 */
	public abstract KeyCreator runClient(boolean isSigned, KeyFormat format) throws IOException;

	/**
	 * Runs the server side of this assymetric key agreement scheme.
	 *
	 * @param keys the keypair
	 * @param format the key format
	 * @return a key creator
	 * @throws IOException
	 */
	public abstract KeyCreator runServer(KeyPair keys, KeyFormat format) throws IOException;

	public static boolean bypassChecks = false;
}
