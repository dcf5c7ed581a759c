/*
 * Runs a client for a length-prefixed binary TCP protocol on its own thread. run() opens a socket
 * to the given host and port and reads chunks with a 2 s timeout. It feeds each chunk to
 * parseBytes, a byte-at-a-time state machine that rebuilds packets across reads in _statebuf and
 * hands pong, session and lock payloads to decoders that report to the listener. The send methods
 * write fixed-layout packets on the same socket and return false until run() has a connected
 * socket. Each packet starts with a 2-byte big-endian length that counts the 2-byte command plus
 * the payload, and multi-byte fields are big-endian.
 */
package com.ixretra.navicosdk.remotecontrol;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public class GoFreeRemoteProtocol implements Runnable {

	/**
	 * Connect, disconnect, pong, session and lock callbacks are all made from the thread executing
	 * run(), because parsing happens inside its read loop.
	 */
	public interface GoFreeRemoteProtocolListener {
		// We are connected
		void GoFreeRemoteProtocolConnected(GoFreeRemoteProtocol service);

		// We have disconnected
		void GoFreeRemoteProtocolDisconnected(GoFreeRemoteProtocol service);


		// We have received a pong
		void GoFreeRemoteProtocolPong(GoFreeRemoteProtocol service,
				PongMessage m);

		// We have received a session start
		void GoFreeRemoteProtocolSession(GoFreeRemoteProtocol service,
				boolean isleader);

		// We have received a lock, or unlock
		void GoFreeRemoteProtocolLock(GoFreeRemoteProtocol service,
				LockMessage m);
	}

	/**
	 * Decoded lock payload: whether the remote is locked, and the key codes listed in the packet.
	 */
	public static final class LockMessage {
		public final boolean locked;
		public final ArrayList<Integer> allowedKeys;

		LockMessage(boolean locked, ArrayList<Integer> allowedKeys) {
			this.locked = locked;
			this.allowedKeys = allowedKeys;
		}
	}

	// Composite message Class:
	public static class PongMessage {
		public final int widthInMM;
		public final int heightInMM;
		public final int widthInPixels;
		public final int heightInPixels;
		public final int pingid;
		public final byte protocolVersion;
		public final String modelName;
		public final String friendlyName;
		public final String firmwareVersion;
		public final int caps;
		public final ArrayList<Integer> keys;
		public final ArrayList<Integer> translations;

		/**
		 * The arguments come in a different order from the fields: the pixel sizes and then the mm
		 * sizes come last.
		 */
		PongMessage(int pingid, byte protocolVersion, String modelName,
				String friendlyName, String firmwareVersion, int caps,
				ArrayList<Integer> keys, ArrayList<Integer> translations,
				int widthInPixels, int heightInPixels, int widthInMM,
				int heightInMM) {
			this.pingid = pingid;
			this.protocolVersion = protocolVersion;
			this.modelName = modelName;
			this.friendlyName = friendlyName;
			this.firmwareVersion = firmwareVersion;
			this.caps = caps;
			this.keys = keys;
			this.translations = translations;
			this.widthInPixels = widthInPixels;
			this.heightInPixels = heightInPixels;
			this.widthInMM = widthInMM;
			this.heightInMM = heightInMM;
		}

		@Override
		public String toString() {
			// Includes the key list but not the caps or the translations.
			return new String("Pong message: " + "id: "
					+ Integer.toHexString(this.pingid) + "\n\t"
					+ "protocolVersion: " + this.protocolVersion + "\n\t"
					+ "modelName: " + this.modelName + "\n\t" + "friendlyName: "
					+ this.friendlyName + "\n \t" + "firmwareVersion: "
					+ this.firmwareVersion + "\n\t" + "pixel size: "
					+ this.widthInPixels + "" + this.heightInPixels + "\n   "
					+ "mm size: " + this.widthInMM + "" + this.heightInMM
					+ "\n\t" + "keys: " + this.keys.toString());
		}

	}

	// messages:
	static final short REMOTE_COMMAND_PING = 1;
	/**
	 * These ids are compared with the 2-byte command field of incoming packets; PONG, SESSION and
	 * LOCK are decoded, while PING and AUTHENTICATE are only sent.
	 */
	static final short REMOTE_COMMAND_PONG = 2;
	static final short REMOTE_COMMAND_AUTHENTICATE = 3;
	static final short REMOTE_COMMAND_SESSION = 4;
	static final short REMOTE_COMMAND_LOCK = 6;
	// Lo-level messages:
	static final short REMOTE_COMMAND_KEY = 0x1003;
	static final short REMOTE_COMMAND_TOUCH = 0x1001;


	// Keycodes:
	public static final int REMOTE_HW_KEY_PAGE = 0x01;
	public static final int REMOTE_HW_KEY_MENU = 0x02;
	public static final int REMOTE_HW_KEY_ZOOMIN = 0x03;
	public static final int REMOTE_HW_KEY_ZOOMOUT = 0x04;
	public static final int REMOTE_HW_KEY_POWER = 0x05;
	public static final int REMOTE_HW_KEY_WAYPOINT = 0x06;
	public static final int REMOTE_HW_KEY_ENTER = 0x07;
	public static final int REMOTE_HW_KEY_CANCEL = 0x08;
	public static final int REMOTE_HW_KEY_MOB = 0x09;
	public static final int REMOTE_HW_KEY_GOTO = 0x0a;
	public static final int REMOTE_HW_KEY_MARK = 0x0b;
	public static final int REMOTE_HW_KEY_USER_FUNC = 0x0c;

	// Capabilities:
	public static final int REMOTE_CAPS_NO_AUTH = 0x01;
	public static final int REMOTE_CAPS_NO_TOUCH = 0x10;

	// TCP parsing:
	static final int STATE_LEN1 = 1;
	static final int STATE_LEN2 = 2;
	static final int STATE_CMD1 = 3;
	static final int STATE_CMD2 = 4;
	static final int STATE_DATA = 5;

	private GoFreeRemoteProtocolListener _mCallback;
	private Context _context;
	private String mIP;
	private int mPort;
	private Socket _socket;

	/**
	 * Payload of the packet being assembled; only the first 512 bytes are kept.
	 */
	private byte[] _statebuf = new byte[512];
	/**
	 * Payload bytes seen so far, counted past 512 so that oversized packets can be detected.
	 */
	private int _statedone = 0;
	/**
	 * Bytes still expected for the current packet, command bytes included.
	 */
	private int _statetogo = 0;
	private int _statecmd = 0;
	/**
	 * Time of the previous chunk, used for the 1 s stale-packet reset.
	 */
	private long _statelast = 0;
	private int _state = STATE_LEN1;

	private static final String TAG = "com.ixretra.GoFreeRemoteProtocol";
	
	/**
	 * Volatile so that another thread can clear it to stop run()'s loop, which notices within one
	 * read timeout.
	 */
	public volatile boolean running = true ;

	/**
	 * Only stores the settings; nothing connects until run() executes.
	 */
	public GoFreeRemoteProtocol(Context context,
			GoFreeRemoteProtocolListener listener, String host, int port) {
		_context = context;
		mIP = host;
		mPort = port;

		try {
			_mCallback = listener;
		} catch (ClassCastException castException) {
			// The activity doesn't implement the interface,
			// throw exception
			throw new ClassCastException(context.toString()
					+ " must implement GoFreeRemoteProtocolListener");
		}
	}
	
	/**
	 * Wi-Fi MAC address string, used by sendAuthenticate and parseSessionMessage.
	 */
	private String getMacAddress(){
		WifiManager manager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Parser state lives in fields, so a packet may be split across several calls. Example: 00 06
	 * 00 02 followed by four bytes gives length 6; the two command bytes leave 4, and the fourth
	 * payload byte dispatches a pong.
	 */
	private void parseBytes(byte[] bytes, int sz) {

		long now = System.currentTimeMillis();
		// More than 1000 ms since the previous chunk while mid-packet means the partial packet is
		// dropped and this chunk is read as a new packet.
		if ((now - _statelast > 1000) && (_state != STATE_LEN1)) {
			// Taking too long for this packet, start anew:
			Log.i(TAG, "Taken too long for previous packet");
			_state = STATE_LEN1;
		}
		_statelast = now;

		Log.i(TAG, "Parsing bytes of size " + String.valueOf(sz));

		int pos = 0;
		while (sz > 0) {
			switch (_state) {
				case STATE_LEN1:
					_statetogo = (bytes[pos] & 0xff) << 8;
					_statedone = 0;
					_state = STATE_LEN2;
					break;

				case STATE_LEN2:
					_statetogo = _statetogo | (bytes[pos] & 0xff);
					// A length of 0 or 1 cannot hold the command, so the next byte is treated as a
					// new length.
					if (_statetogo < 2) {
						Log.i(TAG, "Not enough bytes for packet: "
								+ String.valueOf(_statetogo));
						_state = STATE_LEN1;
					} else {
						// the length includes the 2 command bytes
						_state = STATE_CMD1;
					}
					break;

				case STATE_CMD1:
					_statetogo -= 1;
					_statecmd = (bytes[pos] << 8);
					_state = STATE_CMD2;
					break;

				case STATE_CMD2:
					_statetogo -= 1;
					_statecmd = (_statecmd | bytes[pos]);
					// A command with no payload ends here; the next byte starts a new packet.
					_state = _statetogo == 0 ? STATE_LEN1 : STATE_DATA;
					break;

				case STATE_DATA:
					_statetogo = _statetogo - 1;
					// Bytes past the buffer end are counted but not stored.
					if (_statedone < _statebuf.length) {
						_statebuf[_statedone] = bytes[pos];
					}
					_statedone += 1;
					if (_statetogo == 0) {
						// An oversized packet is dropped without being decoded.
						if (_statedone > _statebuf.length) {
							Log.i(TAG, "Packet too large: "
									+ String.valueOf(_statedone));
						} else if (_statecmd == REMOTE_COMMAND_PONG) {
							parsePongMessage();
						} else if (_statecmd == REMOTE_COMMAND_SESSION) {
							parseSessionMessage();
						} else if (_statecmd == REMOTE_COMMAND_LOCK) {
							parseLockMessage();
						} else {
							Log.i(TAG, "Unknown message: "
									+ String.valueOf(_statecmd));
						}
						_state = STATE_LEN1; // start anew!!
					}
					break;

				default:
					Log.i(TAG, "Unknown state machine state");
					break;
			}
			// Every input byte moves exactly one state step.
			pos = pos + 1;
			sz = sz - 1;
		}
	}

	/**
	 * Payload layout: byte 0 is 1 when locked, bytes 1-4 hold a key count, and 4-byte key codes
	 * follow from byte 5.
	 */
	private void parseLockMessage() {
		boolean b = _statebuf[0] == 0x01;
		int numkeys = (0x00 | (_statebuf[1] & 0xff) << 24
				| (_statebuf[2] & 0xff) << 16 | (_statebuf[3] & 0xff) << 8 | (_statebuf[4] & 0xff));

		int p = 5;
		ArrayList<Integer> keys = new ArrayList<>();
		// The loop stops at the end of the 512-byte buffer, so a count larger than fits is cut
		// short; a negative count yields no keys.
		for (long i = 0; i < numkeys && p + 4 <= _statebuf.length; i++) {
			int k = (0x00 | (_statebuf[p] & 0xff) << 24
					| (_statebuf[p + 1] & 0xff) << 16
					| (_statebuf[p + 2] & 0xff) << 8 | (_statebuf[p + 3] & 0xff));
			p += 4;
			keys.add(k);
		}

		LockMessage lm = new LockMessage(b, keys);
		_mCallback.GoFreeRemoteProtocolLock(this, lm);
	}

	/**
	 * Payload layout: 0-3 ping id, 4 protocol version, 5-36 model, 37-68 friendly name, 69-84
	 * firmware (fixed UTF-8 fields, trimmed), 85-88 caps, 89-92 key count, then from byte 93 pairs
	 * of 4-byte key and translation, then four 2-byte sizes.
	 */
	private void parsePongMessage() {
		int pingid = (0x00 | (_statebuf[0] & 0xff) << 24
				| (_statebuf[1] & 0xff) << 16 | (_statebuf[2] & 0xff) << 8 | (_statebuf[3] & 0xff));
		byte protocolVersion = (byte) (_statebuf[4] & 0xff);
		String modelName = (new String(_statebuf, 5, 32,
				Charset.forName("UTF-8"))).trim();
		String friendlyName = (new String(_statebuf, 5 + 32, 32,
				Charset.forName("UTF-8"))).trim();
		String firmwareVersion = (new String(_statebuf, 5 + 64, 16,
				Charset.forName("UTF-8"))).trim();

		int caps = (0x00 | (_statebuf[85] & 0xff) << 24
				| (_statebuf[86] & 0xff) << 16 | (_statebuf[87] & 0xff) << 8 | (_statebuf[88] & 0xff));

		int numkeys = (0x00 | (_statebuf[89] & 0xff) << 24
				| (_statebuf[90] & 0xff) << 16 | (_statebuf[91] & 0xff) << 8 | (_statebuf[92] & 0xff));

		int p = 93;
		ArrayList<Integer> keys = new ArrayList<>();
		ArrayList<Integer> keytrans = new ArrayList<>();
		// The bound keeps p at most 496 before a pair, so p is at most 504 afterwards and the four
		// sizes (8 bytes) still fit in the buffer.
		for (long i = 0; i < numkeys && p + 8 <= _statebuf.length - 8; i++) {
			int k = (0x00 | (_statebuf[p] & 0xff) << 24
					| (_statebuf[p + 1] & 0xff) << 16
					| (_statebuf[p + 2] & 0xff) << 8 | (_statebuf[p + 3] & 0xff));
			p += 4;
			int trans = (0x00 | (_statebuf[p] & 0xff) << 24
					| (_statebuf[p + 1] & 0xff) << 16
					| (_statebuf[p + 2] & 0xff) << 8 | (_statebuf[p + 3] & 0xff));
			p += 4;
			keys.add(k);
			keytrans.add(trans);
		}

		// Masking after the shift gives an unsigned 16-bit value: bytes 0x03 0x20 give 800.
		int widthInPixels = (0x0000 | ((_statebuf[p] << 8) & 0xff00) | (_statebuf[p + 1] & 0xff));
		p += 2;

		int heightInPixels = (0x0000 | ((_statebuf[p] << 8) & 0xff00) | (_statebuf[p + 1] & 0xff));
		p += 2;

		int widthInMM = (0x0000 | ((_statebuf[p] << 8) & 0xff00) | (_statebuf[p + 1] & 0xff));
		p += 2;

		int heightInMM = (0x0000 | ((_statebuf[p] << 8) & 0xff00) | (_statebuf[p + 1] & 0xff));

		PongMessage pongMessage = new PongMessage(pingid, protocolVersion,
				modelName, friendlyName, firmwareVersion, caps, keys,
				keytrans, widthInPixels, heightInPixels, widthInMM, heightInMM);

		_mCallback.GoFreeRemoteProtocolPong(this, pongMessage);
	}

	/**
	 * Bytes 0-5 carry an address and byte 6 is the leader flag, where 1 means leader. Both
	 * branches report byte 6; a mismatch is only logged.
	 */
	private void parseSessionMessage() {
		String macaddrs = String.format("", _statebuf[0], _statebuf[1],
				_statebuf[2], _statebuf[3], _statebuf[4], _statebuf[5]);
		String myaddr = getMacAddress();
		boolean isLeader;

		if (macaddrs.toUpperCase().equals(myaddr.toUpperCase())) {
			isLeader = (_statebuf[6]) == 1;
			_mCallback.GoFreeRemoteProtocolSession(this, isLeader);
		} else {
			Log.i(TAG, "Session mac address not equal: " + macaddrs + " vs ours of " + myaddr);
			_mCallback.GoFreeRemoteProtocolSession(this, (_statebuf[6]) == 1);
		}
	}

	/**
	 * The connection is made here, so this must run on a background thread. Connected is reported
	 * before reading starts, and Disconnected is reported after the socket closes.
	 */
	@Override
	public void run() {
		try {
			_socket = new Socket(mIP, mPort);
			// Remember connected
			_mCallback.GoFreeRemoteProtocolConnected(this);
			byte[] buf;

			buf = new byte[512];

			int done;
			InputStream in = _socket.getInputStream();
			// The 2 s timeout makes read return regularly so the loop can recheck running.
			_socket.setSoTimeout(2 * 1000);

			while (running) {
				try {
					done = in.read(buf);
					// A read of -1 means the peer closed the stream, which ends the loop; a read
					// of 0 does nothing.
					if (done > 0) {
						parseBytes(buf, done);
					} else if (done == -1) {
						running = false;
					}
				} catch (SocketTimeoutException e) {
					// Just continue here:
					continue;
				}
			}
		} catch (UnknownHostException e) {
			Log.i(TAG, "Cannot find host to connect too: " + mIP + ":" + mPort);
		} catch (IOException e) {
			Log.i(TAG, "InputOutput exception: " + mIP + ":" + mPort);
		} catch (CancellationException e) {
			_mCallback.GoFreeRemoteProtocolDisconnected(this);
		} catch (Exception e) {
			Log.i(TAG, "Caught unknown exception: " + e.getMessage());
		}
		// _socket stays null if the connection could not be made.
		if (_socket != null) {
			try {
				_socket.close();
			} catch (IOException e) {
				Log.i(TAG, "Failed to close socket");
			}
		}
		_mCallback.GoFreeRemoteProtocolDisconnected(this);
	}


	// Send methods for commands:
	public boolean sendAuthenticate() {
		// The socket is checked once, and false comes back before run() has connected.
		Socket s = _socket;
		if ((s == null) || !s.isConnected()) {
			return false;
		}
		try {
			OutputStream outputs = _socket.getOutputStream();
			
			// 42 bytes: the 2 length bytes, then 40 counted bytes made of the 2 command bytes, 6
			// address bytes and a 32-byte model field.
			byte packet[] = new byte[42];
			
			//Command:
			packet[0] = 0x00;
			packet[1] = 40;			
			packet[2] = 0x00;
			packet[3] = 0x03; // Authenticate
			
			String macAddr = getMacAddress();
			String[] macAddrHex = macAddr.split("[:]");
			
			//Address 
			if (macAddrHex.length == 6) {
				for (int i=0;i<6;i++) {
					packet[i+4]=(byte)Integer.parseInt(macAddrHex[i],16);
				}
			}
			
			// The device model is cut to 32 bytes, and a shorter model leaves the rest of the
			// zero-filled array as padding.
			byte[] appname = Build.MODEL.getBytes("UTF-8");

			//Append the device model, at most 32 bytes:
			int len = appname.length;
			if (len > 32) {
				len = 32;
			}
			
			for (int i=0;i<len;i++) {
				packet[i+10] = appname[i];
			}

			//write away
			outputs.write(packet);
			outputs.flush();
			return (true);
		} catch (IOException e) {
			Log.i(TAG, "IOException on outputstream");
		}
		return (false);
	}

	// Send methods for commands:
	public boolean sendKeyCode(int keycode, int actionCode) {
		Socket s = _socket;
		if ((s == null) || !s.isConnected()) {
			return (false);
		}
		try {
			OutputStream outputs = _socket.getOutputStream();

			// bytes 1 and 2: length = 11 = 0x0b
			// byte 3 /4: Command1/Command2=0x1003:
			// bytes 5-8: timestamp
			// bytes 9-12: keycode
			// single byte: action (pressed: 0x01, released: 0x00)
			byte packet[] = new byte[] { 0x00, 11, 0x10, 0x03, 0x00, 0x00, 0x00, 0x00, 0, 0, 0, 0, 0 };

			// Only the low 32 bits of the millisecond clock fit in bytes 4-7.
			long now = System.currentTimeMillis();
			packet[4] = (byte) ((now >> 24) & 0xff);
			packet[5] = (byte) ((now >> 16) & 0xff);
			packet[6] = (byte) ((now >> 8) & 0xff);
			packet[7] = (byte) ((now) & 0xff);
			packet[8] = (byte) ((keycode >> 24) & 0xff);
			packet[9] = (byte) ((keycode >> 16) & 0xff);
			packet[10] = (byte) ((keycode >> 8) & 0xff);
			packet[11] = (byte) ((keycode) & 0xff);
			// Only the low byte of actionCode is sent.
			packet[12] = (byte) actionCode;

			outputs.write(packet);
			outputs.flush();
			return (true);
		} catch (IOException e) {
			Log.i(TAG, "IOException on outputstream");
		}
		return (false);
	}

	// Send methods for commands:
	public boolean sendPing() {
		Socket s = _socket;
		if ((s == null) || !s.isConnected()) {
			return (false);
		}
		// Written into the packet as the ping id, which the pong echoes in its first four bytes.
		_pingrandom = getRandom();
		try {
			OutputStream outputs = _socket.getOutputStream();

			// bytes 1 and 2: length = 6
			// byte 3 /4: Command1/Command2=0x0001:
			// bytes 5-8: ping id, which the pong carries back
			byte packet[] = new byte[] { 0x00, 6, 0x00, 0x01, 0, 0, 0, 0 };
			packet[4] = (byte) ((_pingrandom >> 24) & 0xff);
			packet[5] = (byte) ((_pingrandom >> 16) & 0xff);
			packet[6] = (byte) ((_pingrandom >> 8) & 0xff);
			packet[7] = (byte) ((_pingrandom) & 0xff);

			// Write the bytes:
			outputs.write(packet);
			outputs.flush();

			return (true);
		} catch (IOException e) {
			Log.i(TAG, "IOException on outputstream");
		}
		return (false);
	}

	/**
	 * 14 bytes: 2 length bytes plus 12 counted bytes. Only the low 16 bits of x and y are sent,
	 * and type is one of the TOUCH_ values.
	 */
	public boolean sendTouchAtPoint(int x, int y, byte type, byte pointerId) {
		Socket s = _socket;
		if ((s == null) || !s.isConnected()) {
			return (false);
		}
		try {
			OutputStream outputs = _socket.getOutputStream();

			// bytes 1 and 2: length = 12 = 0x0c
			// byte 3 /4: Command1/Command2=0x1001:
			// bytes 5-8: timestamp
			// coords x/y: bytes 9-10/11-12
			// single byte: touchtype (press: 0x00)
			// single byte: pointer id
			byte packet[] = new byte[] { 0x00, 12, 0x10, 0x01, 0x00, 0x00, 0x00, 0x00, 0, 0, 0, 0, 0, 0 };

			long now = System.currentTimeMillis();
			packet[4] = (byte) ((now >> 24) & 0xff);
			packet[5] = (byte) ((now >> 16) & 0xff);
			packet[6] = (byte) ((now >> 8) & 0xff);
			packet[7] = (byte) ((now) & 0xff);
			packet[8] = (byte) ((x >> 8) & 0xff);
			packet[9] = (byte) ((x) & 0xff);
			packet[10] = (byte) ((y >> 8) & 0xff);
			packet[11] = (byte) ((y) & 0xff);
			packet[12] = (byte) type;
			packet[13] = (byte) pointerId;

			// Write the bytes:
			outputs.write(packet);
			outputs.flush();

			return (true);
		} catch (IOException e) {
			Log.i(TAG, "IOException on outputstream");
		}
		return (false);
	}

	private int _pingrandom;

	private static int getRandom() {
		return 99;
	}

	/**
	 * Display names for the REMOTE_HW_KEY_ codes; REMOTE_HW_KEY_USER_FUNC and unknown codes fall
	 * through to "Unknown".
	 */
	public static String titleForKeyCode(int keyCode) {
		switch (keyCode) {
			case REMOTE_HW_KEY_PAGE:
				return "Pages";
			case REMOTE_HW_KEY_MENU:
				return "Menu";
			case REMOTE_HW_KEY_ZOOMIN:
				return "Zoom in";
			case REMOTE_HW_KEY_ZOOMOUT:
				return "Zoom out";
			case REMOTE_HW_KEY_POWER:
				return "Power";
			case REMOTE_HW_KEY_WAYPOINT:
				return "Waypoint";
			case REMOTE_HW_KEY_ENTER:
				return "Enter";
			case REMOTE_HW_KEY_CANCEL:
				return "Cancel";
			case REMOTE_HW_KEY_MOB:
				return "";
			case REMOTE_HW_KEY_GOTO:
				return "";
			case REMOTE_HW_KEY_MARK:
				return "Mark";
			default:
				return "Unknown";
		}
	}

	/**
	 * Values for sendTouchAtPoint's type byte.
	 */
	static final public byte TOUCH_PRESS = 0;
	static final public byte TOUCH_MOVE = 1;
	static final public byte TOUCH_RELEASE = 2;
	static final public byte TOUCH_CANCEL = 4;
}
