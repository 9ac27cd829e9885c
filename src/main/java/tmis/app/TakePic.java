/*
 * Starts the camera app so it writes a photo to the path given in the "picpath" extra, and hands
 * that file to the camera through the app's FileProvider with write permission. When the camera
 * returns, the screen finishes at once with RESULT_OK only if the camera reported success and the
 * file is non-empty.
 */
package tmis.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import tmis.utility.common.ActionActivity;

/**
 * 拍照: has the camera write a JPEG to the "picpath" extra and returns RESULT_OK once it is there.
 */
public class TakePic extends ActionActivity {
    private static final int TAKE_PICTURE = 1;
    private String picpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("拍照");
        picpath = getIntent().getStringExtra("picpath");
        // A non-null state means the screen was recreated while its camera request was still
        // pending, so starting the camera again would open a second one; picpath is still read
        // above for onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        try {
            File file = new File(picpath);
            // The camera needs the folder to exist before it can write the file there.
            file.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (ActivityNotFoundException ex) {
            tUtils.showWaiting(context, "无法启动相机");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File.length() is 0 for a missing file, so a camera that answers OK without writing
        // anything still gives RESULT_CANCELED.
        boolean blnTaken = resultCode == RESULT_OK && new File(picpath).length() > 0;
        setResult(blnTaken ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
