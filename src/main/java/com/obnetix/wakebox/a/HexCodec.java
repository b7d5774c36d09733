package com.obnetix.wakebox.a;

import java.nio.charset.StandardCharsets;

/**
 * Converts between text, lower-case hex strings and bytes for the wake and ping datagrams.
 */
public class HexCodec
{

	/**
	 * @param text characters to encode, taken as UTF-8 bytes
	 * @return two lower-case hex digits per byte
	 */
	public static String toHex(String text)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8))
		{
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * @param hex two hex digits per byte, either case
	 * @return the bytes that the digits spell
	 */
	public static byte[] fromHex(String hex)
	{
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
