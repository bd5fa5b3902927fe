/*
 * Decodes Screen_1.png from cu.ALBUM_PATH, passes it through FastBlur with a value of 30 and shows
 * the blurred result in the back image view.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalsaria.tvlauncher.ui.FastBlur;
import com.dalsaria.tvlauncher.ui.cu;

public class FolderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder);
		ImageView back = (ImageView) findViewById(R.id.back);
		Bitmap bitmap = BitmapFactory.decodeFile(cu.ALBUM_PATH + "Screen_1.png");
		bitmap = FastBlur.doBlur(bitmap, 30, false);
		back.setImageBitmap(bitmap);
	}

}
