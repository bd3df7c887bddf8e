/*
 * An Activity that shows how to use DianJinPlatform: on creation it initializes the platform,
 * registers activation and offer-wall listeners that report through toasts, and adds a colored
 * rotating banner to the layout. Three buttons open the offer wall, fetch the balance into a text
 * view, and spend the amount typed in the edit box, each answer arriving through a listener
 * callback. The back key asks for confirmation before it finishes the Activity and kills the
 * process. onDestroy stops the platform service, which relies on initialize having run first in
 * onCreate.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinDemo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// initialize keeps this Activity as the platform's static context and starts
		// PackageChangedService; destroy() in onDestroy reads that context, so this call must come
		// before any platform teardown.
		DianJinPlatform.initialize( this, 1023, "YOUR_APP_KEY" );
		// The listener is handed on to PackageChangedBroadcastReceiver; APP_ACTIVATED_SUCESS (7)
		// shows the reward price, APP_ACTIVATED_ERROR (8) shows zero, and any other code shows an
		// error text.
		DianJinPlatform.setAppActivatedListener( new AppActivatedListener() {
			public void onAppActivatedResponse( int code, Float price ) {
				switch ( code ) {
					case DianJinPlatform.APP_ACTIVATED_SUCESS:
						Toast.makeText( DianJinDemo.this, "奖励M币:" + String.valueOf( price ), Toast.LENGTH_SHORT ).show();
						break;
					case DianJinPlatform.APP_ACTIVATED_ERROR:
						Toast.makeText( DianJinDemo.this, "奖励M币:0", Toast.LENGTH_SHORT ).show();
						break;
					default:
						Toast.makeText( DianJinDemo.this, "奖励M币:ERROR", Toast.LENGTH_SHORT ).show();
						break;
				}
			}			
		});
		// The layout must be set before the findViewById calls below, because they look up views
		// inside it.
		setContentView( R.layout.main );
		
		
		LinearLayout bannerLay = ( LinearLayout ) this.findViewById( R.id.id_bannerlayout );			
		BannerColorConfig colorConfig = new BannerColorConfig();
		colorConfig.setBackgroundColor( Color.BLUE );
		colorConfig.setDetailColor( Color.WHITE );
		colorConfig.setNameColor( Color.WHITE );
		colorConfig.setRewardColor( Color.WHITE );
		
		// The banner takes the blue-and-white color config built above and the push-left
		// animation, and is then placed inside the banner container from the layout.
		OfferBanner banner = new OfferBanner( this, 10000, OfferBanner.AnimationType.ANIMATION_PUSHLEFT, colorConfig );
		bannerLay.addView( banner );

		// Declared final so the anonymous click and response listeners below can capture it.
		final TextView showMsg = ( TextView )this.findViewById( R.id.id_tv );
		
		final Button start = ( Button )this.findViewById( R.id.id_start );
		start.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				// SENSOR lets the offer wall rotate with the device; showOfferWall sends the
				// enum's ordinal to OfferAppActivity.
				DianJinPlatform.showOfferWall( DianJinDemo.this, DianJinPlatform.Oriention.SENSOR );				
			}
		});

		
		// Stored on OfferAppActivity; state 1 (start) and 0 (destroy) each show a toast, and other
		// states are ignored.
		DianJinPlatform.setOfferWallStateListener( new OfferWallStateListener() {
			public void onOfferWallState( int stateCode ) {
				switch ( stateCode ) {
					case DianJinPlatform.DIANJIN_OFFERWALL_START:
						Toast.makeText( DianJinDemo.this, "推广墙开始", Toast.LENGTH_SHORT ).show();
						break;
					case DianJinPlatform.DIANJIN_OFFERWALL_DESTROY:
						Toast.makeText( DianJinDemo.this, "推广墙结束", Toast.LENGTH_SHORT ).show();
						break;
					default:
						break;
				}
			}
		});
		
		
		final Button balance = ( Button )this.findViewById( R.id.id_balance );
		balance.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				// Sends a GET_BALANCE request; DIANJIN_SUCCESS (0) writes the Float balance into
				// showMsg, DIANJIN_ERROR (-1) shows a failure toast, and any other code is shown
				// as it is.
				DianJinPlatform.getBalance( DianJinDemo.this, new WebServiceListener<Float>() {
					@Override
					public void onResponse( int code , Float result ) {
						switch ( code ) {
							case DianJinPlatform.DIANJIN_ERROR:
								Toast.makeText( DianJinDemo.this, "获取余额失败", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_SUCCESS:
								showMsg.setText( "当前余额：" + result );
								break;
							default:
								Toast.makeText( DianJinDemo.this, "未知错误，错误码为:" + code, Toast.LENGTH_SHORT ).show();
								break;
						}
					}
				});
			}
		});
		
		
		final EditText money = (EditText)this.findViewById( R.id.id_edit );
		
		final Button consume = (Button)this.findViewById( R.id.id_consume );
		consume.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				// String.valueOf turns the edit box's Editable into plain text, so the empty check
				// and parsing work on a String.
				String originMoneyData = String.valueOf( money.getText() );
				// Only a completely empty field is rejected here; every other text goes on to
				// parsing.
				if( originMoneyData.equals( "" ) ) {
					Toast.makeText( DianJinDemo.this, "消费金额或者消费act为空", Toast.LENGTH_SHORT ).show();
				} 	
				else {
					// For example, typing "2.5" gives moneyTotal 2.5f.
					float moneyTotal = Float.parseFloat( originMoneyData );
					
					// Each consumption error code from 6001 to 6006 maps to its own toast; on
					// DIANJIN_SUCCESS the Integer result is shown as the consume action number.
					DianJinPlatform.consume( DianJinDemo.this, moneyTotal, new WebServiceListener<Integer>() {
						@Override
						public void onResponse( int code , Integer result ) {
							switch ( code ) {
							case DianJinPlatform.DIANJIN_ERROR_REQUES_CONSUNE:
								Toast.makeText( DianJinDemo.this, "支付请求失败", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH:
								Toast.makeText( DianJinDemo.this, "余额不足", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_ERROR_ACCOUNT_NO_EXIST:
								Toast.makeText( DianJinDemo.this, "账号不存在", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_ERROR_ORDER_SERIAL_REPEAT:
								Toast.makeText( DianJinDemo.this, "订单号重复", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT:
								Toast.makeText( DianJinDemo.this, "一次性交易金额超过最大限定金额", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_RETURN_CONSUME_ID_NO_EXIST:
								Toast.makeText( DianJinDemo.this, "不存在该类型的消费动作ID", Toast.LENGTH_SHORT ).show();
								break;
							case DianJinPlatform.DIANJIN_SUCCESS:
								Toast.makeText( DianJinDemo.this, "消费成功消费动作号为:" + result , Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText( DianJinDemo.this, "未知错误，错误码为:" + code, Toast.LENGTH_SHORT ).show();
								break;
							}
						}
					});
				}	
			}
		});

	}

	
	 @Override 
     public boolean onKeyDown( int keyCode, KeyEvent event ) {    

		 switch (keyCode) {    
		 	// Back opens a dialog that cannot be dismissed by touching outside it.
		 	case KeyEvent.KEYCODE_BACK:  
			       //确认后结束Activity并终止进程。  
		 		   new AlertDialog.Builder( DianJinDemo.this )   
		 		   .setTitle( "点金Demo" )  
		 		   .setMessage( "是否确认退出点金Demo?" )  
		 		   .setCancelable( false )  
		 		   .setPositiveButton( "确定", new DialogInterface.OnClickListener() {  
		 			   public void onClick( DialogInterface dialog, int id ) {  
		 				   // finish() closes the Activity, and killProcess then ends the whole app
		 				   // process, including anything still running in it.
		 				   DianJinDemo.this.finish();   
		 				   android.os.Process.killProcess( android.os.Process.myPid() );       
		 			   }  
		 		   })  
		 		   .setNegativeButton( "取消", new DialogInterface.OnClickListener() {  
		 			   public void onClick( DialogInterface dialog, int id ) {  
		 				   // Cancel only closes the dialog; the Activity stays open.
		 				   dialog.cancel();  
		 			   }  
		 		   }).show();  

		 		   // Returning true consumes the back event, so the default back handling does not
		 		   // finish the Activity unless the user confirms.
		 		   return true;//return false，事件会传递，不响应。   
		 	}    

		 	// Keys other than back get the default Activity handling.
		 	return super.onKeyDown( keyCode, event );    
     }  	 
	
	 @Override
	 protected void onDestroy() {
		 // Stops the service that initialize started, before the Activity's own teardown runs.
		 DianJinPlatform.destroy();
		 super.onDestroy();
	 }
}
