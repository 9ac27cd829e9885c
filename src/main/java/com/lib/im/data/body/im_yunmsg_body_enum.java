/*
 * Maps each command a client can receive to a fixed integer, 101 through 104, read back through
 * getCmd_Index.
 */
package com.lib.im.data.body;

/**
 * APP消息内容的ENUM
 */
public class im_yunmsg_body_enum {

    /**
     * 消息内容 - 指令消息（字段枚举）
     */
    public static enum Cmd_Index {

        IMBodyDataCmdIndex_update_msg_server_time (101), // 收到指令-时间同步
        IMBodyDataCmdIndex_update_server_badge    (102), // 收到指令-消息通知改变
        IMBodyDataCmdIndex_update_server_OnLine   (103), // 收到指令-在线状态改变
        IMBodyDataCmdIndex_update_server_PushToken(104); // 收到指令-Push Token改变


        /**
         * Starts at 0, but each constant's constructor overwrites it, so no constant reports 0.
         */
        private int mState = 0;
        private Cmd_Index(int value) {
            this.mState = value;
        }
        public int getCmd_Index() {
            return mState;
        }
    }

}
