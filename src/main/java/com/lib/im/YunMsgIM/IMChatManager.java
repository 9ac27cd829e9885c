/*
 * Acts as a front for three SQLite-backed DAOs for conversations, messages and contacts, all built
 * from the same Context in the constructor. Reads pass straight through to the DAOs. Write paths
 * load a row, change a few fields, stamp an update time from tool_utils.GetNowTick and save the
 * row back. Adding a message keeps its conversation in step: it creates the conversation if it is
 * absent, may raise its unread count and points its last-message fields at the new message. Every
 * update and delete method catches all exceptions and reports failure only by returning false.
 */
package com.lib.im.YunMsgIM;

import android.content.Context;

import com.lib.im.YunMsgIM.db.imDaoContact;
import com.lib.im.YunMsgIM.db.imDaoConversation;
import com.lib.im.YunMsgIM.db.imDaoMessage;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_contact;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_conversation;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_message;
import com.lib.util.common.tool_utils;

import java.util.List;
import java.util.Map;

/*
 * 聊天管理器
 */
public class IMChatManager {
	
	private static final String TAG = "chat";
	
	private static final String NEW_MSG_BROADCAST = "easemob.newmsg.";
	private static final String CMD_MSG_BROADCAST = "easemob.cmdmsg";
	private static final String DELIVERY_ACK_MSG_BROADCAST = "easemob.deliverymsg.";
	private static final String READ_ACK_MSG_BROADCAST = "easemob.ackmsg.";
	private static final String OFFLINE_MSG_BROADCAST = "easemob.offlinemsg.";
	private static final String INCOMING_CALL_BROADCAST = "easemob.incomingcall.invite";
	private static final String INCOMING_VOICE_CALL_BROADCAST = "easemob.incomingvoicecall.invite";
	private static final String CONTACT_INVITE_EVENT_BROADCAST = "easemob.contact.invite.";
	/**
	 * Held only so the constructor can hand it to each DAO.
	 */
	private Context context = null;
	
	/**
	 * Public so callers can reach the DAOs directly; all three are created once in the constructor
	 * and are not replaced anywhere in this class.
	 */
	public imDaoConversation daoConversation = null;
    public imDaoMessage daoMessage = null;
    public imDaoContact daoContact = null;
    
	public IMChatManager(Context context) {
		this.context = context;
		daoConversation = new imDaoConversation(this.context);
		daoMessage = new imDaoMessage(this.context);
		daoContact = new imDaoContact(this.context);
	}
	
    /**
     * Passes the fixed value 2 as the DAO's _is_top argument; the overload below lets the caller
     * pick that value.
     */
    public Map<String,im_yunmsg_tbl_conversation> getAllConversations(){
        Map<String,im_yunmsg_tbl_conversation> lstData = daoConversation.getConversationList(2);
        return lstData;
    }
    public Map<String,im_yunmsg_tbl_conversation> getAllConversations(int _is_top){
        Map<String,im_yunmsg_tbl_conversation> lstData = daoConversation.getConversationList(_is_top);
        return lstData;
    }
    public im_yunmsg_tbl_conversation getConversation(String _UserGID){
         return daoConversation.getConversation(_UserGID);
    }
    public void f_do_ResetUnreadMsgCount(String _ConversationGID){
         daoConversation.f_do_ResetUnreadMsgCount(_ConversationGID);
    }
    
