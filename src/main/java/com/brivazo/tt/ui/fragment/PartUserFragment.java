/*
 * Browses a department tree, starting at the PARTNB key from the hosting activity's intent. retNb
 * is a breadcrumb stack of id and name pairs, which createCtrs redraws as a row of labels in a
 * horizontal strip. Tapping a sub-department pushes it, tapping an earlier crumb pops back to it,
 * and Back pops one level or finishes the activity once the stack is empty. Each move to another
 * department sets mcurrentNb and calls LoadData, which uses the same worker-thread request and
 * tagged-reply handler as Mypart, storing into the shared login arrays and refreshing both
 * adapters.
 */
package com.brivazo.tt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivazo.tools.ScreenTools;
import com.brivazo.tt.R;
import com.brivazo.tt.ui.activity.UserInfoActivity;
import com.brivazo.tt.ui.adapter.MyPartDataAdapter;
import com.brivazo.tt.ui.adapter.MyUserDataAdapter;

import java.util.Stack;

import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.ServiceEntity.login;
import tmis.utility.service.ApiOa;
import tmis.utility.service.ApiUtils;
import tmis.zxerpapp.MyListView;

public class PartUserFragment extends PartFragment {
    public Context mcontext;
    private boolean hadIntercept;
    private MyPartDataAdapter mAdapterPart;
    private MyUserDataAdapter mAdapterUser;
    private MyListView mypart;
    private MyListView myuser;
    private View splitID;
    private RelativeLayout relat;
    private ScrollView mainScroll;
    private View curView = null;
    /**
     * Key of the department whose reply is expected. It is set on the UI thread and read by the
     * worker thread, hence volatile, and the handler compares each reply's tag with it.
     */
    public volatile String mcurrentNb = "";
    private HorizontalScrollView labScroll;
    private LinearLayout linScroll;
    /**
     * Breadcrumb path from the top department down to the department being shown. The top of the
     * stack is the current department and is drawn as the last, unclickable label.
     */
    private Stack<itemsub> retNb = new Stack<itemsub>();
    Menu menu;
    PopupMenu popupMenu;

    /**
     * Treats the hardware Back key as one step up the breadcrumb path. Only the ACTION_DOWN of
     * Back is consumed. The key reaches this listener only while curView holds focus, which is why
     * setup makes curView focusable in touch mode.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LastData();
                    ret = true;
                }
            }
            return ret;
        }
    };

    /**
     * One breadcrumb: a department key and the name displayed for it. Crumbs are matched by id
     * only.
     */
    private class itemsub {
        public String id="";
        public String name="";

        public itemsub(String _id, String _name) {
            id = _id;
            name = _name;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // As in Mypart, the view is built once and detached from its old parent on later calls, so
        // it can be returned again.
        if (curView != null) {
            ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            mcontext = getActivity();
            curView = inflater.inflate(R.layout.main_activity_part_sub,
                    topContentView);

            super.init(curView);
            Intent iin = getActivity().getIntent();
            // The hosting activity must pass PARTNB. If the extra is missing, mcurrentNb is null
            // and the equals calls below throw.
            mcurrentNb = iin.getStringExtra("PARTNB");

            linScroll = (LinearLayout) curView.findViewById(R.id.linScroll);
            mypart = (MyListView) curView.findViewById(R.id.mypart);
            myuser = (MyListView) curView.findViewById(R.id.myuser);
            splitID = (View) curView.findViewById(R.id.splitID);
            labScroll = (HorizontalScrollView) curView
                    .findViewById(R.id.labScroll);
            relat = (RelativeLayout) curView.findViewById(R.id.relat);
            mainScroll = (ScrollView) curView.findViewById(R.id.mainScroll);
            mainScroll.post(new Runnable() {
                public void run() {
                    mainScroll.scrollTo(0, 0);
                }
            });

            mAdapterPart = new MyPartDataAdapter(getActivity());
            mypart.setAdapter(mAdapterPart);
            mypart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    MyPartDataAdapter.partItem mwork = mAdapterPart.getItem(arg2);
                    String strItemCode = mwork.getItemCode();
                    String strItemName = mwork.getItemName();
                    // Rows with an empty code are not entered. Any other row is pushed as a new
                    // crumb, requested, and the strip is redrawn.
                    if (!strItemCode.equals("")) {
                        itemsub _item = new itemsub(strItemCode, strItemName);
                        retNb.push(_item);
                        LoadData(strItemCode);
                        createCtrs();
                    }
                }
            });

