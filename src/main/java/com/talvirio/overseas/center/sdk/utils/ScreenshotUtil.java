/*
 * Renders a layout that shows a guest account into an off-screen bitmap and writes it as an image
 * file under the external DCIM/Camera folder. It then asks the media scanner to index the file and
 * shows a toast. first_screenshot inflates the layout, fills in the account text and hands the
 * view to screenshot. screenshot calls getViewBitmap to measure, lay out and snapshot the view,
 * then saves and announces the file.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.overseas.center.sdk.bean.UserBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
  * @ClassName: ScreenshotUtil
  * @Description:游客首次截图
  *
 */
public class ScreenshotUtil {
	
	/**
	 * 游客第一次登陆截图
	 * @param activity
	 * @param guestUser
	 */
	public static void first_screenshot(Activity activity,UserBean guestUser){		
		try {
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Layout and view ids are looked up by name at run time through ResourceUtils. Any
			// failure in this block, such as a missing id or a null guestUser, is caught below and
			// only printed.
			int id = ResourceUtils.getLayoutId(activity, "xianyugame_guset_screenshot");
			View view = inflater.inflate(id, null);
			
			TextView account = (TextView) view.findViewById(ResourceUtils.getId(activity, "tv_ch_win_account"));
			account.setText(guestUser.getAccount());

			screenshot(activity, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	  * @Title: screenshot
	  * @Description: 截屏
	  * @param view
	  * @return void
	 */
	public static void screenshot(Activity activity,View view) {
	
		// The view has no parent, so getViewBitmap must measure and lay it out before anything is
		// drawn; otherwise it has no size.
		Bitmap bitmap = getViewBitmap(view);  
        Canvas canvas = new Canvas(bitmap);  
        view.draw(canvas);  
		//获取sd卡全局路径(路径后带着“/”)
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
		Logger.d("saveImageToGallery==" + path);

		File appDir = new File(path);
		//判断文件夹（该路径下的文件夹）是否存在，不存在就新建一个文件夹
		if (!appDir.exists()) {
			// mkdir creates only the final Camera folder and its result is not checked. A folder
			// that still does not exist shows up as FileNotFoundException when the file is opened.
			appDir.mkdir();
		}
		Logger.d("appDir=2=");

		//用当前的毫秒值作为图片名字
		String fileName = System.currentTimeMillis() + "xianyugame_view_screen.png";
		// The millisecond timestamp prefix keeps names distinct between saves: a save at
		// millisecond t is named t followed by the fixed suffix.
		File imageFile = new File(appDir, fileName);
		try {
			// On any open or write failure the method returns early, so no scan broadcast or toast
			// is sent.
			FileOutputStream fos = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		//通知系统图库更新
		Uri uri = Uri.fromFile(imageFile);
		// ACTION_MEDIA_SCANNER_SCAN_FILE lets the gallery pick up this one file without a full
		// rescan.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
				, uri));
		Toast.makeText(activity, ResourceUtils.getValueStringByResId(activity, "xianyugame_toast_save_screenshot_tip"), Toast.LENGTH_LONG)
		.show();	
	}
	/**
	 * 
	  * @Title: getViewBitmap
	  * @Description: View 类型转位图
	  * @param view
	  * @return
	  * @return Bitmap
	 */
    private static Bitmap getViewBitmap(View view) {  
        view.setDrawingCacheEnabled(true);  
        // UNSPECIFIED on both axes lets the view take its natural content size, and layout then
        // places it at the origin with exactly that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,  
                View.MeasureSpec.UNSPECIFIED));  
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
        view.buildDrawingCache();  
        // The drawing cache holds the image of the layout just built, and a bitmap created from it
        // is what the caller receives; drawing cache stays enabled on the view afterwards.
        Bitmap bitmap = view.getDrawingCache();  
     
        return Bitmap.createBitmap(bitmap);  
  
    }  
}
