package standin;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for a multifunction display (a device is not rebuilt), on an address of this machine:
 * it announces its record every second to the multicast group 239.2.1.1:2052 with time-to-live 0,
 * so that nothing leaves the machine; accepts TCP connections on port 6633 and keeps them open
 * until stopped; answers {"DeviceListReq":true} on ws://IP:2053 with its record; and on HTTP port 80
 * serves its settings and waypoints files (/cgi-bin/settings.cgi, /cgi-bin/download.cgi) and takes
 * the file of a multipart upload (/cgi-bin/upload_settings.cgi, /cgi-bin/upload.cgi) as the new one.
 * It starts with small files of its own, made from its name. On port 6633 it also speaks the remote
 * control protocol (frames of a 2-byte length counting the 2 command bytes and the data, a 2-byte
 * command, the data): a ping gets a pong with its screen and hardware keys, authenticate gets a
 * session message that grants access unless it is set to refuse, and lock and unlock messages go
 * out when told; the keys and touches it receives are kept.
 */
public class MFDStandIn {
    private static final String TAG = "MFDStandIn";
    private static final String MULTICAST_GROUP = "239.2.1.1";
    private static final int MULTICAST_PORT = 2052;
    private static final int TCP_PORT = 6633;
    private static final int WEB_SOCKET_PORT = 2053;
    private static final int HTTP_PORT = 80;
    private static final int COMMAND_PING = 1;
    private static final int COMMAND_PONG = 2;
    private static final int COMMAND_AUTHENTICATE = 3;
    private static final int COMMAND_SESSION = 4;
    private static final int COMMAND_LOCK = 6;
    private static final int COMMAND_TOUCH = 0x1001;
    private static final int COMMAND_KEY = 0x1003;
    public static final int SCREEN_WIDTH = 1280;
    public static final int SCREEN_HEIGHT = 800;
    /** Its hardware keys: the key identifier, then the code the device knows it by. */
    public static final int[][] HARDWARE_KEYS = {{2, 33}, {3, 34}, {4, 35}, {5, 36}, {6, 37}, {7, 38}, {8, 39}};

    private final String mIP;
    private final String mName;
    private final String mModel;
    private final String mBrand;
    private final String mSerial;
    private final String mAppVersion;
    private String[] mServices = {"rtsp", "ixretra-mfd-rp", "http"};

    private volatile boolean mRunning;
    private volatile boolean mAnnouncing = true;
    private Thread mAnnouncer;
    private ServerSocket mServerSocket;
    private final List<Socket> mConnections = new ArrayList<>();
    private final List<Socket> mRemoteConnections = new ArrayList<>();
    private final MockWebServer mWebSocketServer = new MockWebServer();
    private final MockWebServer mHttpServer = new MockWebServer();
    private volatile byte[] mSettings;
    private volatile byte[] mWaypoints;
    private volatile boolean mFailingTransfers;
    private volatile boolean mRefusingAccess;
    private final List<int[]> mKeys = new ArrayList<>();
    private final List<int[]> mTouches = new ArrayList<>();

    /** A null brand leaves the brand out of the record. */
    public MFDStandIn(String ip, String name, String model, String brand, String serial, String appVersion) {
        mIP = ip;
        mName = name;
        mModel = model;
        mBrand = brand;
        mSerial = serial;
        mAppVersion = appVersion;
        mSettings = ("Settings of " + name).getBytes(StandardCharsets.UTF_8);
        mWaypoints = ("Waypoints of " + name).getBytes(StandardCharsets.UTF_8);
    }

    /** The services the record lists, in place of rtsp, ixretra-mfd-rp and http. */
    public MFDStandIn withServices(String... services) {
        mServices = services;
        return this;
    }

    public String getIP() {
        return mIP;
    }

