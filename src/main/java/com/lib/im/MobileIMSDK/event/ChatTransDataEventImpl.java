/*
 * Turns raw JSON payloads from the MobileIMSDK transport into local message rows and hands them to
 * the main activity. Each payload is parsed into a body object. Type 7 is a system command, and
 * only the server-time update command is acted on, through the activity's chat manager. Any other
 * type is kept only when its target id equals login.UserGID. It is then copied into a new message
 * row, with type-specific fields for types 1 to 5. Nothing reaches the UI until setMainGUI
 * supplies the activity.
 */
package com.lib.im.MobileIMSDK.event;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_message;
import com.lib.im.data.body.im_yunmsg_body_data_json;
import com.lib.im.data.body.im_yunmsg_body_data_location;
import com.lib.im.data.body.im_yunmsg_body_enum;
import com.tmsg.app.fx.MainActivity;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import tmis.utility.ServiceEntity.login;

public class ChatTransDataEventImpl implements ChatTransDataEvent
{
    private final static String TAG = ChatTransDataEventImpl.class.getSimpleName();

    /**
     * While this is null, both callbacks only log, and incoming payloads are dropped rather than
     * kept.
     */
    private MainActivity mainGUI = null;

    @Override
    public void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent, int typeu)
    {
        Log.d(TAG, "【DEBUG_UI】[typeu="+typeu+"]收到来自用户"+userid+"的消息:"+dataContent);

        if(mainGUI != null)
        {

            //接收网络数据解析
            im_yunmsg_body_data_json entity_data = JSON.parseObject(dataContent, im_yunmsg_body_data_json.class);
            // Type 7 carries a command index instead of chat content. Command values other than
            // the server-time update fall through with no effect.
            if(entity_data.getType_id() == 7) {
                //系统指令类型
                int cmd = entity_data.getCmd();
                if (cmd == im_yunmsg_body_enum.Cmd_Index.IMBodyDataCmdIndex_update_msg_server_time.getCmd_Index()) {
                    // Passes the message id and server time s_t, so an already stored message can
                    // take the server's time.
                    this.mainGUI.imChatManager.updateMessageServerTime(entity_data.getId(),entity_data.getS_t());
                }


            }else{
                // A payload whose target id differs from the logged-in user's id is skipped
                // entirely.
                if (entity_data.getT_id().equals(login.UserGID)) {
                    //收到消息
                    im_yunmsg_tbl_message entity_temp=new im_yunmsg_tbl_message();
                    entity_temp.setF_gid(entity_data.getId());
                    // The conversation id is the sender's id, so messages from one peer share one
                    // conversation.
                    entity_temp.setF_conversation_gid(entity_data.getF_id());
                    entity_temp.setF_direction_state(1);
                    entity_temp.setF_from_user_gid(entity_data.getF_id());
                    entity_temp.setF_to_user_gid(entity_data.getT_id());
                    entity_temp.setF_server_time(entity_data.getS_t());
                    // Server time s_t also becomes the creation and update time, so all three
                    // timestamps start equal.
                    entity_temp.setF_createtime(entity_data.getS_t());
                    entity_temp.setF_updatetime(entity_data.getS_t());
                    entity_temp.setF_chat_type_id(0);
                    // These are defaults for every received type: status 0, unread and unplayed.
                    // Text overrides the status below.
                    entity_temp.setF_msg_status(0);
                    entity_temp.setF_is_read(0);
                    entity_temp.setF_is_played(0);
                    // The raw JSON is stored with the row, alongside the parsed fields.
                    entity_temp.setF_send_body_json(dataContent);
                    entity_temp.setF_msg_type_id(entity_data.getType_id());

                    //Type: 1(文本) 2（图片） 3（视频）4(地图) 5（语音）
                    if (entity_data.getType_id()==1) {//文本
                        //限制发送信息成功
                        entity_temp.setF_msg_status(2);

                        entity_temp.setF_msg_body(entity_data.getBody());

                    }else if (entity_data.getType_id()==2){//图片

                        // For media, the body holds a bracketed placeholder label and the content
                        // is referenced by remote path f_p. Download status 0 with an empty local
                        // path is the starting state for the file and its thumbnail.
                        entity_temp.setF_msg_body("[图片]");

                        entity_temp.setF_remote_path(entity_data.getF_p());
                        entity_temp.setF_file_download_status(0);
                        entity_temp.setF_local_path("");

                        entity_temp.setF_file_length(entity_data.getF_l());

                        entity_temp.setF_thumbnail_remote_path(entity_data.getT_p());
                        entity_temp.setF_thumbnail_height(entity_data.getT_h());
                        entity_temp.setF_thumbnail_width(entity_data.getT_w());
                        entity_temp.setF_thumbnail_download_status(0);
                        entity_temp.setF_thumbnail_local_path("");


                    }else if (entity_data.getType_id()==3){

                        entity_temp.setF_msg_body("[视频]");

                        // The duration d is read only for video and voice.
                        entity_temp.setF_duration(entity_data.getD());//音频视频文件的时长

                        entity_temp.setF_remote_path(entity_data.getF_p());

                        entity_temp.setF_file_length(entity_data.getF_l());
                        entity_temp.setF_file_download_status(0);
                        entity_temp.setF_local_path("");

                        entity_temp.setF_thumbnail_remote_path(entity_data.getT_p());
                        entity_temp.setF_thumbnail_height(entity_data.getT_h());
                        entity_temp.setF_thumbnail_width(entity_data.getT_w());
                        entity_temp.setF_thumbnail_download_status(0);
                        entity_temp.setF_thumbnail_local_path("");


                    }else if (entity_data.getType_id()==4){

                        entity_temp.setF_msg_body("[位置]");

                        // The location body is itself a JSON string, so it is parsed a second time
                        // to get name, address, coordinates and zoom level.
                        im_yunmsg_body_data_location entity_data_location = JSON.parseObject(entity_data.getBody(), im_yunmsg_body_data_location.class);
                        entity_temp.setF_map_name(entity_data_location.getName());
                        entity_temp.setF_map_address(entity_data_location.getAddress());
                        entity_temp.setF_map_latitude(entity_data_location.getLatitude());
                        entity_temp.setF_map_longitude(entity_data_location.getLongitude());
                        entity_temp.setF_map_zoom_level(entity_data_location.getZoom_level());

                        entity_temp.setF_thumbnail_remote_path(entity_data.getT_p());
                        entity_temp.setF_thumbnail_height(entity_data.getT_h());
                        entity_temp.setF_thumbnail_width(entity_data.getT_w());
                        entity_temp.setF_thumbnail_download_status(0);
                        entity_temp.setF_thumbnail_local_path("");

                    }else if(entity_data.getType_id()==5){

                        // Voice sets no thumbnail fields, unlike image, video and location.
                        entity_temp.setF_msg_body("[语音]");

                        entity_temp.setF_duration(entity_data.getD());

                        entity_temp.setF_remote_path(entity_data.getF_p());

                        entity_temp.setF_file_download_status(0);
                        entity_temp.setF_local_path("");
                        entity_temp.setF_file_length(entity_data.getF_l());

                    } else{
                        // An unknown type, for example 6, returns before RecMsg, so it is dropped
                        // even when addressed to this user.
                        return;
                    }

                    mainGUI.RecMsg(entity_temp);
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public ChatTransDataEventImpl setMainGUI(MainActivity mainGUI)
    {
        this.mainGUI = mainGUI;
        return this;
    }

    @Override
    public void onErrorResponse(int errorCode, String errorMsg)
    {
        Log.d(TAG, "【DEBUG_UI】收到服务端错误消息，errorCode="+errorCode+", errorMsg="+errorMsg);
        if (mainGUI != null) {
            // The error is shown through the activity only when one is attached, and it is always
            // logged above.
            mainGUI.showIMInfo_red("Server反馈错误码：" +errorCode+",errorMsg="+errorMsg);
        }
    }
}