    public Map<String,im_yunmsg_tbl_message> getMessageList(String conversation_gid){
    	Map<String,im_yunmsg_tbl_message> lstData = daoMessage.getMessageList(conversation_gid);
    	return lstData;
    }
    public List<im_yunmsg_tbl_message> getMessageList_loadMore(String conversation_gid,String _LastMsgGID,int _PageSize){
    	return daoMessage.getMessageList_loadMore(conversation_gid,_LastMsgGID,_PageSize);
    }
    public im_yunmsg_tbl_message getMessage(String _MessageGID){
    	return daoMessage.getMessage(_MessageGID);
    }
    public int getMessageCount(String conversation_gid,int _IsUnRead){
    	return daoMessage.getMessageCount(conversation_gid,_IsUnRead);
    }
    /**
     * Loads the whole message list for the conversation through getMessageList_Lst and indexes
     * into it, so each call runs a full query. Only the upper bound is checked: a null list or a
     * position equal to or past the size gives null.
     */
    public im_yunmsg_tbl_message getMessage(String conversation_gid, int _position) {
    	List<im_yunmsg_tbl_message> lstData = daoMessage.getMessageList_Lst(conversation_gid, "", 0);
    	im_yunmsg_tbl_message entity = null;
    	if (lstData != null && _position < lstData.size()) {
    		entity = lstData.get(_position);
		}
		return entity;
	}
   
