/*
 * Stand-in for the game console, a device: listens on UDP port 5050 and prints each datagram in hex.
 * It is off until a wake datagram carries its own live ID; while on, it answers each ping datagram.
 *
 * Run: java stubs/console/Console.java LIVE_ID [ADDRESS]   (ADDRESS defaults to 127.0.0.1)
 */
package console;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Console implements Runnable, Closeable
{

	public static final int PORT = 5050;

	/** Each datagram received, in lower-case hex. */
	public final List<String> received = new CopyOnWriteArrayList<>();
	private final byte[] liveId;
	private final DatagramSocket socket;
	private volatile boolean on;

	public Console(String liveId, InetAddress address) throws IOException
	{
		this.liveId = liveId.getBytes(StandardCharsets.UTF_8);
		socket = new DatagramSocket(PORT, address);
	}

	public static void main(String[] args) throws IOException
	{
		new Console(args[0], InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1")).run();
	}

	@Override
	public void run()
	{
		byte[] buffer = new byte[1024];
		while (!socket.isClosed())
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				socket.receive(packet);
				byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
				StringBuilder hex = new StringBuilder();
				for (byte b : data)
					hex.append(String.format("%02x", b & 0xff));
				received.add(hex.toString());
				System.out.println(packet.getSocketAddress() + " " + hex);

				if (isWake(data))
				{
					on = true;
				}
				else if (on && data.length >= 2 && (data[0] & 0xff) == 0xdd && data[1] == 0x00)
				{
					// The reply to a ping: its type, 01, then the ping's own bytes after the type.
					byte[] reply = data.clone();
					reply[1] = 0x01;
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			}
			catch (IOException e)
			{
				if (!socket.isClosed())
					e.printStackTrace();
			}
		}
	}

	/**
	 * A wake datagram: dd 02 00, its payload length, 00 00, then 00, the ID's length, the ID, 00.
	 */
	private boolean isWake(byte[] data)
	{
		int length = liveId.length;
		return data.length == length + 9 && (data[0] & 0xff) == 0xdd && data[1] == 0x02 && data[2] == 0
				&& (data[3] & 0xff) == length + 3 && data[6] == 0 && (data[7] & 0xff) == length
				&& Arrays.equals(Arrays.copyOfRange(data, 8, 8 + length), liveId) && data[8 + length] == 0;
	}

	@Override
	public void close()
	{
		socket.close();
	}
}