            mAdapterUser = new MyUserDataAdapter(getActivity());
            myuser.setAdapter(mAdapterUser);
            myuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    MyUserDataAdapter.userItem mwork = mAdapterUser.getItem(arg2);
                    int imid = mwork.getIMID();
                    // Users with a negative IMID are not opened.
                    if (imid >= 0) {
                        Intent intent = new Intent(mcontext,
                                UserInfoActivity.class);
                        intent.putExtra("key_peerid", imid);
                        startActivity(intent);
                    }
                }
            });

            setTopBar(R.drawable.tt_top_default_bk);
            showTopSearchBar();
            setTopLeftButton(R.drawable.tt_top_back);
            topSearchEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchView();
                }
            });

            topLeftBtn.setPadding(0, 0, ScreenTools.instance(mcontext).dip2px(30), 0);

            // Here the top-left button leaves the screen. Stepping back one level is done with the
            // Back key or by tapping a crumb.
            topLeftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            setTopLeftText(login.OrgName);
            // The request starts before the stack is seeded. LoadData has already set mcurrentNb,
            // so the reply is accepted whatever is pushed below.
            LoadData(mcurrentNb);

            itemsub _item;
            // Seeds the path according to where the key sits. The user's own department that is
            // also the top gives [Top], the own department below the top gives [Top, Own], and any
            // other key gives [Top]. For example, PARTNB equal to PartGID but not TopPartGID
            // yields two crumbs, and Back from there loads Top.
            if (mcurrentNb.equals(login.PartGID)&&mcurrentNb.equals(login.TopPartGID)) {
                _item = new itemsub(login.TopPartGID, login.TopPartName);
                retNb.push(_item);
            }
            else if (mcurrentNb.equals(login.PartGID)) {
                _item = new itemsub(login.TopPartGID, login.TopPartName);
                retNb.push(_item);
                _item = new itemsub(login.PartGID, login.PartName);
                retNb.push(_item);
            }else {
                _item = new itemsub(login.TopPartGID, login.TopPartName);
                retNb.push(_item);
            }

            topSearchEdt.clearFocus();
            mainScroll.scrollTo(0, 0);
            // Needs retNb to be non-empty, because createCtr reads its first and last elements and
            // Stack throws on an empty one.
            createCtrs();
            curView.setFocusable(true);
            curView.setFocusableInTouchMode(true);
            curView.setOnKeyListener(backlistener);
        }
        return curView;
    }

    /**
     * Rebuilds the strip from scratch, iterating the stack from bottom to top so the top
     * department comes first. For example, [Top, Sales, East] gives "Top", ">Sales  " and ">East
     * ", with East drawn as current.
     */
    private void createCtrs() {
        linScroll.removeAllViewsInLayout();
        for (itemsub x : retNb) {
            createCtr(x);
        }
    }

    private void createCtr(itemsub obj) {
        final TextView tv = new TextView(getActivity());
        LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tv.setTag(obj);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // The label whose id equals the top crumb's id is drawn dark grey with no click listener;
        // all others are blue and clickable. Because the comparison is by id, any crumb sharing
        // the top's id is also drawn as current.
        if (obj.id.equals(retNb.lastElement().id)) {
            tv.setTextColor(Color.argb(255, 68, 68, 68));
        } else {
            tv.setTextColor(Color.argb(255, 62, 176, 251));

            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    TextView _tv = (TextView) v;
                    itemsub isub = (itemsub) _tv.getTag();
                    // Jumping to an earlier crumb works in three steps: popdata trims the stack
                    // down to that crumb, LoadData requests it, and createCtrs redraws. LoadData
                    // sets mcurrentNb again to the same value.
                    mcurrentNb = isub.id;
                    popdata(isub);
                    LoadData(mcurrentNb);
                    createCtrs();
                }
            });
        }
        // Every label except the first gets a ">" prefix and two trailing spaces as separators.
        if (!obj.id.equals(retNb.firstElement().id)) {
            tv.setText(">" + obj.name + "  ");
        } else {
            tv.setText(obj.name);
        }
        tv.setTextSize(17);
        // setMargins takes pixels, so the 15 is not scaled for screen density.
        LP_WW.setMargins(15, 0, 0, 0);
        tv.setLayoutParams(LP_WW);
        linScroll.addView(tv);
        // Called once per label, and each call posts its own scroll. The last one to run sees the
        // full strip width.
        scrollToBottom(labScroll, linScroll);
    }

    /**
     * Scrolls a horizontal container to its right end. The Runnable is posted to a Handler on the
     * calling thread's looper, so that thread needs a Looper, and the scroll runs after pending
     * layout, once new labels are measured. The offset is inner width minus scroll width, clamped
     * at zero: a 900px strip in a 600px view scrolls to 300, and a 400px strip stays at 0.
     */
    public static void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                int offset = inner.getMeasuredWidth() - scroll.getMeasuredWidth();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(offset, 0);
            }
        });
    }

    /**
     * Pops the current crumb and loads the one beneath it. If the stack is empty after the pop, or
     * was already empty, the activity is finished. For example, [Top, Sales] loads Top, while
     * [Top] finishes.
     */
    private void LastData() {
        if (retNb.size() > 0) {
            retNb.pop();
            if (retNb.size() > 0) {
                itemsub isub = retNb.lastElement();
                mcurrentNb = isub.id;
                LoadData(mcurrentNb);
                createCtrs();
            } else
                getActivity().finish();
        } else
            getActivity().finish();

    }

    // Pops entries until the given item is on top of the stack again
    private void popdata(itemsub _obj) {
        itemsub itnew;
        // Compares ids from the top down and stops at the first match. If no crumb matches, the
        // stack ends up empty. For example, [Top, Sales, East] with Sales gives [Top, Sales].
        while (retNb.empty() == false) {
            itnew = retNb.pop();
            if (itnew.id.equals(_obj.id)) {
                retNb.push(itnew);
                break;
            }
        }
    }

    private void LoadData(String Nb) {
        try {
            // Set before the thread starts, because runnable reads mcurrentNb when it begins
            // rather than taking the key as an argument.
            mcurrentNb = Nb;
            showProgressBar();
            new Thread(runnable).start();
        } catch (Exception localJSONException) {
        }
    }

    /**
     * Worker body. It captures mcurrentNb once into reqNb, so the reply's tag names the department
     * actually requested. It maps "-1" to login.PartGID for the server call only, then posts the
     * reply to Part_User_Handler, or "-101" on failure or error.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            logger.i("login#reqLoginMsgServer");
            final String reqNb = mcurrentNb;
            String tpart = reqNb;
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
     * Runs on the looper of the thread that built the fragment. It drops replies whose tag differs
     * from mcurrentNb, so after a quick jump from Sales to East a late Sales reply is ignored.
     * "-1" and "-101" show network dialogs instead of data.
     */
    Handler Part_User_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            String nb = msg.getData().getString("nb");
            if (nb != null && !nb.equals(mcurrentNb)) {
                return;
            }

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(mcontext, "请检查网络设置", "数据请求失败");
                } else if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(mcontext, "请检查网络设置");
                } else {
                    // A reply that is not a JSON object, or that lacks State, Msg or a row array,
                    // goes to the catch below and the parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val);
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String strMsg = person.getString("Msg");
                    if (State == 1) {
                        login.jsonUser = person.getJSONArray("Rows_SubUser");
                        // Rows_SubPart replaces login.jsonPart unless the current key is "-1".
                        if (!mcurrentNb.equals("-1"))
                            login.jsonPart = person.getJSONArray("Rows_SubPart");
                        mAdapterUser.update();
                        mAdapterPart.update();
                        mypart.setVisibility(View.VISIBLE);
                        splitID.setVisibility(View.VISIBLE);
                        // The department list and its divider are hidden when the key is non-empty
                        // and the reply has no sub-departments.
                        if (!mcurrentNb.equals("")) {
                            if (login.jsonPart.length() <= 0) {
                                mypart.setVisibility(View.GONE);
                                splitID.setVisibility(View.GONE);
                            } else {
                                mypart.setVisibility(View.VISIBLE);
                                splitID.setVisibility(View.VISIBLE);
                            }
                        }

                        // relat is shown only when both lists are empty.
                        if (login.jsonUser.length() <= 0 && login.jsonPart.length() <= 0) {
                            relat.setVisibility(View.VISIBLE);
                        } else {
                            relat.setVisibility(View.GONE);
                        }
                    } else {
                        tUtils.showDialog_Err(mcontext, "数据解析失败。");
                    }
                }
                // Every path past the stale check reaches hideProgressBar, including the dialog
                // paths.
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
