package com.obnetix.wakebox.power;

import android.util.Log;
import android.util.Patterns;

import com.obnetix.wakebox.a.Analytics;
import com.obnetix.wakebox.a.HexCodec;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Validates input, then sends wake and ping datagrams to UDP port 5050 on a new thread per
 * request, and reports status back to the activity.
 */
public class WakeSender
{

	private static final String TAG = "f";
	private PowerActivity activity;

	/**
	 * Save activity as a private field
	 *
	 * @param activity that receives status updates and field errors
	 */
	public void setActivity(PowerActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Validate fields and send packet in another thread
	 *
	 * @param liveId passed from activity
	 * @param host   passed from activity
	 */
	public void sendWake(final String liveId, final String host)
	{
		// Invalid input returns before any LOADING state, so the buttons stay unchanged and only
		// field errors show.
		if (!validateInput(liveId, host))
			return;

		activity.updatePowerState(PowerActivity.Status.LOADING);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Host lookup happens here, off the UI thread, since getByName may block on
					// DNS.
					InetAddress address = InetAddress.getByName(host);
					boolean success = sendWakePacket(liveId, address);

					Analytics.logPowerButton(success);

					activity.updatePowerState(success ? PowerActivity.Status.SUCCESS : PowerActivity.Status.FAILURE);
					Log.d(TAG, String.valueOf(success));
				}
				catch (UnknownHostException e)
				{
					// An unresolvable host ends the LOADING state as a failure.
					Log.w(TAG, Log.getStackTraceString(e));
					activity.updatePowerState(PowerActivity.Status.FAILURE);
				}
			}
		}).start();
	}

	/**
	 * Validate fields and send packet in another thread
	 *
	 * @param liveId passed from activity
	 * @param host   passed from activity
	 */
	public void pingHost(final String liveId, final String host)
	{
		if (!validateInput(liveId, host))
			return;

		activity.updatePingState(PowerActivity.Status.LOADING);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					InetAddress address = InetAddress.getByName(host);
					boolean reached = sendPingPacket(address);

					activity.updatePingState(reached ? PowerActivity.Status.SUCCESS : PowerActivity.Status.FAILURE);
					Log.d(TAG, String.valueOf(reached));
				}
				catch (UnknownHostException e)
				{
					Log.w(TAG, Log.getStackTraceString(e));
					activity.updatePingState(PowerActivity.Status.FAILURE);
				}
			}
		}).start();
	}

	/**
	 * Builds the packet and sends it over UDP to the target host
	 *
	 * @param liveId  an Xbox Live ID passed from the home activity
	 * @param address an internet address passed from the home activity
	 * @return whether the follow-up ping received a reply
	 */
	private boolean sendWakePacket(String liveId, InetAddress address)
	{
		final int port = 5050;

		// The length field is the ID length as one byte, two hex digits, wrapped by 00 fields. For
		// example, a 16-character ID gives "10" and a 4-character ID "04".
		String liveIdBytes = "00" + String.format("%02x", liveId.length()) + HexCodec.toHex(liveId) + "00";
		// The header length is half the hex string's character count, which is its byte count.
		String packetHeader = "dd0200" + String.format("%02x", liveIdBytes.length() / 2) + "0000";
		String completePacket = packetHeader + liveIdBytes;

		byte[] bytes = HexCodec.fromHex(completePacket);
		DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);

		try
		{
			transmit(packet);
			// Success means the follow-up ping got a reply. Over UDP, send returning without error
			// proves no delivery.
			return sendPingPacket(address);
		}
		catch (IOException e)
		{
			Log.w(TAG, Log.getStackTraceString(e));
		}
		// Reached only when the send threw.
		return false;
	}

	/**
	 * Creates a ping packet for the address and returns the result
	 *
	 * @param address an internet address from the home activity
	 * @return whether the ping packet received a reply
	 */
	private boolean sendPingPacket(InetAddress address)
	{
		final int port = 5050;

		// Fixed request bytes, sent to the same port as the wake packet.
		byte[] bytes = HexCodec.fromHex("dd00000a000000000000000400000002");
		DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);

		try
		{
			return awaitPingReply(packet);
		}
		catch (IOException e)
		{
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return false;
	}

	/**
	 * Sends a pre-built UDP datagram packet over a new socket
	 *
	 * @param packet a pre-built packet with recipient address
	 * @throws IOException if error occurs
	 */
	private void transmit(DatagramPacket packet) throws IOException
	{
		// Uses a new socket per packet, and no reply to the wake datagram is read here.
		DatagramSocket socket = new DatagramSocket();
		try
		{
			socket.send(packet);
		}
		finally
		{
			socket.close();
		}
		Log.d(TAG, "Sent power packet");
	}

	/**
	 * Waits for a reply from the destination after sending a ping packet
	 *
	 * @param packet a pre-built ping packet
	 * @return true if a reply was received
	 * @throws IOException if error occurs
	 */
	private boolean awaitPingReply(DatagramPacket packet) throws IOException
	{
		DatagramSocket socket = new DatagramSocket();
		// Connecting limits received datagrams to the target's address and port, so replies from
		// other hosts are ignored.
		socket.connect(packet.getAddress(), packet.getPort());
		socket.setSoTimeout(10000);

		try
		{
			// The 5000 ms wait plus the 10000 ms receive timeout means an answer counts no sooner
			// than 5 s, and the wait gives up after about 15 s.
			Thread.sleep(5000);
			Log.d(TAG, "Sending ping packet");
			socket.send(packet);

			// Any reply up to 1024 bytes counts, and its content is not checked.
			DatagramPacket echo = new DatagramPacket(new byte[1024], 1024);
			socket.receive(echo);

			return true;
		}
		catch (SocketTimeoutException e)
		{
			Log.d(TAG, "Ping timed out");
			return false;
		}
		catch (InterruptedException e)
		{
			Log.w(TAG, Log.getStackTraceString(e));
		}
		finally
		{
			socket.close();
		}
		return false;
	}

	/**
	 * Checks the Live ID field if it has a valid length, and the IP field for a valid IP or host
	 *
	 * @param liveId passed from the home activity
	 * @param host   passed from the home activity
	 * @return true if the input is valid
	 */
	private boolean validateInput(String liveId, String host)
	{
		// Accepts lengths 4, 8, up to 28: non-empty, under 30, and a multiple of 4.
		boolean idValid = !liveId.isEmpty() && liveId.length() < 30 && liveId.length() % 4 == 0;
		// Non-short-circuit |, so both patterns are checked. A host passes if it is an IP address
		// or matches the web URL pattern.
		boolean hostValid = Patterns.IP_ADDRESS.matcher(host).matches() | Patterns.WEB_URL.matcher(host).matches();

		// Both errors can show at once, since each check reports separately.
		if (!idValid)
			activity.showLiveIdError();
		if (!hostValid)
			activity.showIpError();

		return idValid && hostValid;
	}

}
