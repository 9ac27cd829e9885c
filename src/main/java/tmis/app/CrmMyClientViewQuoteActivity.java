/*
 * Loads a project's quote rows and shows them as a list. onCreate shows one placeholder row, then
 * starts a thread that calls ApiCrm.GetCrmMyClientQuoteInfo. The callback packs the reply text, or
 * the "-101" code on failure, into a Message under "value". The handler parses that Message on its
 * looper and passes the Rows array to LoadData, which rebuilds five parallel arrays and swaps in a
 * new ListViewAdapter. The Back key and Home/Up both open a screen picked by the fromwhere extra
 * and pass PrjGID, FromID and TabIndex back to it before finishing.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tmsg.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tmis.utility.common.ActionActivity;
import tmis.utility.service.ApiCrm;

public class CrmMyClientViewQuoteActivity extends ActionActivity {

    /**
     * Gets a new adapter on every successful LoadData call instead of having its existing one
     * updated.
     */
    ListView listView;

    /**
     * This and FromID are only read from the intent and sent back on navigation; nothing here
     * changes them.
     */
    private int iCurrentTabIndex = 0;
    private int FromID = 0;
    private String PrjGID = "";
    private String PrjName = "";
    private String PGID = "";
    private String PName = "";
    private String fromwhere = "";

    /**
     * These five arrays are parallel, with index i across all of them describing row i. They must
     * stay the same length, because the adapter sizes itself from the GID array and indexes the
     * others by the same position. At start they hold the single placeholder row.
     */
    String[] lstItemGID = new String[]{""};
    String[] lstItemTitle = new String[]{"数据加载中..."};
    String[] lstItemText = new String[]{""};
    String[] lstItemText2 = new String[]{""};
    /**
     * The value "1" picks the tmis_new_24x24_01 image and any other value picks "no". LoadData
     * always writes "0".
     */
    String[] lstItemImg = new String[]{""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_my_client_view_quote);

        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra. Only fromwhere is defaulted below, so a
        // missing PName or PrjName shows as "null" in the title.
        PGID = intent.getStringExtra("PGID");
        PName = intent.getStringExtra("PName");
        fromwhere = intent.getStringExtra("fromwhere");

        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");
        FromID = intent.getIntExtra("FromID", 0);
        iCurrentTabIndex = intent.getIntExtra("TabIndex", 0);

        // fromwhere.equals is called during navigation and inside LoadData, so a null here would
        // throw there.
        fromwhere = fromwhere == null ? "" : fromwhere;

        this.setTitle(PName + " - " + PrjName);

        listView = (ListView) findViewById(R.id.listView1);
        LoadInit();
        // Shows the placeholder row at once, before the fetch finishes and LoadData replaces the
        // adapter.
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg));
        listView.setOnItemClickListener(new ItemClickListener());

        // Runs the network call off the main thread; its result comes back only through handler.
        Thread thread = new Thread(runnable);
        thread.start();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
        } else if (id == android.R.id.home) {
            // The value "fromprjquery" leads to PrjMyProjectQueryViewActivity. Any other value,
            // including the empty default, leads to CrmMyClientViewActivity. onKeyDown repeats
            // this logic, so change both together.
            Intent intent = null;
            if (fromwhere.equals("fromprjquery")) {
                intent = new Intent(CrmMyClientViewQuoteActivity.this, PrjMyProjectQueryViewActivity.class);
            } else {
                intent = new Intent(CrmMyClientViewQuoteActivity.this, CrmMyClientViewActivity.class);
            }
            if (intent != null) {
                // PrjGID goes out under the key "id", not "PrjGID".
                intent.putExtra("id", PrjGID);
                intent.putExtra("FromID", FromID);
                intent.putExtra("TabIndex", iCurrentTabIndex);
                startActivity(intent);
                // Finishing removes this screen, so it does not stay on the back stack under the
                // screen just started.
                finish();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the down action of Back is handled. Returning true consumes it, so the default Back
        // behaviour does not also run, and every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = null;
            if (fromwhere.equals("fromprjquery")) {
                intent = new Intent(CrmMyClientViewQuoteActivity.this, PrjMyProjectQueryViewActivity.class);
            } else {
                intent = new Intent(CrmMyClientViewQuoteActivity.this, CrmMyClientViewActivity.class);
            }
            if (intent != null) {
                intent.putExtra("id", PrjGID);
                intent.putExtra("FromID", FromID);
                intent.putExtra("TabIndex", iCurrentTabIndex);
                startActivity(intent);
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    private void LoadInit() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, and activity
     * fields are initialised during construction. The LoadData call below rebuilds the list and
     * its adapter from inside this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The value is either the raw reply text or a sentinel. "-1" and "-101" each show a
            // dialog and return before any parsing.
            String val = bundle.getString("value");

            try {
                if ("-1".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置", "数据请求失败");
                    return;
                }

                if ("-101".equalsIgnoreCase(val)) {
                    tUtils.showDialog(context, "请检查网络设置");
                    return;
                }

                // nextValue returns the first JSON value in the text. If the reply is an array or
                // a bare string, the cast throws, and the outer catch reports a parse failure.
                JSONTokener jsonParser = new JSONTokener(val);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                // getInt and getString throw when State or Msg is missing, which also ends in the
                // outer catch. Any State other than 1 shows the server's Msg.
                int State = person.getInt("State");
                String Msg = person.getString("Msg");

                if (State == 1) {
                    // A missing Rows key is swallowed and leaves jsonData null. LoadData then
                    // treats that like an empty array and shows the no-data row instead of an
                    // error.
                    JSONArray jsonData = null;
                    try {
                        jsonData = person.getJSONArray("Rows");
                    } catch (Exception ex) {
                    }

                    if (!LoadData(jsonData)) {
                        tUtils.showDialog_Err(context, "数据解析失败。");
                    }
                } else {
                    tUtils.showDialog_Err(context, Msg);
                }
            } catch (Exception e) {
                tUtils.showDialog_Err(context, "数据解析失败。");
            }
        }
    };

    /**
     * Both onFailure and onError send "-101", so the user sees the same network dialog for either
     * one. sendMessage queues each result to the handler's looper from whichever thread runs the
     * callback.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ApiCrm.GetCrmMyClientQuoteInfo(CrmMyClientViewQuoteActivity.this.context, PrjGID, "", PGID,
                    new ApiCrm.ClientCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Expects the success payload to be the reply text as a String; any
                            // other type throws ClassCastException here.
                            String new_val = (String) data;
                            Message m = new Message();
                            Bundle b = new Bundle();
                            b.putString("value", new_val);
                            m.setData(b);
                            handler.sendMessage(m);
                        }

                        @Override
                        public void onFailure(String message) {
                            Message m = new Message();
                            Bundle b = new Bundle();
                            b.putString("value", "-101");
                            m.setData(b);
                            handler.sendMessage(m);
                        }

                        @Override
                        public void onError(Exception e) {
                            Message m = new Message();
                            Bundle b = new Bundle();
                            b.putString("value", "-101");
                            m.setData(b);
                            handler.sendMessage(m);
                        }
                    });
        }
    };


    /**
     * Returns true once a new adapter is set and false if any step throws. A null or empty array
     * gives one row with an empty GID, the no-data title and empty texts. Otherwise each JSON row
     * becomes one list row with its trimmed GID, Name, a quantity line and Txt.
     */
    private boolean LoadData(JSONArray _JsonData) {
        boolean result = false;
        try {

            if (_JsonData == null || _JsonData.length() == 0) {
                lstItemGID = new String[1];
                lstItemTitle = new String[1];
                lstItemText = new String[1];
                lstItemText2 = new String[1];
                lstItemImg = new String[1];
                lstItemGID[0] = "";
                lstItemTitle[0] = "[暂无数据]";
                lstItemText[0] = "";
                lstItemText2[0] = "";
                lstItemImg[0] = "";
            } else {
                String[] newGID = new String[_JsonData.length()];
                String[] newTitle = new String[_JsonData.length()];
                String[] newText = new String[_JsonData.length()];
                String[] newText2 = new String[_JsonData.length()];
                String[] newImg = new String[_JsonData.length()];
                for (int iRow = 0; iRow < _JsonData.length(); iRow++) {
                    JSONObject objData = _JsonData.getJSONObject(iRow);

                    // getString throws when a key is missing, which lands in the catch below; the
                    // partly filled local arrays are then discarded, and the adapter is not replaced,
                    // so the list keeps its previous content and LoadData returns false.
                    String strDataGID = objData.getString("GID").trim();
                    String strTitle = objData.getString("Name").trim();
                    // SumPrice is read for every row, so the key must be present even on the
                    // fromprjquery path, which does not display it.
                    String strSumPrice = objData.getString("SumPrice").trim();
                    String strText = "";
                    // The fromprjquery path shows only Number. Any other origin also shows
                    // AvgPrice and SumPrice; for example Number "3", AvgPrice "10" and SumPrice
                    // "30" give "数量：3    单价：10    金额：30".
                    if (fromwhere.equals("fromprjquery")) {
                        strText = "数量：" + objData.getString("Number").trim();
                    } else {
                        strText = "数量：" + objData.getString("Number").trim() + "    单价：" + objData.getString("AvgPrice").trim() + "    金额：" + strSumPrice;
                    }
                    String strText2 = objData.getString("Txt").trim();

                    newGID[iRow] = strDataGID;
                    newTitle[iRow] = strTitle;
                    newText[iRow] = strText;
                    newText2[iRow] = strText2;
                    newImg[iRow] = "0";

                }
                // All five fields are assigned together only after every row has parsed, so they
                // stay the same length.
                lstItemGID = newGID;
                lstItemTitle = newTitle;
                lstItemText = newText;
                lstItemText2 = newText2;
                lstItemImg = newImg;
            }

            // A new adapter is needed because ListViewAdapter builds its row views once, in its
            // constructor.
            listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg));
            listView.setOnItemClickListener(new ItemClickListener());

            result = true;
        } catch (Exception ex) {
        }
        return result;
    }


    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {

        }

    }


    /**
     * The constructor inflates one view per row into itemViews, and getCount and getItem read that
     * array. getView, however, reads the activity's lstItem arrays by position. The adapter
     * therefore relies on those fields holding the same arrays that were passed in, which is true
     * for both places that create it.
     */
    public class ListViewAdapter extends BaseAdapter {

        View[] itemViews;

        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemImg) {
            // The row count comes from itemGID.length. Any other array shorter than that throws
            // ArrayIndexOutOfBoundsException here.
            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; ++i) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemImg[i]);
            }
        }

        public int getCount() {
            return itemViews.length;
        }

        public View getItem(int position) {
            return itemViews[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the shared row layout with no parent, fills the four text views and picks the
         * image by the same "1" rule that getView uses.
         */
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strImg) {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.activity_oa_article_temple, null);

            TextView txtGID = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemGID);
            txtGID.setText(strGID);

            TextView title = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemTitle);
            title.setText(strTitle);

            TextView text = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText2);
            text2.setText(strText2);

            ImageView image = (ImageView) itemView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
            if (strImg.equals("1")) {
                image.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        /**
         * When convertView is null it inflates the row layout and stores the five child views in a
         * ViewHolder tag. A recycled view reuses that tag, so findViewById runs only once per
         * view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_oa_article_temple, null);
                holder = new ViewHolder();
                holder.data_list_no_img_itemGID = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemGID);
                holder.data_list_no_img_itemTitle = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemTitle);
                holder.data_list_no_img_itemText = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemText);
                holder.data_list_no_img_itemText2 = (TextView) convertView.findViewById(R.id.activity_oa_article_temple_itemText2);
                holder.data_list_no_img_itemImgStar = (ImageView) convertView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            if (lstItemImg[position].equals("1")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }

            return convertView;
        }

        /**
         * Holds one row's child views so a recycled row can be refilled without looking its
         * children up again.
         */
        class ViewHolder {
            TextView data_list_no_img_itemGID;
            TextView data_list_no_img_itemTitle;
            TextView data_list_no_img_itemText;
            TextView data_list_no_img_itemText2;
            ImageView data_list_no_img_itemImgStar;
        }
    }
}
