/*
 * Screen that sets activity_kaoqin as its content after the base onCreate; everything else comes
 * from TTBaseFragmentActivity.
 */
package tmis.zxerpapp;

import android.os.Bundle;

import com.brivazo.tt.ui.base.TTBaseFragmentActivity;
import com.tmsg.app.R;

public class kaoqin extends TTBaseFragmentActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoqin);
	}

}
