/*
 * Shows an About page. The top bar gets a padded back button, a title and a hidden option control.
 * The page body shows the app's version and a button that opens CompanyUrlActivity.
 */
package com.prilanor.jingaobluetooth.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.base.BaseActivity;
import com.prilanor.jingaobluetooth.util.UIKit;

public class AboutUsActivity extends BaseActivity {
     private static final String TAG = AboutUsActivity.class.getSimpleName();
     private TextView mVersion = null;
     private Button mEnterCompanyUrl = null;
    
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // The page layout is set before initTopView and initPageView run, since both use views
          // from it.
          setPageView(R.layout.activity_about_us);

          initTopView();
          initPageView();
     }

     private void initTopView(){
          mBack.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
          mBack.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
          // 10 density-independent units converted to pixels; for example, a density of 2.0 gives
          // 20 px on each side.
          int padding = (int) (10 * UIKit.getScreenDensity());
          mBack.setPadding(padding, padding, padding, padding);
          mTitle.setText(R.string.about_us);
          mOption.setVisibility(View.GONE);
     }
     
     private void initPageView(){
          mVersion = (TextView) findViewById(R.id.version);
          mEnterCompanyUrl = (Button) findViewById(R.id.enter_company_url);
          
          mVersion.setText(getVersionNum());
          mEnterCompanyUrl.setOnClickListener(mOnClickListener);
     }
     
     private View.OnClickListener mOnClickListener = new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			// Only the company button is handled; any other view id does nothing.
 			switch (v.getId()) {
                 case R.id.enter_company_url:{
                      Intent intent = new Intent(AboutUsActivity.this, CompanyUrlActivity.class);
                      startActivity(intent);
                 }break;
 			default:
 				break;
 			}
 		}
 	};
     
     private String getVersionNum(){
          // Fallback text that is returned if the package lookup throws.
          String ret = "V1.0";
          //获取包的管理者
          PackageManager pm = getPackageManager();
          try {
               PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
               // The installed versionName gets a "V" prefix; for example, "1.2" becomes "V1.2".
               ret = "V" + packageInfo.versionName;
          } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
          } 
          
          return ret;
     }
}