    /**
     * Builds a new message from the arguments and records it as the conversation's latest. A
     * missing conversation is created with a zero unread count, an empty last message and is_top
     * 0. direction_state 0 gives msg_status 0 and leaves the unread count alone. Any other value
     * gives msg_status 2 and adds one unread, so a conversation with 3 unread reaches 4. There is
     * no duplicate check on _MsgGID, and the result is true on every path that does not throw,
     * because DAO exceptions are not caught here.
     */
    public boolean AddMessage(String conversation_gid,String _MsgGID,String from_user_gid,String to_user_gid,String _MsgBody,int direction_state){
        im_yunmsg_tbl_conversation entityConversation = daoConversation.getConversation(conversation_gid);
        if (entityConversation == null) {
            entityConversation = new im_yunmsg_tbl_conversation();
            entityConversation.setF_user_gid(conversation_gid);
            entityConversation.setF_conversation_type_id(0);
            entityConversation.setF_unreadcount(0);
            entityConversation.setF_last_msg_gid("");
            entityConversation.setF_last_msg_body("");
            entityConversation.setF_last_msg_time(0);
            entityConversation.setF_updatetime(tool_utils.GetNowTick());
            entityConversation.setF_is_top(0);
        }
        
        im_yunmsg_tbl_message entityMessage = new im_yunmsg_tbl_message();
        entityMessage.setF_gid(_MsgGID);
        entityMessage.setF_conversation_gid(conversation_gid);
        entityMessage.setF_direction_state(direction_state);
        entityMessage.setF_from_user_gid(from_user_gid);
        entityMessage.setF_to_user_gid(to_user_gid);
        entityMessage.setF_server_time(tool_utils.GetNowTick());
        entityMessage.setF_createtime(tool_utils.GetNowTick());
        entityMessage.setF_updatetime(tool_utils.GetNowTick());
        entityMessage.setF_chat_type_id(0);
        if (direction_state == 0) {
            entityMessage.setF_msg_status(0);
        }else{
            entityMessage.setF_msg_status(2);
            entityConversation.setF_unreadcount(entityConversation.getF_unreadcount() + 1);
        }
        entityMessage.setF_is_read(0);
        entityMessage.setF_is_played(0);
        entityMessage.setF_msg_type_id(1);
        entityMessage.setF_msg_body(_MsgBody);
        entityMessage.setF_send_body_json(_MsgBody);
        
       
        // These last-message fields are set for new and existing conversations alike, so the
        // conversation always points at the message added most recently, whatever its server time.
        entityConversation.setF_last_msg_gid(entityMessage.getF_gid());
        entityConversation.setF_last_msg_body(entityMessage.getF_msg_body());
        entityConversation.setF_last_msg_time(entityMessage.getF_server_time());
        // The conversation is saved before the message, so if saving the message throws, the
        // conversation already names a message that was not stored.
        daoConversation.saveConversation(entityConversation);
        daoMessage.saveMessage(entityMessage);
        
        return true;
    }
    /**
     * Stores a message that is already built, unless a message with the same gid exists. A lookup
     * result that is null or has a blank gid counts as absent. A new conversation takes its type
     * from the message's chat type. The unread count grows by one when f_is_read is anything other
     * than 1. Returns false for a duplicate, leaving both tables untouched, and returns true after
     * saving.
     */
    public boolean AddMessage(im_yunmsg_tbl_message message){
        im_yunmsg_tbl_message chkMessage = getMessage(message.getF_gid());
        if (chkMessage == null || chkMessage.getF_gid() == null || chkMessage.getF_gid().length() <= 0) {
            im_yunmsg_tbl_conversation entityConversation = daoConversation.getConversation(message.getF_conversation_gid());
            if (entityConversation == null) {
                entityConversation = new im_yunmsg_tbl_conversation();
                entityConversation.setF_user_gid(message.getF_conversation_gid());
                entityConversation.setF_conversation_type_id(message.getF_chat_type_id());
                entityConversation.setF_unreadcount(0);
                entityConversation.setF_last_msg_gid("");
                entityConversation.setF_last_msg_body("");
                entityConversation.setF_last_msg_time(0);
                entityConversation.setF_updatetime(tool_utils.GetNowTick());
                entityConversation.setF_is_top(0);
            }
            if (message.getF_is_read() != 1) {
                entityConversation.setF_unreadcount(entityConversation.getF_unreadcount() + 1);
			}
            entityConversation.setF_last_msg_gid(message.getF_gid());
            entityConversation.setF_last_msg_body(message.getF_msg_body());
            entityConversation.setF_last_msg_time(message.getF_server_time());
            daoConversation.saveConversation(entityConversation);
            daoMessage.saveMessage(message);
            return true;
		}else{
			return false;
		}
    }
    /**
     * Returns true unless the DAO throws, so a gid with no row still counts as success. The
     * conversation's last-message fields are left as they are.
     */
    public boolean DeleteMessage(String _MsgGID){
    	boolean bln = false;
    	try{
    		daoMessage.deleteMessage(_MsgGID);
    		bln = true;
    	}catch (Exception e) {
		}
    	return bln;
    }
    /**
     * Changes a message's status only from 0, 1 or 3, and only to 1, 2 or 3. For example, a
     * message at 2 stays at 2 when 3 is requested, and a request for 0 is ignored. The result is
     * true whenever nothing throws, including when no message matches or the change is refused, so
     * it does not show whether a write happened.
     */
    public boolean updateMessageStatus(String msg_gid,int _status){
    	boolean bln = false;
    	try{
    		im_yunmsg_tbl_message message = getMessage(msg_gid);
    		if (message != null) {
    			if (message.getF_msg_status() == 0 || message.getF_msg_status() == 1 || message.getF_msg_status() == 3){
    				if (_status == 1 || _status == 2 || _status == 3) {
    					message.setF_msg_status(_status);
    					message.setF_updatetime(tool_utils.GetNowTick());
    					daoMessage.saveMessage(message);
    				}
    			}
    		}
    		bln = true;
    	}catch (Exception e) {
    	}
    	return bln;
    }
    /**
     * Writes the given read flag as it is and refreshes the update time; the conversation's unread
     * count is not adjusted here. Returns true even when no message matches.
     */
    public boolean updateMessageIsRead(String msg_gid,int _IsRead){
    	boolean bln = false;
    	try{
    		im_yunmsg_tbl_message message = getMessage(msg_gid);
    		if (message != null) {
    			message.setF_is_read(_IsRead);
    			message.setF_updatetime(tool_utils.GetNowTick());
    			daoMessage.saveMessage(message);
    		}
    		bln = true;
    	}catch (Exception e) {
    	}
    	return bln;
    }
    /**
     * Same pattern as the read flag: returns true unless loading or saving throws, whether or not
     * the gid exists.
     */
    public boolean updateMessageIsPlayed(String msg_gid,int _IsPlayed){
    	boolean bln = false;
    	try{
    		im_yunmsg_tbl_message message = getMessage(msg_gid);
    		if (message != null) {
    			message.setF_is_played(_IsPlayed);
    			message.setF_updatetime(tool_utils.GetNowTick());
    			daoMessage.saveMessage(message);
    		}
    		bln = true;
    	}catch (Exception e) {
    	}
    	return bln;
    }
    /**
     * Saves the new server time on the message, then copies it onto the conversation only when
     * that conversation's last message is this one. The message is saved first, so an exception in
     * the conversation step, such as a null last-message gid, still leaves the message updated
     * while the method returns false.
     */
    public boolean updateMessageServerTime(String msg_gid,long _ServerTime){
    	boolean bln = false;
    	try{
    		im_yunmsg_tbl_message message = getMessage(msg_gid);
    		if (message != null) {
    			message.setF_server_time(_ServerTime);
    			message.setF_updatetime(tool_utils.GetNowTick());
    			daoMessage.saveMessage(message);
    			im_yunmsg_tbl_conversation conversation = getConversation(message.getF_conversation_gid());
    			if (conversation!=null && conversation.getF_last_msg_gid().equals(msg_gid)) {
    				conversation.setF_last_msg_time(_ServerTime);
    				conversation.setF_updatetime(tool_utils.GetNowTick());
    				daoConversation.saveConversation(conversation);
    			}
    		}
    		bln = true;
    	}catch (Exception e) {
    	}
    	return bln;
    }
    /**
     * Records the thumbnail download status; status 2 also needs a non-empty local path. For
     * status 2 with a null or empty path, the exception is thrown before saving and caught, so
     * nothing is written and the method returns false. Other statuses leave the stored path
     * unchanged.
     */
    public boolean updateMessage_thumbnail_download(String msg_gid,int _download_status,String _localUrl){
    	boolean bln = false;
    	try{
    		im_yunmsg_tbl_message message = getMessage(msg_gid);
    		if (message != null) {
    			message.setF_thumbnail_download_status(_download_status);
    			if (_download_status == 2) {
    				if (_localUrl == null || _localUrl.length() == 0) {
						throw new Exception("下载完成无本地地址");
					}
    				message.setF_thumbnail_local_path(_localUrl);
				}
    			message.setF_updatetime(tool_utils.GetNowTick());
    			daoMessage.saveMessage(message);
    		}
    		bln = true;
    	}catch (Exception e) {
    	}
    	return bln;
    }
    /**
     * Works like the thumbnail variant, but the download status is also copied into f_msg_status,
     * so status 2 here sets msg_status to 2 as well. Status 2 without a local path stops before
     * saving and returns false.
     */
    public boolean updateMessage_download(String msg_gid,int _download_status,String _localUrl){
    	boolean bln = false;
    	try{
    		im_yunmsg_tbl_message message = getMessage(msg_gid);
    		if (message != null) {
    			message.setF_file_download_status(_download_status);
    			message.setF_msg_status(_download_status);
    			if (_download_status == 2) {
    				if (_localUrl == null || _localUrl.length() == 0) {
						throw new Exception("下载完成无本地地址");
					}
    				message.setF_local_path(_localUrl);
				}
    			message.setF_updatetime(tool_utils.GetNowTick());
    			daoMessage.saveMessage(message);
    		}
    		bln = true;
    	}catch (Exception e) {
    	}
    	return bln;
    }
    /**
     * Passes straight through to imDaoContact.getContact, which returns an empty contact rather
     * than null when nothing matches.
     */
    public im_yunmsg_tbl_contact getContact(String _UserGID){
    	return daoContact.getContact(_UserGID);
    }
    
    public boolean DeleteConversation(String _ConversationGID){
       boolean bln = false;
       try{
            daoConversation.deleteConversation(_ConversationGID);
            bln = true;
       }catch(Exception e){}
       return bln;
    }
    /**
     * Also returns true when the conversation is absent, since only an exception leads to false.
     */
    public boolean updateConversationIsTop(String Conversation_gid,int _IsTop){
       boolean bln = false;
       try{
           im_yunmsg_tbl_conversation conversation = getConversation(Conversation_gid);
            if (conversation != null) {
                conversation.setF_is_top(_IsTop);
                conversation.setF_updatetime(tool_utils.GetNowTick());
                daoConversation.saveConversation(conversation);
            }
            bln = true;
          }catch(Exception e){}
       return bln;
    }
}
