package com.elrorio.util;

public final class Level implements Comparable {
	private String label;
    private int ordinal;
	private static String[] strings;
	public static final Level DEBUG;
	public static final Level INFO;
	public static final Level WARNING;
	public static final Level OFF;
	
	
	static {
		String[] encoded = {"", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char chars[] = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 92;
						break;
					case 1:
						key = 49;
						break;
					case 2:
						key = 86;
						break;
					case 3:
						key = 52;
						break;
					default:
						key = 97;
						break;
				}
				chars[j] ^= key;
			}
			decoded[i] = new String(chars).intern();
		}
		Level.strings = decoded;
		DEBUG=new Level(Level.strings[3],1);
		INFO=new Level(Level.strings[0],2);
		WARNING=new Level(Level.strings[2],3);
		OFF=new Level(Level.strings[1],4);
	}

	//Creates a level with the given label and ordinal; the label must not be null
	protected Level(final String label,final int ordinal) {
		Validator.checkNotNull(label);
		this.label=label;
		this.ordinal=ordinal;
	}
	
	//Returns 1 if current is higher than the other, -1 if it is lower else 0
	public int compareTo(final Object obj) {
		final Level level=(Level)obj;
		return (ordinal>level.ordinal) ? 1 : ((ordinal<level.ordinal) ? -1 : 0);
	}

	//Returns a string representation
	public String toString() {
		return label;
	}

	//Returns a hash code
	public int hashCode() {
		return ordinal;
	}
	
	public String getLabel(){
		return label;	
	}
	
	public int getOrdinal(){
		return ordinal;
	}
}
