// Stand-in for the album/gallery picker library: shows one picked picture ("ID") and lets the
// user delete it or, with "yzview", let the owner view it.
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.photo.util.Bimp;
import com.king.photo.util.PublicWay;

/**
 * Shows the Bimp picture at index "ID" and finishes at once when that index is out of range. With
 * "yzview" set to "yes", a checkbox writes "1" or "0" into tempYzChoice at that index. Delete
 * calls Bimp.remove, which keeps the lists in step, and then finishes.
 */
public class GalleryActivity extends Activity {
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicWay.activityList.add(this);
        index = getIntent().getIntExtra("ID", 0);
        if (index < 0 || index >= Bimp.tempSelectBitmap.size()) {
            finish();
            return;
        }
        setTitle((index + 1) + "/" + Bimp.tempSelectBitmap.size());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if ("yes".equals(getIntent().getStringExtra("yzview"))) {
            CheckBox ownerView = new CheckBox(this);
            ownerView.setText("业主可见");
            ownerView.setChecked("1".equals(Bimp.tempYzChoice.get(index)));
            ownerView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Bimp.tempYzChoice.set(index, isChecked ? "1" : "0");
                }
            });
            root.addView(ownerView);
        }
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bimp.remove(index);
                finish();
            }
        });
        root.addView(delete);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        PublicWay.activityList.remove(this);
        super.onDestroy();
    }
}
