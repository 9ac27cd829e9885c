/*
 * Lets a user assign four project roles for the project whose id arrives in the intent: project
 * manager, supervisor, material clerk and documentation clerk, numbered 1 to 4 as in the list
 * above LoadDataUser. onCreate hides the row of each role whose module check fails, then starts a
 * background load. The load handler runs on the UI thread, parses the reply and fills each spinner
 * through LoadDataUser for an editable role or LoadDataUser_NoPopedom for any other. For each
 * role, a GID array and a name array share positions with the spinner's items, and Save maps the
 * selected positions back to GIDs. Save asks for confirmation and posts the four GIDs on a worker
 * thread; the save handler returns to PrjProjectZPActivity on success, and blnSaving guards the
 * whole sequence.
 */
package tmis.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Arrays;

import tmis.utility.ServiceEntity.login;
import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiPrj;

/*
 *	项目指派
 * */
public class PrjProjectZPInfoActivity extends ActionActivity implements View.OnTouchListener{
    /**
     * Project id from the "id" extra. It is sent with both the load and the save request and
     * passed back to PrjProjectZPActivity.
     */
    private String GID;
    private String TitleName;
    private  RelativeLayout layMgrUser,layJLUser,layCLYUser,layZLYUser;

    private Spinner selMgrUser,selJLUser,selCLYUser,selZLYUser;


    String lstItemMethod[] = {""};
    /**
     * Paired per-role arrays: index i of a _GID array is the id of the user shown at spinner
     * position i, whose name sits at index i of the matching _Name array. Each starts as one blank
     * entry. The two load methods replace the arrays rather than resizing them, and LoadDataUser
     * trims them with Arrays.copyOf.
     */
    private String lstDataMgr_GID[]={""};
    private String lstDataMgr_Name[]={""};
    private String lstDataJL_GID[]={""};
    private String lstDataJL_Name[]={""};
    private String lstDataCLY_GID[]={""};
    private String lstDataCLY_Name[]={""};
    private String lstDataZLY_GID[]={""};
    private String lstDataZLY_Name[]={""};

    /**
     * Recreated on every load over the current name array, so each field only holds the adapter
     * last bound to its spinner.
     */
    private ArrayAdapter<String> adaMethodMgr;
    private ArrayAdapter<String> adaMethodJL;
    private ArrayAdapter<String> adaMethodCLY;
    private ArrayAdapter<String> adaMethodZLY;

    /**
     * Passed back unchanged to PrjProjectZPActivity after a successful save or through the home
     * button; it is 0 when the extra is absent.
     */
    private  int FromID = 0;

    /**
     * Current holder of each role as reported by the load reply; these values seed slot 0 of the
     * role lists.
     */
    private String strMgrUserGID = "";
    private String strJLUserGID = "";
    private String strCLYUserGID = "";
    private String strZLYUserGID = "";

    private String strMgrUserName = "";
    private String strJLUserName = "";
    private String strCLYUserName = "";
    private String strZLYUserName = "";

