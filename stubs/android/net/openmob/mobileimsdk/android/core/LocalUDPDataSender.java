// Stand-in for the MobileIMSDK IM client (its server can't be had): sends the login to the IM
// server as one UDP datagram, a JSON packet {type: 0, from, dataContent} whose dataContent is the
// JSON text {loginUserId, loginToken}, then has LocalUDPDataReciever read that socket for the answer.
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import net.openmob.mobileimsdk.android.conf.ConfigEntity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class LocalUDPDataSender {
    private static final String TAG = "LocalUDPDataSender";
    private static final int TYPE_LOGIN = 0;
    /** fireAfterSendLogin's code when the login could not be sent (no server set, network error). */
    private static final int CODE_SEND_FAILED = 3;

    /** Sends the login in a background thread, then calls fireAfterSendLogin on the main thread. */
    public abstract static class SendLoginDataAsync {
        private final String loginUserId;
        private final String loginToken;

        public SendLoginDataAsync(Context context, String loginUserId, String loginToken) {
            this.loginUserId = loginUserId;
            this.loginToken = loginToken;
        }

        public void execute() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                int code = send();
                main.post(() -> fireAfterSendLogin(code));
            }).start();
        }

        private int send() {
            if (ConfigEntity.serverIP == null || ConfigEntity.serverIP.isEmpty() || ConfigEntity.serverUDPPort <= 0) {
                return CODE_SEND_FAILED;
            }
            JSONObject login = new JSONObject();
            login.put("loginUserId", loginUserId);
            login.put("loginToken", loginToken);
            JSONObject packet = new JSONObject();
            packet.put("type", TYPE_LOGIN);
            packet.put("from", loginUserId);
            packet.put("dataContent", login.toJSONString());
            byte[] bytes = packet.toJSONString().getBytes(StandardCharsets.UTF_8);
            try {
                DatagramSocket socket = LocalUDPSocketProvider.getInstance().getLocalUDPSocket();
                socket.send(new DatagramPacket(bytes, bytes.length,
                        InetAddress.getByName(ConfigEntity.serverIP), ConfigEntity.serverUDPPort));
                LocalUDPDataReciever.startup(socket);
                return 0;
            } catch (Exception e) {
                Log.w(TAG, "登录数据发送失败", e);
                return CODE_SEND_FAILED;
            }
        }

        protected abstract void fireAfterSendLogin(int code);
    }
}