    public JSONObject record() {
        try {
            JSONArray services = new JSONArray();
            for (String service : mServices) {
                services.put(new JSONObject().put("Service", service).put("Version", "1").put("Port", 0));
            }
            JSONObject record = new JSONObject()
                    .put("IP", mIP)
                    .put("Name", mName)
                    .put("Model", mModel)
                    .put("SerialNumber", mSerial)
                    .put("AppVersion", mAppVersion)
                    .put("Services", services);
            return mBrand == null ? record : record.put("Brand", mBrand);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public MFDStandIn start() throws IOException {
        mRunning = true;
        InetAddress address = InetAddress.getByName(mIP);

        mServerSocket = new ServerSocket();
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new InetSocketAddress(address, TCP_PORT));
        startThread("accept " + mIP, new Runnable() {
            @Override
            public void run() {
                acceptConnections();
            }
        });

        mWebSocketServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new DeviceListListener());
            }
        });
        mWebSocketServer.start(address, WEB_SOCKET_PORT);

        mHttpServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return transfer(request);
            }
        });
        mHttpServer.start(address, HTTP_PORT);

        mAnnouncer = startThread("announce " + mIP, new Runnable() {
            @Override
            public void run() {
                announce();
            }
        });
        return this;
    }

    public void stop() {
        mRunning = false;
        mAnnouncer.interrupt();
        closeQuietly(mServerSocket);
        synchronized (mConnections) {
            for (Socket socket : mConnections) closeQuietly(socket);
            mConnections.clear();
        }
        try {
            mWebSocketServer.shutdown();
            mHttpServer.shutdown();
        } catch (IOException e) {
            Log.w(TAG, "A server did not stop", e);
        }
    }

    public void setAnnouncing(boolean announcing) {
        mAnnouncing = announcing;
    }

    /** The TCP connections open now. */
    public int openConnections() {
        synchronized (mConnections) {
            return mConnections.size();
        }
    }

    public byte[] getSettings() {
        return mSettings;
    }

    public byte[] getWaypoints() {
        return mWaypoints;
    }

    /** While set, every download and upload fails with HTTP 500. */
    public void setFailingTransfers(boolean failing) {
        mFailingTransfers = failing;
    }

    // ----- HTTP

    private MockResponse transfer(RecordedRequest request) {
        if (mFailingTransfers) return new MockResponse().setResponseCode(500);
        String path = request.getPath();
        if ("GET".equals(request.getMethod()) && "/cgi-bin/settings.cgi".equals(path)) {
            return new MockResponse().setBody(new Buffer().write(mSettings));
        } else if ("GET".equals(request.getMethod()) && "/cgi-bin/download.cgi".equals(path)) {
            return new MockResponse().setBody(new Buffer().write(mWaypoints));
        } else if ("POST".equals(request.getMethod()) && "/cgi-bin/upload_settings.cgi".equals(path)) {
            mSettings = uploadedFile(request);
            return new MockResponse();
        } else if ("POST".equals(request.getMethod()) && "/cgi-bin/upload.cgi".equals(path)) {
            mWaypoints = uploadedFile(request);
            return new MockResponse();
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] uploadedFile(RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        byte[] body = request.getBody().readByteArray();
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), indexOf(body, boundary.getBytes(StandardCharsets.US_ASCII), 0)) + 4;
        int end = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.US_ASCII), headersEnd);
        return Arrays.copyOfRange(body, headersEnd, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i;
        }
        throw new IllegalArgumentException("Not a multipart body");
    }

    // ----- multicast

    private void announce() {
        try (MulticastSocket socket = new MulticastSocket()) {
            socket.setTimeToLive(0);
            InetAddress group = InetAddress.getByName(MULTICAST_GROUP);
            while (mRunning) {
                if (mAnnouncing) {
                    byte[] bytes = record().toString().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(bytes, bytes.length, group, MULTICAST_PORT));
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            Log.w(TAG, "Announcing stopped", e);
        }
    }

    // ----- TCP

    private void acceptConnections() {
        while (mRunning) {
            try {
                final Socket socket = mServerSocket.accept();
                synchronized (mConnections) {
                    mConnections.add(socket);
                }
                startThread("connection " + mIP, new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readUnsignedShort();
                int command = in.readUnsignedShort();
                byte[] data = new byte[Math.max(0, length - 2)];
                in.readFully(data);
                handle(socket, command, ByteBuffer.wrap(data));
            }
        } catch (IOException e) {
            // closed
        } finally {
            closeQuietly(socket);
            synchronized (mConnections) {
                mConnections.remove(socket);
            }
            synchronized (mRemoteConnections) {
                mRemoteConnections.remove(socket);
            }
        }
    }

    private void handle(Socket socket, int command, ByteBuffer data) throws IOException {
        switch (command) {
            case COMMAND_PING:
                synchronized (mRemoteConnections) {
                    mRemoteConnections.add(socket);
                }
                send(socket, COMMAND_PONG, pong(data.getInt()));
                break;
            case COMMAND_AUTHENTICATE:
                byte[] session = new byte[7];
                data.get(session, 0, 6);
                session[6] = (byte) (mRefusingAccess ? 0 : 1);
                send(socket, COMMAND_SESSION, session);
                break;
            case COMMAND_KEY:
                data.getInt();
                synchronized (mKeys) {
                    mKeys.add(new int[] {data.getInt(), data.get()});
                }
                break;
            case COMMAND_TOUCH:
                data.getInt();
                synchronized (mTouches) {
                    mTouches.add(new int[] {data.getShort() & 0xffff, data.getShort() & 0xffff, data.get()});
                }
                break;
            default:
                Log.w(TAG, "Unknown command " + command);
        }
    }

    private byte[] pong(int pingId) {
        ByteBuffer pong = ByteBuffer.allocate(4 + 1 + 32 + 32 + 16 + 4 + 4 + 8 * HARDWARE_KEYS.length + 8);
        pong.putInt(pingId).put((byte) 1);
        pong.put(Arrays.copyOf(mModel.getBytes(StandardCharsets.UTF_8), 32));
        pong.put(Arrays.copyOf(mName.getBytes(StandardCharsets.UTF_8), 32));
        pong.put(Arrays.copyOf(mAppVersion.getBytes(StandardCharsets.UTF_8), 16));
        pong.putInt(0).putInt(HARDWARE_KEYS.length);
        for (int[] key : HARDWARE_KEYS) pong.putInt(key[0]).putInt(key[1]);
        pong.putShort((short) SCREEN_WIDTH).putShort((short) SCREEN_HEIGHT).putShort((short) 229).putShort((short) 143);
        return pong.array();
    }

    private static void send(Socket socket, int command, byte[] data) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(4 + data.length);
        frame.putShort((short) (data.length + 2)).putShort((short) command).put(data);
        synchronized (socket) {
            socket.getOutputStream().write(frame.array());
            socket.getOutputStream().flush();
        }
    }

    /** Locks or unlocks the device's controls from the device: each remote control is told. */
    public void sendLock(boolean locked) throws IOException {
        ByteBuffer lock = ByteBuffer.allocate(1 + 4 + 4);
        lock.put((byte) (locked ? 1 : 0)).putInt(1).putInt(1);
        for (Socket socket : remoteConnections()) send(socket, COMMAND_LOCK, lock.array());
    }

    /** Closes the remote control connections; new ones are still accepted. */
    public void dropRemoteConnections() {
        for (Socket socket : remoteConnections()) closeQuietly(socket);
    }

    private List<Socket> remoteConnections() {
        synchronized (mRemoteConnections) {
            return new ArrayList<>(mRemoteConnections);
        }
    }

    public void setRefusingAccess(boolean refusing) {
        mRefusingAccess = refusing;
    }

    /** The keys received: the key code, then 1 pressed or 0 released. */
    public List<int[]> getKeys() {
        synchronized (mKeys) {
            return new ArrayList<>(mKeys);
        }
    }

    /** The touches received: x and y in the screen's pixels, then the touch type. */
    public List<int[]> getTouches() {
        synchronized (mTouches) {
            return new ArrayList<>(mTouches);
        }
    }

    // ----- web socket

    private class DeviceListListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                if (new JSONObject(text).optBoolean("DeviceListReq")) {
                    JSONObject list = new JSONObject().put("MFDs", new JSONArray().put(record()));
                    webSocket.send(new JSONObject().put("DeviceList", list).toString());
                }
            } catch (JSONException e) {
                Log.w(TAG, "Not a request: " + text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }
    }

    // -----

    private static Thread startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }
}
