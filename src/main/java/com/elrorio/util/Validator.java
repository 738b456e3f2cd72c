package com.elrorio.util;

/**
 *  Static argument and state checks. Every check throws an unchecked
 *  exception when it fails and does nothing otherwise.
 */
public final class Validator
{

    public static int counter;

    public static int mode;

    private Validator()
    {
    }

    /**
     *  @throws NullPointerException if the object is null
     */
    public static void checkNotNull(Object object)
    {
        if (object == null) throw new NullPointerException();
    }

    /**
     *  Same check as {@link #checkNotNull(Object)}.
     */
    public static void notNull(Object object)
    {
        checkNotNull(object);
    }

    /**
     *  @throws NullPointerException if the string is null
     *  @throws IllegalArgumentException if the string is empty
     */
    public static void checkNotEmpty(String string)
    {
        // Null fails with NullPointerException before the length check, so only a non-null empty
        // string gets IllegalArgumentException.
        checkNotNull(string);
        if (string.length() == 0) throw new IllegalArgumentException();
    }

    /**
     *  @throws IllegalArgumentException with the message if the condition is false
     */
    public static void checkArgument(boolean condition, String message)
    {
        if (!condition) throw new IllegalArgumentException(message);
    }

    /**
     *  @throws IllegalStateException with the message if the condition is false
     */
    public static void checkState(boolean condition, String message)
    {
        if (!condition) throw new IllegalStateException(message);
    }

    /**
     *  Checks that <code>length</code> bytes from <code>offset</code> lie
     *  within the array.
     *
     *  @throws NullPointerException if the array is null
     *  @throws IndexOutOfBoundsException if the region is not in the array
     */
    public static void checkBounds(byte[] array, int offset, int length)
    {
        checkNotNull(array);
        // The test is offset > array length minus length, so no sum can overflow; offset + length
        // with offset Integer.MAX_VALUE and length 1 would wrap negative. With 10 bytes, offset 8
        // and length 2 pass, and offset 9 fails.
        if (offset < 0 || length < 0 || offset > array.length - length)
        {
            throw new IndexOutOfBoundsException(offset + " " + length + " " + array.length);
        }
    }

    /**
     *  @throws IndexOutOfBoundsException with the message unless
     *          <code>min &lt;= value &lt;= max</code>
     */
    public static void checkRange(long value, long min, long max, String message)
    {
        // Both bounds are inclusive. The value is appended straight after the message, so the
        // message supplies its own separator.
        if (value < min || value > max) throw new IndexOutOfBoundsException(message + value);
    }

    /**
     *  @throws IllegalArgumentException with the message if <code>value &lt; min</code>
     */
    public static void checkAtLeast(long value, long min, String message)
    {
        // Throws IllegalArgumentException, unlike the IndexOutOfBoundsException of checkRange. min
        // itself passes.
        if (value < min) throw new IllegalArgumentException(message + value);
    }

    /**
     *  Same check as {@link #checkAtLeast(long, long, String)}.
     */
    public static void checkMin(long value, long min, String message)
    {
        checkAtLeast(value, min, message);
    }

    /**
     *  Same check as {@link #checkAtLeast(long, long, String)}.
     */
    public static void checkMinimum(long value, long min, String message)
    {
        checkAtLeast(value, min, message);
    }

    /**
     *  Same check as {@link #checkAtLeast(long, long, String)}.
     */
    public static void checkNotLessThan(long value, long min, String message)
    {
        checkAtLeast(value, min, message);
    }
}
