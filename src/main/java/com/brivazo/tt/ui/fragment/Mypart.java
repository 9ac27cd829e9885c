/*
 * Shows the contacts screen as two stacked lists, departments above users, backed by the static
 * arrays in login. LoadData either builds the top-level department list locally or records a
 * department key, then starts runnable on a new thread. Runnable calls GetPartAndUser and posts
 * the raw reply, tagged with the key it asked for, to Part_User_Handler. The handler drops replies
 * for any key other than mcurrentNb, stores the users and sub-departments in login and refreshes
 * both adapters. Tapping a department opens PartUserActivity, tapping a user opens
 * UserInfoActivity, and the top-left button steps back through the keys in retNb.
 */
package com.brivazo.tt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.brivazo.tools.ScreenTools;
import com.brivazo.tt.R;
import com.brivazo.tt.ui.activity.PartUserActivity;
import com.brivazo.tt.ui.activity.UserInfoActivity;
import com.brivazo.tt.ui.adapter.MyPartDataAdapter;
import com.brivazo.tt.ui.adapter.MyUserDataAdapter;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.service.ApiOa;
import tmis.utility.service.ApiUtils;
import tmis.zxerpapp.MyListView;

public class Mypart extends PartFragment {
    private boolean hadIntercept;
    private MyPartDataAdapter mAdapterPart;
    private MyUserDataAdapter mAdapterUser;
    private MyListView mypart;
    private MyListView myuser;
    private View splitID;
    private RelativeLayout relat;
    private ScrollView mainScroll;
    private View curView = null;
    public Context mcontext;
    /**
     * Key of the department whose reply is expected. LoadData writes it on the UI thread and the
     * worker thread reads it, hence volatile. "-1" stands for the top level, and the handler
     * compares each reply's tag with this value.
     */
    public volatile String mcurrentNb = "";
    /**
     * Back stack of department keys. The empty string means the top level and sits at the base, so
     * popdata can always fall back to it.
     */
    private Stack<String> retNb = new Stack<String>();
    Menu menu;
    PopupMenu popupMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and kept across onCreateView calls. On later calls it is detached
        // from its previous parent, because a View can have only one parent and adding it again
        // while still attached would throw.
        if (curView != null) {
            ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            mcontext = getActivity();
            // Inflating with topContentView as root attaches the layout to it, so curView is that
            // root rather than the layout's own top view.
            curView = inflater.inflate(R.layout.main_activity_part,
                    topContentView);
            super.init(curView);
            mypart = (MyListView) curView.findViewById(R.id.mypart);
            myuser = (MyListView) curView.findViewById(R.id.myuser);
            splitID = (View) curView.findViewById(R.id.splitID);
            relat = (RelativeLayout) curView.findViewById(R.id.relat);
            mainScroll = (ScrollView) curView.findViewById(R.id.mainScroll);
            // Posted so the scroll to the top runs after the pending layout pass, when the
            // ScrollView knows its content height. The direct scrollTo at the end of setup runs
            // before that pass.
            mainScroll.post(new Runnable() {
                public void run() {
                    mainScroll.scrollTo(0, 0);
                }
            });

            mAdapterPart = new MyPartDataAdapter(getActivity());
            mypart.setAdapter(mAdapterPart);
            // Each department row starts PartUserActivity with the row's code as PARTNB.
            // PartUserFragment reads that extra from its activity's intent as its starting
            // department.
            mypart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    MyPartDataAdapter.partItem mwork = mAdapterPart.getItem(arg2);
                    String strItemCode = mwork.getItemCode();
                    String strItemName = mwork.getItemText();
                    Intent intent = new Intent(mcontext, PartUserActivity.class);
                    intent.putExtra("PARTNB", strItemCode); //部门编号名称
                    startActivity(intent);
                }
            });

            mAdapterUser = new MyUserDataAdapter(getActivity());
            myuser.setAdapter(mAdapterUser);
            myuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    MyUserDataAdapter.userItem mwork = mAdapterUser.getItem(arg2);
                    String strItemCode = mwork.getItemCode();
                    int imid = mwork.getIMID();
                    // Rows with a negative IMID do nothing when tapped; any other IMID is passed
                    // on as key_peerid.
                    if (imid >= 0) {
                        Intent intent = new Intent(mcontext,
                                UserInfoActivity.class);
                        intent.putExtra("key_peerid", imid);
                        startActivity(intent);
                    }
                }
            });

            setTopLeftText(getActivity().getString(R.string.contact_str));
            setTopBar(R.drawable.tt_top_default_bk);
            setTopRightButton(R.drawable.ic_search);
            topRightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSearchView();
                }
            });

            // Adds 30dp of right padding, converted to pixels for this screen, which widens the
            // button's tap area beside its text.
            topLeftBtn.setPadding(0, 0, ScreenTools.instance(mcontext).dip2px(30), 0);

            // On this screen the top-left button steps back one department level through popdata
            // instead of leaving the screen.
            topLeftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popdata();
                }
            });

            // The top level is loaded first and then pushed as the base of retNb. The first
            // popdata therefore pops it, finds the stack empty, pushes it back and reloads the
            // top.
            LoadData("");
            retNb.push("");
            topSearchEdt.clearFocus();
            mainScroll.scrollTo(0, 0);
        }
        return curView;
    }

    /**
     * Drops the current key and reloads the key below it. When nothing is below, it pushes the
     * empty key again and reloads the top level, so a call never leaves the stack empty. For
     * example, ["", "A", "B"] becomes ["", "A"] and loads "A", while [""] stays [""] and reloads
     * the top.
     */
    private void popdata() {
        String strnb;
        if (retNb.size() > 0) {
            retNb.pop();
            if (retNb.size() > 0) {
                strnb = retNb.lastElement();
                LoadData(strnb);
            } else {
                retNb.push("");
                LoadData("");
            }
        } else {
            retNb.push("");
            LoadData("");
        }
    }

    private void LoadData(String Nb) {
        try {
            if (Nb.equals("")) {
                // Top level: show the top department and the user's own department
                String strjson = "[{\"UserCount\":\"-1\",\"GID\":\"" + login.TopPartGID + "\",\"Name\":\""
                        + login.TopPartName + "\"},{\"UserCount\":\"-1\",\"GID\":\"" + login.PartGID + "\",\"Name\":\""
                        + login.PartName + "\"}]";
                // Names are inserted as raw text, so a name containing a double quote makes the
                // string invalid JSON. The resulting JSONException is caught below, and in that
                // case no request is started.
                login.jsonPart = new JSONArray(strjson);
                mAdapterPart.update();
                // The top level is tracked as "-1" rather than "". This makes runnable ask for
                // login.PartGID, and it makes the handler keep the locally built department list
                // instead of replacing it with the reply's Rows_SubPart.
                mcurrentNb = "-1";
                // The handler hides the progress bar once the reply carrying the current key has
                // been applied or reported.
                showProgressBar();
                new Thread(runnable).start();
            } else {
                mcurrentNb = Nb;
                showProgressBar();
                new Thread(runnable).start();
            }
        } catch (JSONException localJSONException) {
        }
    }

    /**
     * Runs on a worker thread and reads mcurrentNb when it starts, so a second LoadData before it
     * reads may make both threads ask for the same department. The reply carries the department it
     * was asked for, and the handler drops replies for a department no longer shown; failure or
     * error is passed on as "-101".
     */
    Runnable runnable = new Runnable() {
        public void run() {
            logger.i("login#reqLoginMsgServer");
            final String reqNb = mcurrentNb;
            String tpart = reqNb;
            // Only the server call is redirected to login.PartGID. reqNb keeps "-1", so at the top
            // level the reply's tag still matches mcurrentNb.
            if (tpart.equals("-1")) {
                tpart = login.PartGID;
            }
            ApiUtils.GetPartAndUser(mcontext, login.OrgGID, login.UserCode,
                    login.UserPwd, tpart,
                    new ApiUtils.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            dataBundle.putString("nb", reqNb);
                            msg.setData(dataBundle);
                            Part_User_Handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(String msg) {
                            Message msg1 = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            dataBundle.putString("nb", reqNb);
                            msg1.setData(dataBundle);
                            Part_User_Handler.sendMessage(msg1);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg1 = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            dataBundle.putString("nb", reqNb);
                            msg1.setData(dataBundle);
                            Part_User_Handler.sendMessage(msg1);
                        }
                    }
            );
        }
    };


    /**
     * Created in a field initializer with no Looper argument, so it binds to the looper of the
     * thread that constructs the fragment. Replies are handled there one at a time, in arrival
     * order.
     */
    Handler Part_User_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            String nb = msg.getData().getString("nb");
            // Drops a reply for an earlier request without touching the progress bar. For example,
            // after loading "A" and then "B", the "A" reply arrives tagged "A" while mcurrentNb is
            // "B", so it is ignored. A reply with no tag is not filtered.
            if (nb != null && !nb.equals(mcurrentNb)) {
                return;
            }

            try {
                // "-1" as the whole reply is treated as a failed request. "-101" is the value the
                // callbacks send on failure or error.
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(mcontext, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(mcontext, "请检查网络设置");
                } else {
                    // Any other reply must be a JSON object with an integer State and a Msg. A
                    // parse error, a non-object value or a missing key lands in the catch below
                    // and shows the parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String strMsg = person.getString("Msg");
                    // Only State 1 applies the data; any other State shows the parse-failure
                    // dialog.
                    if (State == 1) {
                        login.jsonUser = person.getJSONArray("Rows_SubUser");
                        // At the top level the reply's sub-departments are ignored, and the
                        // two-entry list built by LoadData stays in login.jsonPart.
                        if (!mcurrentNb.equals("-1"))
                            login.jsonPart = person.getJSONArray("Rows_SubPart");
                        // Both adapters are refreshed only after both shared arrays have been set.
                        mAdapterUser.update();
                        mAdapterPart.update();
                        mypart.setVisibility(View.VISIBLE);
                        splitID.setVisibility(View.VISIBLE);
                        // With a key set, the department list and its divider are hidden when
                        // there are no departments. At the top level the local list has two
                        // entries, so they stay visible.
                        if (!mcurrentNb.equals("")) {
                            if (login.jsonPart.length() <= 0) {
                                mypart.setVisibility(View.GONE);
                                splitID.setVisibility(View.GONE);
                            } else {
                                mypart.setVisibility(View.VISIBLE);
                                splitID.setVisibility(View.VISIBLE);
                            }
                        }

                        // relat becomes visible only when both the user list and the department
                        // list are empty.
                        if (login.jsonUser.length() <= 0 && login.jsonPart.length() <= 0) {
                            relat.setVisibility(View.VISIBLE);
                        } else {
                            relat.setVisibility(View.GONE);
                        }
                    } else {
                        tUtils.showDialog_Err(mcontext, "数据解析失败。");
                    }
                }
                // Every path past the stale check reaches hideProgressBar, including the paths
                // that show network dialogs.
                hideProgressBar();
            } catch (Exception ex) {
                ex.getMessage();
                hideProgressBar();
                tUtils.showDialog_Err(mcontext, "数据解析失败。");
            }
        }
    };

    Runnable runnable_LoadTaskCount = new Runnable() {
        public void run() {
            ApiOa.GetTaskCount(getActivity(), "", "",
                    new ApiOa.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String) data;
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", strData);
                            msg.setData(dataBundle);
                        }

                        @Override
                        public void onFailure(String msg) {
                            Message msg1 = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg1.setData(dataBundle);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message msg1 = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg1.setData(dataBundle);
                        }
                    }
            );
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initHandler() {

    }

}
