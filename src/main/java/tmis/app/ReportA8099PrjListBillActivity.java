/*
 * Shows a one-entry menu for a project that was picked on the previous screen, and sends the user
 * on to a bill list or back to the project list. onCreate reads the menu and project identifiers
 * from the launching intent, fills the parallel item arrays in LoadInit, and only then builds the
 * adapter from them. Tapping a row reads that row's hidden GID text to choose where to go. Every
 * route out of the screen passes the same four identifiers forward and then finishes this
 * activity.
 */
package tmis.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import tmis.utility.common.ActionActivity;

public class ReportA8099PrjListBillActivity extends ActionActivity {

    /**
     * Menu and project identifiers from the launching intent, kept so they can be handed to
     * whichever screen opens next.
     */
    private String MenuCode = "";
    private String MenuName = "";

    private String PrjGID = "";
    private String PrjName = "";

    /**
     * Five parallel arrays that share the same index. Entry i of each describes row i, so all five
     * must keep the same length.
     */
    ListView listView;
    String[] lstItemGID = {""};
    String[] lstItemTitle = {"数据加载中..."};
    String[] lstItemText = {""};
    String[] lstItemText2 = {""};
    String[] lstItemImg = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_a8099_prj_list_bill);

        // A missing extra gives null, and string concatenation then puts "null" in the title.
        Intent intent = getIntent();
        MenuCode = intent.getStringExtra("MenuCode");
        MenuName = intent.getStringExtra("MenuName");
        PrjGID = intent.getStringExtra("PrjGID");
        PrjName = intent.getStringExtra("PrjName");

        setTitle(PrjName + " - " + MenuName);

        listView = (ListView) findViewById(R.id.listView1);
        // Must run before the adapter is built, because the adapter constructor sizes its views
        // from lstItemGID and getView reads these fields by position.
        LoadInit();
        listView.setAdapter(new ListViewAdapter(lstItemGID, lstItemTitle, lstItemText, lstItemText2, lstItemImg));
        listView.setOnItemClickListener(new ItemClickListener());

    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The action-bar home button and the back key both rebuild the intent for
        // ReportA8099PrjListActivity with the same four extras. Keep the two blocks in step.
        if (id == android.R.id.home) {
            Intent intent = new Intent(ReportA8099PrjListBillActivity.this, ReportA8099PrjListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            startActivity(intent);
            // Finishing after startActivity removes this screen from the back stack, so returning
            // from the list does not land here again.
            ReportA8099PrjListBillActivity.this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matching only ACTION_DOWN handles each back press once. Returning true stops the default
        // back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(ReportA8099PrjListBillActivity.this, ReportA8099PrjListActivity.class);
            intent.putExtra("MenuCode", MenuCode);
            intent.putExtra("MenuName", MenuName);
            intent.putExtra("PrjGID", PrjGID);
            intent.putExtra("PrjName", PrjName);
            startActivity(intent);
            ReportA8099PrjListBillActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills a single row. The GID "G3502" must match the constant checked in ItemClickListener, or
     * tapping the row takes the else branch.
     */
    private void LoadInit() {

        final int iMaxCount = 1;

        lstItemGID = new String[iMaxCount];
        lstItemTitle = new String[iMaxCount];
        lstItemText = new String[iMaxCount];
        lstItemText2 = new String[iMaxCount];
        lstItemImg = new String[iMaxCount];

        int iIndex = 0;
        lstItemGID[iIndex] = "G3502";
        lstItemTitle[iIndex] = "工程问题清单";
        lstItemText[iIndex] = "";
        lstItemText2[iIndex] = "";
        lstItemImg[iIndex] = "";

    }

    /**
     * Finds out which row was tapped from the text in its hidden GID view, not from position or
     * id. Any row layout therefore needs a view with the itemGID id.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            TextView txtGID = (TextView) view.findViewById(R.id.activity_oa_article_temple_itemGID);
            TextView txtTitle = (TextView) view.findViewById(R.id.activity_oa_article_temple_itemTitle);

            String strGID = txtGID.getText().toString();
            String strTitle = txtTitle.getText().toString();

            // A row with an empty GID does nothing when tapped.
            if (strGID.length() > 0) {

                // The match ignores case, so "g3502" would also open the bill list.
                if (strGID.equalsIgnoreCase("G3502")) {

                    Intent intent = new Intent(ReportA8099PrjListBillActivity.this, ReportA8099PrjListBillListActivity.class);
                    intent.putExtra("MenuCode", MenuCode);
                    intent.putExtra("MenuName", MenuName);
                    intent.putExtra("PrjGID", PrjGID);
                    intent.putExtra("PrjName", PrjName);
                    // The bill type is taken from the tapped row's own GID and title texts, as
                    // well as the project identifiers.
                    intent.putExtra("BillTypeGID", strGID);
                    intent.putExtra("BillTypeName", strTitle);
                    ReportA8099PrjListBillActivity.this.startActivity(intent);
                    ReportA8099PrjListBillActivity.this.finish();

                } else {
                    // Any other non-empty GID goes to tUtils.showDialog_NoOpen instead of starting
                    // an activity.
                    tUtils.showDialog_NoOpen(context);
                }
            }
        }
    }

    public class ListViewAdapter extends BaseAdapter {

        /**
         * One view built ahead of time per entry. getCount and getItem read from this array, while
         * getView builds its rows from the activity's arrays.
         */
        View[] itemViews;

        /**
         * Assumes all five arrays are at least as long as itemGID. A shorter one throws
         * ArrayIndexOutOfBoundsException here.
         */
        public ListViewAdapter(String[] itemGID, String[] itemTitle, String[] itemText, String[] itemText2, String[] itemImg) {

            itemViews = new View[itemGID.length];
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i] = makeItemView(itemGID[i], itemTitle[i], itemText[i], itemText2[i], itemImg[i]);
            }
        }

        // 覆盖android.widget.Adapter中的方法，以获取Item的个数
        @Override
        public int getCount() {
            return itemViews.length;
        }

        // 覆盖android.widget.Adapter中的方法，以获取具体的Item
        @Override
        public View getItem(int position) {
            return itemViews[position];
        }

        // 覆盖android.widget.Adapter中的方法，以获取Item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 创建Item的方法
        private View makeItemView(String strGID, String strTitle, String strText, String strText2, String strImg) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 使用布局文件activity_oa_article_temple.xml作为Item的布局
            View itemView = inflater.inflate(R.layout.activity_oa_article_temple, null);

            // 设置GID
            TextView txtGID = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemGID);
            txtGID.setText(strGID);

            // 设置名字
            TextView title = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemTitle);
            title.setText(strTitle);

            // 设置描述
            TextView text = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText);
            text.setText(strText);

            TextView text2 = (TextView) itemView.findViewById(R.id.activity_oa_article_temple_itemText2);
            text2.setText(strText2);

            ImageView image = (ImageView) itemView.findViewById(R.id.activity_oa_article_temple_itemImgStar);
            // A flag of exactly "1" selects the tmis_new_24x24_01 image, and any other value
            // selects "no". A null flag would throw here.
            if (strImg.equals("1")) {
                image.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
            } else {
                image.setImageResource(tUtils.getImageId("no"));
            }

            return itemView;
        }

        /**
         * Reuses the recycled convertView when the list supplies one, so the layout is only
         * inflated for new rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;

            // On first inflation the child views are looked up once and stored in the tag, so a
            // recycled view skips those findViewById calls.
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

            // Reads the activity's current arrays by position. This works because getCount's
            // length came from the same arrays when LoadInit had filled them.
            holder.data_list_no_img_itemGID.setText(lstItemGID[position]);
            holder.data_list_no_img_itemTitle.setText(lstItemTitle[position]);
            holder.data_list_no_img_itemText.setText(lstItemText[position]);
            holder.data_list_no_img_itemText2.setText(lstItemText2[position]);

            // Uses the same "1" flag rule as makeItemView, so a row looks the same whichever path
            // drew it.
            if (lstItemImg[position].equals("1")) {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("tmis_new_24x24_01"));
            } else {
                holder.data_list_no_img_itemImgStar.setImageResource(tUtils.getImageId("no"));
            }
            return convertView;
        }

        /**
         * Holds a row's child views so a recycled row can be filled without searching for them
         * again.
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