    /**
     * Results of the per-role module checks in onCreate. A false flag hides the role's row and
     * makes the load handler list only the current holder.
     */
    private  boolean blnZPMgr = false;
    private  boolean blnZPJL = false;
    private  boolean blnZPCLY = false;
    private  boolean blnZPZLY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prj_project_zp_info);
        Intent intent = this.getIntent();
        GID  = intent.getStringExtra("id");
        FromID = intent.getIntExtra("FromID",0 );
        TitleName = intent.getStringExtra("TitleName");
        // A null or blank TitleName falls back to the fixed title.
        if(TitleName != null && TitleName.trim().length() != 0 )
        {
            setTitle(TitleName+"[人员指派]");
        }else {
            setTitle("工程指派");
        }
        layMgrUser = (RelativeLayout) findViewById(R.id.layMgrUser);
        layJLUser = (RelativeLayout) findViewById(R.id.layJLUser);
        layCLYUser = (RelativeLayout) findViewById(R.id.layCLYUser);
        layZLYUser = (RelativeLayout) findViewById(R.id.layZLYUser);

        selMgrUser = (Spinner) findViewById(R.id.selMgrUser);
        selJLUser = (Spinner) findViewById(R.id.selJLUser);
        selCLYUser = (Spinner) findViewById(R.id.selCLYUser);
        selZLYUser = (Spinner) findViewById(R.id.selZLYUser);

        // The flags are set before the load thread starts, so the load handler always reads the
        // final values.
        blnZPMgr = login.chkModuleCode("Module_PRJ_Project_ZP_Mgr");
        blnZPJL = login.chkModuleCode("Module_PRJ_Project_ZP_JL");
        blnZPCLY = login.chkModuleCode("Module_PRJ_Project_ZP_CLY");
        blnZPZLY = login.chkModuleCode("Module_PRJ_Project_ZP_ZLY");

        // Hiding a row does not stop its spinner from being filled; the load handler still gives
        // it the holder-only list, and Save still sends its GID.
        if(!blnZPMgr)
        { layMgrUser.setVisibility(View.GONE); }
        if(!blnZPJL)
        { layJLUser.setVisibility(View.GONE); }
        if(!blnZPCLY)
        { layCLYUser.setVisibility(View.GONE); }
        if(!blnZPZLY)
        { layZLYUser.setVisibility(View.GONE); }

        // The request runs off the UI thread, and its result comes back through
        // LoadInit_User_Handler.
        new Thread(LoadInit_User_Runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crm_my_client_zp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save and home count as handled; any other item goes to the superclass.
        boolean Action = true;
        int id = item.getItemId();
        if(id == R.id.action_save)
        {
            // Save only validates and opens a confirmation; the request itself starts from the
            // dialog's confirm button.
            Save();
        }else if(id==android.R.id.home) {
            // While a save is pending, the user gets a waiting notice and stays on this screen
            // instead of navigating away.
            if(blnSaving)
            {
                tUtils.showWaiting(context,"正在保存中...");
            }else {
                // Opens the list screen explicitly with FromID and the project id, then finishes
                // this one.
                Intent intent = new Intent(this, PrjProjectZPActivity.class);
                intent.putExtra("FromID", FromID);
                intent.putExtra("id",GID);
                startActivity(intent);
                finish();
            }
        }else
        {
            Action = super.onOptionsItemSelected(item);
        }
        return Action;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean Action = false;
        // Only the back key's down event is handled here. It is consumed whether or not a save is
        // pending.
        if(keyCode == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN){
            if(blnSaving)
            {
                tUtils.showWaiting(context,"正在保存中...");
            }else {
                // This intent is started without the FromID and id extras that the home button
                // adds.
                Intent intent = new Intent(this,PrjProjectZPActivity.class);
                startActivity(intent);
                finish();
            }
            Action= true;
        }else
        {
            Action = super.onKeyDown(keyCode, event);
        }
        return Action;
    }

    /**
     * Returns true for every event, so any view using this listener consumes all of its touches;
     * ACTION_DOWN gets no extra handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        }
        return true;
    }

    /* 初始化项目人员数据 */
    Runnable LoadInit_User_Runnable = new Runnable(){
        @Override
        public void run() {
            // Each callback path sends one message carrying its text under "value". Failure and
            // error both send "-101", so the handler tells them apart from a server reply only by
            // that string.
            ApiPrj.GetProjectZPUserData(
                    GID,
                    context, new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String)data;
                            // Each reply travels as a new Message with a Bundle; the handler was
                            // created on the main thread while the activity was built, so
                            // handleMessage runs there and may touch views.
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value",strData);
                            msg.setData(dataBundle);
                            LoadInit_User_Handler.sendMessage(msg);
                        }
                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value","-101");
                            msg.setData(dataBundle);
                            LoadInit_User_Handler.sendMessage(msg);
                        }
                        @Override
                        public void onError(Exception ex) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            LoadInit_User_Handler.sendMessage(msg);
                        }
                    });
        }
    };
    /*加载项目人员 结果*/
    Handler LoadInit_User_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A "-1" value can only arrive as reply text through onSuccess, while "-101" comes
            // from the failure and error callbacks.
            String val = msg.getData().getString("value");
            try
            {
                if("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }else if(("-101".equalsIgnoreCase(val))){
                    tUtils.showDialog(context,"请检查网络设置");
                }
                else {
                    // nextValue is cast to JSONObject, so a reply whose top level is an array or a
                    // plain value throws and ends in the parse-failure dialog.
                    JSONTokener jsonParser = new JSONTokener(val );
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");

                    // All eight holder fields are read with getString before State is checked. A
                    // reply lacking any of them therefore shows the parse-failure dialog instead
                    // of Msg, even when State is not 1.
                    strMgrUserGID = person.getString("MgrUserGID");
                    strJLUserGID = person.getString("JLUserGID");
                    strCLYUserGID = person.getString("CLYUserGID");
                    strZLYUserGID = person.getString("ZLYUserGID");

                    strMgrUserName = person.getString("MgrUserName");
                    strJLUserName = person.getString("JLUserName");
                    strCLYUserName = person.getString("CLYUserName");
                    strZLYUserName = person.getString("ZLYUserName");

                    // Each role is filled in turn. getJSONArray throws on a missing Rows key,
                    // which skips the remaining roles while keeping the ones already filled.
                    if(State == 1) {
                        if(blnZPMgr){
                            LoadDataUser(1,person.getJSONArray("RowsMgr"),strMgrUserGID,strMgrUserName);
                        }else {
                            LoadDataUser_NoPopedom(1,strMgrUserGID,strMgrUserName);
                        }

                        if(blnZPJL){
                            LoadDataUser(2,person.getJSONArray("RowsJL"),strJLUserGID,strJLUserName);
                        }else {
                            LoadDataUser_NoPopedom(2,strJLUserGID,strJLUserName);
                        }
                        if(blnZPCLY){
                            LoadDataUser(3,person.getJSONArray("RowsCLY"),strCLYUserGID,strCLYUserName);
                        }else {
                            LoadDataUser_NoPopedom(3,strCLYUserGID,strCLYUserName);
                        }
                        if(blnZPZLY){
                            LoadDataUser(4,person.getJSONArray("RowsZLY"),strZLYUserGID,strZLYUserName);
                        }else {
                            LoadDataUser_NoPopedom(4,strZLYUserGID,strZLYUserName);
                        }
                    }
                    else {
                        // For any State other than 1 the spinners are not filled here, so Save
                        // finds no selection in them and would send empty GIDs.
                        tUtils.showDialog_Err(context,Msg);
                    }
                }
            }
            catch (Exception ex)
            {
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };

    /*加载项目人员数据
    * 1.项目经理
    * 2.项目监理
    * 3.项目材料员
    * 4.项目资料员
    * */
    public boolean LoadDataUser(int _class,JSONArray _JsonData,String _DefaultUserGID,String _DefaultUserName)
    {
        // Rebuilds one role's GID and name arrays from the candidate rows and binds a new adapter
        // to that role's spinner, returning true on success. A _class outside 1 to 4, or any JSON
        // error, is swallowed by the catch below and returns false. In that case the arrays may
        // already be replaced while the spinner keeps its earlier adapter.
        boolean bln = false;
        try {
            // An empty or null array lists only the current holder, as for a user without the
            // module code.
            if(_JsonData==null || _JsonData.length()<=0)
            {
                return LoadDataUser_NoPopedom(_class,_DefaultUserGID,_DefaultUserName);
            }
            // iDataIndex is the next free slot. It ends as the number of filled entries and
            // becomes the trimmed length.
            int iDataIndex = 0;

            // When the holder is not among the rows, the array fits exactly. Example: holder X
            // with rows A, B, C gives length 4 and the list [X, A, B, C].
            if(_class==1)
            {
                // With a current holder, the array gets one slot more than the row count, and
                // unused slots are trimmed after the loop. The holder takes
                // slot 0, and its own row is skipped in the loop below. Example: 3 rows including
                // the holder gives [holder, other1, other2].
                if(_DefaultUserGID.length()>0 && _DefaultUserName.length()>0)
                {
                    lstDataMgr_GID= new String[_JsonData.length()+1];
                    lstDataMgr_Name= new String[_JsonData.length()+1];
                    lstDataMgr_GID[iDataIndex]=_DefaultUserGID;
                    lstDataMgr_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }else {
                    // With an empty GID or name, slot 0 still receives that empty pair, so the
                    // spinner's first item is blank. Example: 3 rows give [blank, A, B, C]. Save
                    // treats a blank selected name as no selection and sends an empty GID for the
                    // role.
                    lstDataMgr_GID= new String[_JsonData.length()+1];
                    lstDataMgr_Name= new String[_JsonData.length()+1];
                    lstDataMgr_GID[iDataIndex]=_DefaultUserGID;
                    lstDataMgr_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }
            }
            else if(_class==2)
            {
                if(_DefaultUserGID.length()>0 && _DefaultUserName.length()>0)
                {
                    lstDataJL_GID= new String[_JsonData.length()+1];
                    lstDataJL_Name= new String[_JsonData.length()+1];
                    lstDataJL_GID[iDataIndex]=_DefaultUserGID;
                    lstDataJL_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }else {
                    lstDataJL_GID= new String[_JsonData.length()+1];
                    lstDataJL_Name= new String[_JsonData.length()+1];
                    lstDataJL_GID[iDataIndex]=_DefaultUserGID;
                    lstDataJL_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }
            }
            else if(_class==3)
            {
                if(_DefaultUserGID.length()>0 && _DefaultUserName.length()>0)
                {
                    lstDataCLY_GID= new String[_JsonData.length()+1];
                    lstDataCLY_Name= new String[_JsonData.length()+1];
                    lstDataCLY_GID[iDataIndex]=_DefaultUserGID;
                    lstDataCLY_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }else {
                    lstDataCLY_GID= new String[_JsonData.length()+1];
                    lstDataCLY_Name= new String[_JsonData.length()+1];
                    lstDataCLY_GID[iDataIndex]=_DefaultUserGID;
                    lstDataCLY_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }
            }
            else if(_class==4)
            {
                if(_DefaultUserGID.length()>0 && _DefaultUserName.length()>0)
                {
                    lstDataZLY_GID= new String[_JsonData.length()+1];
                    lstDataZLY_Name= new String[_JsonData.length()+1];
                    lstDataZLY_GID[iDataIndex]=_DefaultUserGID;
                    lstDataZLY_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }else {
                    lstDataZLY_GID= new String[_JsonData.length()+1];
                    lstDataZLY_Name= new String[_JsonData.length()+1];
                    lstDataZLY_GID[iDataIndex]=_DefaultUserGID;
                    lstDataZLY_Name[iDataIndex]=_DefaultUserName;
                    iDataIndex++;
                }
            }
            else
            {
                // Reached for a _class outside 1 to 4. The catch swallows it, and the method
                // returns false without touching any spinner.
                throw new Exception("参数错误");
            }

            for (int iRow=0;iRow<_JsonData.length();iRow++)
            {
                // getJSONObject throws if a row is not an object, and getString throws on a
                // missing GID or Name. Either aborts the whole role through the catch.
                JSONObject objData = (JSONObject) _JsonData.getJSONObject(iRow);
                // Rows are matched to the holder by GID, ignoring case, after trimming only the
                // row's value. Every matching row is skipped because the holder already sits in
                // slot 0, so duplicate holder rows all drop out while other duplicates are kept.
                if(_DefaultUserGID.equalsIgnoreCase(objData.getString("GID").trim()))
                {
                }else {
                    if(_class==1)
                    {
                        // The bound check keeps writes inside the array. Every row other than the
                        // holder's finds a slot.
                        if (iDataIndex<lstDataMgr_GID.length) {
                            lstDataMgr_GID[iDataIndex]=objData.getString("GID").trim();
                            lstDataMgr_Name[iDataIndex]=objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    }else if(_class==2) {
                        if (iDataIndex < lstDataJL_GID.length) {
                            lstDataJL_GID[iDataIndex] = objData.getString("GID").trim();
                            lstDataJL_Name[iDataIndex] = objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    }else if(_class==3){
                        if(iDataIndex<lstDataCLY_GID.length) {
                            lstDataCLY_GID[iDataIndex]=objData.getString("GID").trim();
                            lstDataCLY_Name[iDataIndex]=objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    }else if(_class==4)
                    {
                        if(iDataIndex<lstDataZLY_GID.length)
                        {
                            lstDataZLY_GID[iDataIndex]=objData.getString("GID").trim();
                            lstDataZLY_Name[iDataIndex]=objData.getString("Name").trim();
                            iDataIndex++;
                        }
                    }

                }
            }

            // Cuts off unused trailing slots so both arrays and the adapter have exactly
            // iDataIndex entries. Example: holder B among rows A, B, C starts with length 4, fills
            // 3 slots and is copied to [B, A, C]. Names and GIDs stay aligned because both were
            // written at the same indices.
            if(_class==1) {
                lstDataMgr_GID = Arrays.copyOf(lstDataMgr_GID, iDataIndex);
                lstDataMgr_Name = Arrays.copyOf(lstDataMgr_Name, iDataIndex);
                // Setting a new adapter moves the spinner's selection to position 0, so the
                // current holder is preselected.
                adaMethodMgr = new ArrayAdapter<String>(this,
                        R.layout.client_spinner , lstDataMgr_Name);
                adaMethodMgr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selMgrUser.setAdapter(adaMethodMgr);
            }else if(_class == 2){
                lstDataJL_GID = Arrays.copyOf(lstDataJL_GID, iDataIndex);
                lstDataJL_Name = Arrays.copyOf(lstDataJL_Name, iDataIndex);
                adaMethodJL = new ArrayAdapter<String>(this,
                        R.layout.client_spinner, lstDataJL_Name);
                adaMethodJL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selJLUser.setAdapter(adaMethodJL);
            }
            else if(_class == 3)
            {
                lstDataCLY_GID = Arrays.copyOf(lstDataCLY_GID, iDataIndex);
                lstDataCLY_Name = Arrays.copyOf(lstDataCLY_Name, iDataIndex);
                adaMethodCLY = new ArrayAdapter<String>(this,
                        R.layout.client_spinner, lstDataCLY_Name);
                adaMethodCLY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selCLYUser.setAdapter(adaMethodCLY);
            }
            else if(_class == 4)
            {
                lstDataZLY_GID = Arrays.copyOf(lstDataZLY_GID, iDataIndex);
                lstDataZLY_Name = Arrays.copyOf(lstDataZLY_Name, iDataIndex);
                adaMethodZLY = new ArrayAdapter<String>(this,
                        R.layout.client_spinner, lstDataZLY_Name);
                adaMethodZLY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selZLYUser.setAdapter(adaMethodZLY);
            }
            bln=true;
        }catch (Exception ex)
        {

        }
        return bln;
    }

    public boolean LoadDataUser_NoPopedom(int _class,String _DefaultUserGID,String _DefaultUserName)
    {
        // Gives one role a list that holds only its current holder, or no entries when the
        // holder's GID or name is empty, and binds it to that role's spinner. Example: ("g1",
        // "N1") gives one-item arrays. ("", "N1") gives empty arrays, so the spinner has no
        // selection, and Save sends an empty GID for that role.
        boolean bln = false;
        try {

            int iCount = 0;
            if(_DefaultUserGID.length()>0 && _DefaultUserName.length()>0)
            {
                iCount=1;
            }
            if(_class==1)
            {
                lstDataMgr_GID= new String[iCount];
                lstDataMgr_Name= new String[iCount];
            }else if(_class==2) {
                lstDataJL_GID= new String[iCount];
                lstDataJL_Name= new String[iCount];
            }else if(_class==3)
            {
                lstDataCLY_GID= new String[iCount];
                lstDataCLY_Name= new String[iCount];
            }else if(_class==4)
            {
                lstDataZLY_GID= new String[iCount];
                lstDataZLY_Name= new String[iCount];
            }else {
                // A _class outside 1 to 4 lands in the catch and returns false, with no arrays or
                // spinner changed.
                throw new Exception("参数错误");
            }
            if(iCount>0)
            {
                if(_class==1)
                {
                    lstDataMgr_GID[0]=_DefaultUserGID;
                    lstDataMgr_Name[0]=_DefaultUserName;
                }else if(_class==2) {
                    lstDataJL_GID[0]=_DefaultUserGID;
                    lstDataJL_Name[0]=_DefaultUserName;
                }else if(_class==3)
                {
                    lstDataCLY_GID[0]=_DefaultUserGID;
                    lstDataCLY_Name[0]=_DefaultUserName;
                }else if(_class==4)
                {
                    lstDataZLY_GID[0]=_DefaultUserGID;
                    lstDataZLY_Name[0]=_DefaultUserName;
                }
            }

            // The adapter is bound even when the arrays are empty, so the role's earlier list is
            // always replaced.
            if(_class==1) {
                adaMethodMgr = new ArrayAdapter<String>(this,
                        R.layout.client_spinner , lstDataMgr_Name);
                adaMethodMgr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selMgrUser.setAdapter(adaMethodMgr);
            }else if(_class == 2){
                adaMethodJL = new ArrayAdapter<String>(this,
                        R.layout.client_spinner, lstDataJL_Name);
                adaMethodJL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selJLUser.setAdapter(adaMethodJL);
            }else if(_class == 3)
            {
                adaMethodCLY = new ArrayAdapter<String>(this,
                        R.layout.client_spinner, lstDataCLY_Name);
                adaMethodCLY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selCLYUser.setAdapter(adaMethodCLY);
            }else if(_class == 4)
            {
                adaMethodZLY = new ArrayAdapter<String>(this,
                        R.layout.client_spinner, lstDataZLY_Name);
                adaMethodZLY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                selZLYUser.setAdapter(adaMethodZLY);
            }
            bln=true;
        }catch (Exception ex)
        {

        }
        return bln;
    }

    /**
     * Values captured by Save on the UI thread and read by Save_Runnable on its worker thread.
     * Only the GIDs are sent; the names just decide whether a GID is looked up.
     */
    String strSaveMgrUserGID = "";
    String strSaveMgrUserName = "";
    String strSaveJLUserGID = "";
    String strSaveJLUserName = "";
    String strSaveCLYUserGID = "";
    String strSaveCLYUserName = "";
    String strSaveZLYUserGID = "";
    String strSaveZLYUserName = "";
    /**
     * Also checked by the home and back handlers, which refuse to leave while it is set.
     */
    boolean blnSaving = false;
    /*保存*/
    private void Save()
    {
        // blnSaving blocks a second save while a confirmation or request is pending. It is cleared
        // on cancel, on backing out of the question, on validation failure and when the save
        // result arrives.
        if(blnSaving)
        {
            tUtils.showWaiting(context,"正在保存中...");
        }else {
            blnSaving = true;
            try {

                // Each GID is reset to empty first, so a role with no selection is sent as an
                // empty GID rather than a value left over from an earlier attempt.
                strSaveMgrUserGID = "";
                // getSelectedItem returns null when the spinner has no adapter or no items, and
                // that role then counts as unselected.
                if(selMgrUser!=null&&selMgrUser.getSelectedItem()!=null)
                {
                    strSaveMgrUserName = selMgrUser.getSelectedItem().toString();
                }else {
                    strSaveMgrUserName="";
                }

                strSaveJLUserGID = "";
                if(selJLUser!=null&&selJLUser.getSelectedItem()!=null)
                {
                    strSaveJLUserName = selJLUser.getSelectedItem().toString();
                }else {
                    strSaveJLUserName="";
                }

                strSaveCLYUserGID = "";
                if(selCLYUser!=null&&selCLYUser.getSelectedItem()!=null)
                {
                    strSaveCLYUserName = selCLYUser.getSelectedItem().toString();
                }else {
                    strSaveCLYUserName="";
                }

                strSaveZLYUserGID = "";
                if(selZLYUser!=null&&selZLYUser.getSelectedItem()!=null)
                {
                    strSaveZLYUserName = selZLYUser.getSelectedItem().toString();
                }else {
                    strSaveZLYUserName="";
                }


                if(strSaveMgrUserName.length()>0)
                {
                    // The GID is found at the spinner's selected position in the GID array. That
                    // position is only valid while the two arrays are built together in the same
                    // order.
                    int iMethodIndex = selMgrUser.getSelectedItemPosition();
                    // A position outside the GID array aborts the save with a role-specific
                    // message, and the catch below clears blnSaving.
                    if (iMethodIndex<0 || iMethodIndex>= lstDataMgr_GID.length) {
                        throw new Exception("项目经理错误");
                    }else {
                        // Example: a manager list of [B, A, C] with position 1 selected yields
                        // lstDataMgr_GID[1], which is A's GID.
                        strSaveMgrUserGID= lstDataMgr_GID[iMethodIndex];
                        if(strSaveMgrUserGID.length()==0)
                        {
                        }
                    }
                }

                // The same position-to-GID lookup runs for the other three roles, each with its
                // own error text.
                if(strSaveJLUserName.length()>0)
                {
                    int iMethodIndex = selJLUser.getSelectedItemPosition();
                    if (iMethodIndex<0 || iMethodIndex>= lstDataJL_GID.length) {
                        throw new Exception("监理错误");
                    }else {
                        strSaveJLUserGID= lstDataJL_GID[iMethodIndex];
                        if(strSaveJLUserGID.length()==0)
                        {
                        }
                    }
                }

                if(strSaveCLYUserName.length()>0)
                {
                    int iMethodIndex = selCLYUser.getSelectedItemPosition();
                    if (iMethodIndex<0 || iMethodIndex>= lstDataCLY_GID.length) {
                        throw new Exception("材料员错误");
                    }else {
                        strSaveCLYUserGID= lstDataCLY_GID[iMethodIndex];
                        if(strSaveCLYUserGID.length()==0)
                        {
                        }
                    }
                }

                if(strSaveZLYUserName.length()>0)
                {
                    int iMethodIndex = selZLYUser.getSelectedItemPosition();
                    if (iMethodIndex<0 || iMethodIndex>= lstDataZLY_GID.length) {
                        throw new Exception("资料员错误");
                    }else {
                        strSaveZLYUserGID= lstDataZLY_GID[iMethodIndex];
                        if(strSaveZLYUserGID.length()==0)
                        {
                        }
                    }
                }

                //==================保存===================================
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Nothing is sent until the user confirms, and blnSaving stays set while the
                // dialog is open and until Save_Handler runs.
                builder.setMessage("确定要指派吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The waiting notice appears before the request thread starts.
                        tUtils.showWaiting(context,"保存中...");
                        new Thread(Save_Runnable).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        blnSaving = false;
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        blnSaving = false;
                    }
                });
                builder.create().show();
                //==================保存===================================
            }catch (Exception ex)
            {
                // For a bad position, the message is the role-specific text thrown above.
                tUtils.showDialog(context,ex.getMessage().toString());
                blnSaving = false;
            }
        }
    }
    /*保存 线程*/
    Runnable Save_Runnable = new Runnable(){
        @Override
        public void run() {
            // Sends the four strSave GIDs captured by Save. As in the load runnable, failure and
            // error both post "-101".
            ApiPrj.SaveProjectZPList(context,GID,strSaveMgrUserGID,strSaveJLUserGID,strSaveCLYUserGID,strSaveZLYUserGID,
                    new ApiPrj.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            String strData = (String)data;
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value",strData);
                            msg.setData(dataBundle);
                            Save_Handler.sendMessage(msg);
                        }
                        @Override
                        public void onFailure(String message) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value","-101");
                            msg.setData(dataBundle);
                            Save_Handler.sendMessage(msg);
                        }
                        @Override
                        public void onError(Exception ex) {
                            Message msg = new Message();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("value", "-101");
                            msg.setData(dataBundle);
                            Save_Handler.sendMessage(msg);
                        }
                    });
        }
    };

    /*保存 结果*/
    Handler Save_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            try
            {
                // The flag is cleared before the reply is inspected, so any outcome, including a
                // parse failure, lets the user leave or save again.
                blnSaving = false;
                if("-1".equalsIgnoreCase(val)){
                    tUtils.showDialog(context,"请检查网络设置","数据请求失败");
                }else if(("-101".equalsIgnoreCase(val))){
                    tUtils.showDialog(context,"请检查网络设置");
                }
                else {
                    JSONTokener jsonParser = new JSONTokener(val );
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    int State = person.getInt("State");
                    String Msg = person.getString("Msg");
                    // On State 1 the screen returns to PrjProjectZPActivity with FromID and the
                    // project id, then finishes. Any other state shows Msg and keeps the user here
                    // with the selections unchanged.
                    if(State == 1) {
                        tUtils.showWaiting(context,"保存成功");
                        Intent intent = new Intent(PrjProjectZPInfoActivity.this,PrjProjectZPActivity.class);
                        intent.putExtra("FromID", FromID );
                        intent.putExtra("id", GID);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        tUtils.showDialog_Err(context,Msg);
                    }
                }
            }
            catch (Exception ex)
            {
                // Also shown when the reply is not a JSON object or lacks State or Msg.
                tUtils.showDialog_Err(context,"数据解析失败。");
            }
        }
    };
}
