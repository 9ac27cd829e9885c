/*
 * Checks the IM store under Robolectric. One incoming message is added through IMChatManager, and
 * the test confirms it is stored once and creates a conversation with one unread message, which a
 * reset clears. Contacts saved through imDaoContact are then read back through both the DAO and
 * IMChatManager, so both use the same store.
 */
package com.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.im.YunMsgIM.IMChatManager;
import com.lib.im.YunMsgIM.db.imDaoContact;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_contact;
import com.lib.im.YunMsgIM.model.im_yunmsg_tbl_message;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM store: a received message and its conversation, and the contact list. */
@RunWith(RobolectricTestRunner.class)
public class ImStoreTest {

    @Test
    public void storesReceivedMessageAndContacts() {
        IMChatManager chat = new IMChatManager(RuntimeEnvironment.getApplication());
        im_yunmsg_tbl_message msg = new im_yunmsg_tbl_message();
        msg.setF_gid("M1");
        msg.setF_conversation_gid("U02");
        msg.setF_from_user_gid("U02");
        msg.setF_to_user_gid("U01");
        msg.setF_direction_state(1);
        msg.setF_server_time(1000L);
        msg.setF_createtime(1000L);
        msg.setF_msg_type_id(1);
        msg.setF_msg_body("你好");
        // The first add returns true, and a second add with the same gid "M1" returns false.
        assertTrue(chat.AddMessage(msg));
        assertFalse(chat.AddMessage(msg));

        assertEquals("你好", chat.getMessage("M1").getF_msg_body());
        // The conversation "U02" holds just the one message.
        assertEquals(1, chat.getMessageList_loadMore("U02", "", 0).size());
        // The unread count is 1, not 2, so the rejected duplicate was not counted.
        assertEquals(1, chat.getAllConversations().get("U02").getF_unreadcount());
        // The conversation records the stored message as its last.
        assertEquals("M1", chat.getConversation("U02").getF_last_msg_gid());
        chat.f_do_ResetUnreadMsgCount("U02");
        assertEquals(0, chat.getConversation("U02").getF_unreadcount());

        imDaoContact contacts = new imDaoContact(RuntimeEnvironment.getApplication());
        // Two contacts go in, and one is read back below through the chat manager.
        contacts.saveContactList(Arrays.asList(contact("U02", "王五"), contact("U03", "李四")));
        assertEquals(2, contacts.getContactList().size());
        assertEquals("王五", chat.getContact("U02").getF_user_name());
    }

    private static im_yunmsg_tbl_contact contact(String gid, String name) {
        im_yunmsg_tbl_contact user = new im_yunmsg_tbl_contact();
        user.setF_user_gid(gid);
        user.setF_user_name(name);
        return user;
    }
}
