package tmis.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.tmsg.app.R;

import org.json.JSONObject;

import tmis.utility.service.ApiBaseInfo;
import tmis.utility.service.ApiPrj;

/**
 * 材料进场记录: a new goods-approach record (id "", for the project PrjSelectActivity picked) or one of
 * the list to edit, submit or delete: type (GetAcType's list), goods, unit, spec, model, number and
 * price; 审核 opens PrjJCWfCheckActivity with the sum to approve where the user checks.
 */
public class PrjJCEditActivity extends PrjBillEditActivity {
	private Choice selType; //类型
	private EditText txtgoodsname, txtgoodsunit, txtgoodsspec, txtgoodsxx; //物品名称、单位、规格、型号
	private EditText txtgoodsnumber, txtgoodsprice; //数量、单价
	private int iModuleIsInOut = 0; //1可出入库 0不可出入库
	private String mSumPrice = ""; //金额（审核核定）
	private String mTypeGID, mTypeName, mGoods, mUnit, mSpec, mModel, mNumber, mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setForm(R.layout.activity_prj_project_jcd_edit, R.menu.menu_prj_project_jcd_edit);
		iModuleIsInOut = getIntent().getIntExtra("ModuleIsInOut", 0);
		selType = new Choice(R.id.selType);
		txtgoodsname = (EditText) findViewById(R.id.txtgoodsname);
		txtgoodsunit = (EditText) findViewById(R.id.txtgoodsunit);
		txtgoodsspec = (EditText) findViewById(R.id.txtgoodsspec);
		txtgoodsxx = (EditText) findViewById(R.id.txtgoodsxx);
		txtgoodsnumber = (EditText) findViewById(R.id.txtgoodsnumber);
		txtgoodsprice = (EditText) findViewById(R.id.txtgoodsprice);
		numeric(txtgoodsnumber);
		numeric(txtgoodsprice);
	}

	@Override
	protected Class<?> listClass() {
		return PrjJCListActivity.class;
	}

	@Override
	protected Class<?> checkClass() {
		return PrjJCWfCheckActivity.class;
	}

	@Override
	protected void putCheckExtras(Intent intent) {
		intent.putExtra("ModuleIsInOut", iModuleIsInOut);
		intent.putExtra("SQRMB", mSumPrice);
	}

	@Override
	protected void LoadBill(ApiPrj.ClientCallback callback) {
		ApiPrj.GetJCDInfo(context, GID, 0, WfStepGID, callback);
	}

	@Override
	protected void onBill(JSONObject person) throws Exception {
		PrjGID = person.getString("PrjGID");
		PrjName = person.getString("PrjName");
		selType.mDefaultGID = person.getString("FileTypeGID");
		txtgoodsname.setText(person.getString("GoodsName"));
		txtgoodsunit.setText(person.getString("GoodsUnit"));
		txtgoodsspec.setText(person.getString("GoodsSpec"));
		txtgoodsxx.setText(person.getString("GoodsModel"));
		txtgoodsnumber.setText(person.getString("Number"));
		txtgoodsprice.setText(person.getString("AvgPrice"));
		mSumPrice = person.getString("SumPrice");
	}

	//类型
	@Override
	protected void LoadInit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiBaseInfo.GetAcType(context, toInit(handler_Init));
			}
		}).start();
	}

	Handler handler_Init = new ReplyHandler(false) {
		@Override
		protected void onReply(JSONObject person) throws Exception {
			selType.load(person.getJSONArray("Rows_FileType"));
		}
	};

	/** Number and price must be numbers: SaveJCDBill multiplies them for the sum. */
	@Override
	protected void ReadSave() throws Exception {
		mTypeGID = selType.gid("请选择类型");
		mTypeName = selType.name();
		mGoods = txtgoodsname.getText().toString().trim();
		mUnit = txtgoodsunit.getText().toString().trim();
		mSpec = txtgoodsspec.getText().toString().trim();
		mModel = txtgoodsxx.getText().toString().trim();
		mNumber = txtgoodsnumber.getText().toString().trim();
		mPrice = txtgoodsprice.getText().toString().trim();
		if (mGoods.length() == 0) {
			throw new Exception("请输入物品名称");
		}
		if (tUtils.getStringToDouble(mNumber, 0) <= 0) {
			throw new Exception("请输入数量");
		}
		if (tUtils.getStringToDouble(mPrice, 0) <= 0) {
			throw new Exception("请输入单价");
		}
	}

	@Override
	protected void SaveBill(ApiPrj.ClientCallback callback) {
		String[] img = photos.strImageBuffer;
		String[] name = photos.strSaveFileName;
		ApiPrj.SaveJCDBill(context, GID, mTaskBillCode, mMero, mTypeGID, mTypeName, PrjGID,
				mGoods, mUnit, mSpec, mModel, mNumber, mPrice,
				img[0], img[1], img[2], img[3], img[4], img[5], name[0], name[1], name[2], name[3], name[4], name[5],
				iSaveIsSubmit, WfStepGID, callback);
	}

	@Override
	protected void DelBill(ApiPrj.ClientCallback callback) {
		ApiPrj.SaveJCD_Del(context, GID, WfStepGID, callback);
	}
}
