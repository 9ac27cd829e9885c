/*
 * Collects UI and data helpers called with an Android Context: modal alerts, short toasts, one
 * reusable progress dialog, SMS and phone intents, reflection lookup of drawable ids, and
 * conversions from arrays and JSON into string arrays. The progress dialog is the only instance
 * state. showWaitingProgress creates it on first use, showWaitingProgress_SetMsg changes its text
 * only while it exists, and closeWaitingProgress dismisses and drops it so the next show builds a
 * fresh one. The other helpers keep no state and turn exceptions into a fallback such as false,
 * -1, null or a caller default.
 */
package tmis.utility.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lib.util.common.tool_utils;
import com.tmsg.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    /**
     * Key names for the saved configuration: the store itself and its web address, user code and
     * password entries.
     */
    public final static String Key_Config_Name = "Key_Config";
    public final static String Config_WebUrl = "Config_WebUrl";
    public final static String Config_UserCode = "Config_UserCode";
    public final static String Config_UserPwd = "Config_UserPwd";

    public final static String Config_PushUrl = "http://api.push.notifyhub.example";
    public final static String Config_PushUrlBak = "http://api.push.notifyhub-bak.example";

    /**
     * Created lazily and held per Utils instance, so show and close must go through the same
     * instance.
     */
    ProgressDialog dialogWaiting = null;

    public static long GetNowTick() {
        return System.currentTimeMillis();
    }

    public static String persistent_data1 = "";
    public static String persistent_data2 = "";
    public static String persistent_data3 = "";
    public static String persistent_data4 = "";
    public static String persistent_data5 = "";
    public static String persistent_data6 = "";
    public static String persistent_data7 = "";
    public static String persistent_data8 = "";

    /**
     * 系统提示，显示错误信息
     *
     * @Title: showDialog_Err
     * @param context 内容
     */
    public void showDialog_Err(Context context, String msg) {
        showDialog(context, msg, "失败");
    }

    /**
     * 系统提示，功能暂未开放
     *
     * @Title: showDialog_NoOpen
     * @param context
     */
    public void showDialog_NoOpen(Context context) {
        showDialog(context, "功能暂未开放", "系统提示");
    }

    /**
     * 系统提示
     *
     * @Title: showDialog
     * @param context
     *            上下文
     * @param msg
     *            内容
     */
    public void showDialog(Context context, String msg) {
        showDialog(context, msg, "系统提示");
    }

    /**
     * 系统提示
     *
     * @Title: showDialog
     * @param context
     *            上下文
     * @param msg
     *            内容
     * @param _title
     *            标题
     */
    public void showDialog(Context context, String msg, String _title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(_title);
        // Back presses and outside taps cannot dismiss the dialog. The single OK button still
        // closes it, because AlertDialog buttons dismiss by default, so the listener needs no
        // code.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showWaiting_Query(Context context) {
        showWaiting(context, "查询中，请稍后...");
    }

    public void showWaiting_Save(Context context) {
        showWaiting(context, "保存中，请稍后...");
    }

    /**
     * 弱提示，等待信息
     *
     * @Title: showWaiting
     * @param context
     */
    public void showWaiting(Context context) {
        showWaiting(context, "数据处理中...");
    }

    /**
     * 弱提示，等待信息
     *
     * @Title: showWaiting
     * @param context
     * @param msg
     */
    public void showWaiting(Context context, String msg) {

        // Despite the name, this shows only a short Toast; it neither blocks input nor needs
        // closing.
        Toast mtoast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mtoast.show();
    }

    /**
     * 显示等待信息框
     */
    public void showWaitingProgress(Context context, String _msg) {

        // An existing dialog is reused as it is, so the context passed on later calls is ignored
        // until closeWaitingProgress clears it.
        if (dialogWaiting == null) {
            dialogWaiting = new ProgressDialog(context);
            dialogWaiting.setCanceledOnTouchOutside(false);

        }
        showWaitingProgress_SetMsg(_msg);
        dialogWaiting.show();
    }

    public void showWaitingProgress_SetMsg(String _msg) {
        if (dialogWaiting != null) {
            dialogWaiting.setMessage(_msg);
        }
    }

    public void closeWaitingProgress() {
        if (dialogWaiting != null) {
            dialogWaiting.dismiss();
            // Clearing the field lets the next showWaitingProgress create a dialog for a new
            // context.
            dialogWaiting = null;
        }
    }

    /**
     * 通过图片的字符串获取到该图片的int型id。便于图片的加载
     *
     * @param pic
     *            图片的字符串
     * @return int id
     */
    public int getImageId(String pic) {
        int i = R.drawable.ic_launcher;
        if (pic == null || pic.trim().equals("")) {
            return i;
        }
        // Looks the name up as a static field of R.drawable, so "ic_launcher" returns that
        // resource id. An unknown name keeps the ic_launcher default.
        Class<R.drawable> draw = R.drawable.class;
        try {
            Field field = draw.getDeclaredField(pic);
            i = field.getInt(pic);
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return i;
    }

    /**
     * 调用系统自带发信息方法
     *
     * @Title: SendSms_System
     * @param context
     * @param _Phone
     * @param _Body
     * @return
     */
    public boolean SendSms_System(Context context, String _Phone, String _Body) {
        boolean bln = false;
        try {
            // The smsto: scheme opens a message composer addressed to _Phone. true means only that
            // the composer was started; false covers the case where no app handles the intent.
            Uri uri = Uri.parse("smsto:" + _Phone);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", _Body); // 注意：此处必须使用sms_body常量，否则内容无法带入
            context.startActivity(it); // 启动发送信息界面
            bln = true;
        } catch (Exception e) {
            bln = false;
        }

        return bln;
    }

    /**
     * 调用系统电话
     *
     * @Title: CallPhone_System
     * @param context
     * @param _Phone
     * @return
     */

    public boolean CallPhone_System(Context context, String _Phone) {
        boolean bln = false;
        try {
            // Returns true whenever tool_utils.Do_CallTel returns without throwing.
            tool_utils.Do_CallTel(context, _Phone);
            bln = true;
        } catch (Exception e) {
            bln = false;
        }

        return bln;
    }

    /**
     * 在数据中获取对应字串的ID值
     *
     * @Title: getArrayIndexID
     * @param _Data
     * @param _Value
     * @return
     */
    public int getArrayIndexID(String[] _Data, String _Value) {
        int iIndex = -1;
        try {
            if ((_Data == null) || _Data.length < 1) {
                return iIndex;
            }
            if (_Value == null) {
                return iIndex;
            }
            // Returns the first match, e.g. {"A","B","A"} with "A" gives 0. Null data, empty data,
            // a null value or no match give -1.
            for (int iRow = 0; iRow < _Data.length; iRow++) {
                if (_Value.equals(_Data[iRow])) {
                    iIndex = iRow;
                    break;
                }
            }

        } catch (Exception e) {

        }

        return iIndex;
    }

    /**
     * Flattens a JSON tree depth first into display strings, each child following its parent; _ID
     * names the text field and _RowsID the child-array field. With _IsAddFirst 1, top items get
     * _First, children get "|--" when _First is empty, and grandchildren get "|----". E.g.
     * [{N:"A",C:[{N:"B",C:[{N:"D"}]}]}] with _ID N and _RowsID C gives "A", "|--B", "|----D" and a
     * trailing "". Any other _IsAddFirst adds no prefixes, and an empty _RowsID lists only
     * top-level texts.
     */
    public String[] getArrayListData(JSONArray _JsonData, String _ID,
                                     String _RowsID, int _IsAddFirst, String _First) {

        String[] lstData = null;

        try {

            List<String> list = new ArrayList<String>();

            if ((_JsonData == null) || (_JsonData.length() <= 0) || (_ID == null) || (_ID.length() <= 0)) {
                // Empty input or a missing _ID ends in the catch and returns null, which a parent
                // call treats as no children.
                throw new Exception("无数据。");
            }
            if (_First == null) {
                _First = "";
            }
            if (_RowsID == null) {
                _RowsID = "";
            }

            String strSubFirst = "";
            if (_IsAddFirst == 1) {
                if (_First.length() == 0) {
                    strSubFirst = strSubFirst + "|--";
                } else {
                    strSubFirst = _First + "--";
                }
            } else {
                _First = "";
            }

            for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                JSONObject objData = _JsonData.getJSONObject(iRow);
                if (_RowsID.length() > 0) {
                    // A row without the _ID field throws, so the whole array at that level comes
                    // back null.
                    list.add(_First + objData.getString(_ID).trim());

                    // isNull is true both for a missing key and for JSON null, so rows without
                    // children are passed over.
                    if (!objData.isNull(_RowsID)) // 判断是否存在
                    {
                        JSONArray SubJsonObject = objData
                                .getJSONArray(_RowsID);
                        if (SubJsonObject != null) {
                            if (SubJsonObject.length() > 0) {

                                String[] SubData = getArrayListData(
                                        SubJsonObject, _ID, _RowsID,
                                        _IsAddFirst, strSubFirst);

                                if (SubData != null) {
                                    if (SubData.length > 0) {

                                        for (int iSubData = 0; iSubData < SubData.length; iSubData++) {
                                            // Each recursive result ends with an empty sentinel.
                                            // Skipping empty strings drops it, so only one
                                            // sentinel ends the final array, but it also drops
                                            // children whose text is empty.
                                            if (SubData[iSubData] != null) {
                                                if (SubData[iSubData].length() > 0) {
                                                    list.add(SubData[iSubData]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    list.add(objData.getString(_ID).trim());
                }
            }

            if (list.size() > 0) {
                // One extra slot holds the trailing empty string, so three items give an array of
                // length four.
                lstData = new String[1 + list.size()];
                for (int iRow = 0; iRow < list.size(); iRow++) {
                    if (list.get(iRow) != null) {
                        lstData[iRow] = list.get(iRow).toString();
                    }
                }
                lstData[list.size()] = "";
            }

        } catch (Exception e) {
            lstData = null;
        }
        return lstData;

    }

    public String getGUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }

    public int getStringToInt(String _Str, int _Default) {
        int iReturn;
        try {
            // parseInt does not trim, so " 12", "12.0" and null all give the default.
            iReturn = Integer.parseInt(_Str);
        } catch (Exception e) {
            iReturn = _Default;
        }

        return iReturn;
    }

    public double getStringToDouble(String _Str, double _Default) {
        double iReturn;
        try {
            // parseDouble ignores surrounding whitespace, so " 1.5" parses; null or non-numeric
            // text gives the default.
            iReturn = Double.parseDouble(_Str);
        } catch (Exception e) {
            iReturn = _Default;
        }

        return iReturn;
    }

    public String GetSubString(String _StrValue, int _MaxLength) {
        String strReturn = _StrValue;
        try {

            // The cut text gets "..." appended, so ("abcdef", 3) gives "abc...", three characters
            // longer than _MaxLength. A null string or a negative limit ends in the catch, and the
            // input is returned unchanged.
            if (_StrValue.length() > _MaxLength) {
                strReturn = _StrValue.substring(0, _MaxLength) + "...";
            }

        } catch (Exception e) {
        }

        return strReturn;
    }

}
