// Stand-in for the MobileIMSDK IM client (its server can't be had): reads the server's datagrams,
// JSON packets {type, fp, from, dataContent, typeu}, and hands them to ClientCoreSDK's listeners
// on the main thread: type 50 is the login answer (dataContent {code}), type 2 data, type 52 an
// error (dataContent {errorCode, errorMsg}).
package net.openmob.mobileimsdk.android.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class LocalUDPDataReciever {
    private static final String TAG = "LocalUDPDataReciever";
    private static final int TYPE_DATA = 2;
    private static final int TYPE_LOGIN_ANSWER = 50;
    private static final int TYPE_ERROR = 52;

    /** The socket a receiving thread reads; it ends when that socket is closed. */
    private static DatagramSocket listened;

    static synchronized void startup(final DatagramSocket socket) {
        if (socket == listened) {
            return;
        }
        listened = socket;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[64 * 1024];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    break;
                }
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                main.post(() -> handle(text));
            }
        }, "im-udp-receiver");
        reader.setDaemon(true);
        reader.start();
    }

    private static void handle(String text) {
        JSONObject packet;
        JSONObject content = null;
        int type;
        try {
            packet = Objects.requireNonNull(JSON.parseObject(text));
            type = packet.getIntValue("type");
            if (type == TYPE_LOGIN_ANSWER || type == TYPE_ERROR) {
                content = Objects.requireNonNull(JSON.parseObject(packet.getString("dataContent")));
            }
        } catch (Exception e) {
            Log.w(TAG, "无法解析的数据包: " + text);
            return;
        }
        ChatBaseEvent base = ClientCoreSDK.getInstance().getChatBaseEvent();
        ChatTransDataEvent trans = ClientCoreSDK.getInstance().getChatTransDataEvent();
        // Only types 50, 2 and 52 reach a listener in this stub, and any other type, such as the
        // server's keep-alive answer, is dropped. MobileIMSDK's own receiver also handles
        // keep-alive answers and delivery receipts, and it acknowledges packets that ask for one.
        if (type == TYPE_LOGIN_ANSWER && base != null) {
            base.onLoginMessage(content.getIntValue("code"));
        } else if (type == TYPE_DATA && trans != null) {
            trans.onTransBuffer(packet.getString("fp"), packet.getString("from"),
                    packet.getString("dataContent"), packet.getIntValue("typeu"));
        } else if (type == TYPE_ERROR && trans != null) {
            trans.onErrorResponse(content.getIntValue("errorCode"), content.getString("errorMsg"));
        }
    }
}
