/*
 * Offers three payment buttons whose click handlers differ only in payChannelType. A click checks
 * for a connected network, shows a spinner, fills the shared preSignMessageUtil with a fixed order
 * stamped with the current time, and starts PayTask. PayTask posts the generated pre-sign message
 * to a payment server on a worker thread. Back on the UI thread it joins the message and the reply
 * and hands them to IpaynowPlugin.pay. The plugin reports back through onIpaynowTransResult, which
 * shows the outcome as a toast.
 */
package com.garletor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garletor.utils.HttpUtil;
import com.garletor.utils.ResourceUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.MerchantTools;
import com.ipaynow.plugin.utils.PreSignMessageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayActivity extends Activity implements ReceivePayResult{

	private Button weixinButton;
	private Button qqButton;
	private Button bankButton;
	/**
	 * Static, so one reference is shared by every instance; onPostExecute dismisses whichever
	 * dialog was created last.
	 */
	static ProgressDialog progressDialog=null;
	/**
	 * One builder is reused by all three buttons and read again by PayTask, so its fields always
	 * hold the values from the most recent click.
	 */
	PreSignMessageUtil preSignMessageUtil = new PreSignMessageUtil();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "bsj_other_pay"));
		
		// The plugin is initialised with this activity before any button can start a payment that
		// ends in pay().
		IpaynowPlugin.getInstance().init(this);
		weixinButton = (Button)this.findViewById(ResourceUtils.getIdId(this, "bsj_btn_Weixin"));
		weixinButton.setOnClickListener(new Button.OnClickListener() {
			public final void onClick(View v) {
				ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo=manager.getActiveNetworkInfo();
				boolean net_flag = true;
				// getActiveNetworkInfo returns null when there is no default network. In that
				// case, or when the network is not connected, the handler shows a toast and starts
				// nothing.
				if(networkInfo == null || !networkInfo.isConnected()){
					net_flag = false;
					Toast.makeText(PayActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
				}
				if(net_flag){
					progressDialog=new ProgressDialog(PayActivity.this);
					progressDialog.setTitle("进度提示");
					progressDialog.setMessage("支付安全环境扫描");
					// Not cancelable, so the only thing that removes it is the dismiss in
					// onPostExecute.
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
					progressDialog.show();
					preSignMessageUtil.appId = "YOUR_APP_ID";
					// The yyyyMMddHHmmss pattern gives a 14-digit string that serves as both the
					// start time and the order number, so two clicks within the same second
					// produce the same order number.
					preSignMessageUtil.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date());
					preSignMessageUtil.mhtOrderNo = preSignMessageUtil.mhtOrderStartTime;
					preSignMessageUtil.mhtOrderName = "鼠标";
					preSignMessageUtil.mhtOrderType = "01";
					preSignMessageUtil.mhtCurrencyType = "156";
					preSignMessageUtil.mhtOrderAmt = "10";
					preSignMessageUtil.mhtOrderDetail = "关于支付的演示";
					preSignMessageUtil.mhtOrderTimeOut = "3600";
					preSignMessageUtil.notifyUrl = "http://localhost:10802/";
					preSignMessageUtil.mhtCharset = "UTF-8";
					preSignMessageUtil.mhtReserved = "test";
					preSignMessageUtil.consumerId = "456123";
					preSignMessageUtil.consumerName = "testuser";
					preSignMessageUtil.payChannelType = "13" ;	
					new PayTask().execute(preSignMessageUtil.generatePreSignMessage());
				}
				
			}
		});
		qqButton = (Button)this.findViewById(ResourceUtils.getIdId(this, "bsj_btn_qq"));
		qqButton.setOnClickListener(new Button.OnClickListener() {
			public final void onClick(View v) {
				ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo=manager.getActiveNetworkInfo();
				boolean net_flag = true;
				if(networkInfo == null || !networkInfo.isConnected()){
					net_flag = false;
					Toast.makeText(PayActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
				}
				if(net_flag){
					progressDialog=new ProgressDialog(PayActivity.this);
					progressDialog.setTitle("进度提示");
					progressDialog.setMessage("支付安全环境扫描");
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
					progressDialog.show();
					preSignMessageUtil.appId = "YOUR_APP_ID";
					preSignMessageUtil.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date());
					preSignMessageUtil.mhtOrderNo = preSignMessageUtil.mhtOrderStartTime;
					preSignMessageUtil.mhtOrderName = "鼠标";
					preSignMessageUtil.mhtOrderType = "01";
					preSignMessageUtil.mhtCurrencyType = "156";
					preSignMessageUtil.mhtOrderAmt = "10";
					preSignMessageUtil.mhtOrderDetail = "关于支付的演示";
					preSignMessageUtil.mhtOrderTimeOut = "3600";
					preSignMessageUtil.notifyUrl = "http://localhost:10802/";
					preSignMessageUtil.mhtCharset = "UTF-8";
					preSignMessageUtil.mhtReserved = "test";
					preSignMessageUtil.consumerId = "456123";
					preSignMessageUtil.consumerName = "testuser";
					// Only this value differs between the three click handlers: 13, 25 and 11.
					preSignMessageUtil.payChannelType = "25" ;	
					new PayTask().execute(preSignMessageUtil.generatePreSignMessage());
				}
			}
		});
		bankButton = (Button)this.findViewById(ResourceUtils.getIdId(this, "bsj_btn_bank"));
		bankButton.setOnClickListener(new Button.OnClickListener() {
			public final void onClick(View v) {
				ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo=manager.getActiveNetworkInfo();
				boolean net_flag = true;
				if(networkInfo == null || !networkInfo.isConnected()){
					net_flag = false;
					Toast.makeText(PayActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
				}
				if(net_flag){
					progressDialog=new ProgressDialog(PayActivity.this);
					progressDialog.setTitle("进度提示");
					progressDialog.setMessage("支付安全环境扫描");
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
					progressDialog.show();
					preSignMessageUtil.appId = "YOUR_APP_ID";
					preSignMessageUtil.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date());
					preSignMessageUtil.mhtOrderNo = preSignMessageUtil.mhtOrderStartTime;
					preSignMessageUtil.mhtOrderName = "鼠标";
					preSignMessageUtil.mhtOrderType = "01";
					preSignMessageUtil.mhtCurrencyType = "156";
					preSignMessageUtil.mhtOrderAmt = "10";
					preSignMessageUtil.mhtOrderDetail = "关于支付的演示";
					preSignMessageUtil.mhtOrderTimeOut = "3600";
					preSignMessageUtil.notifyUrl = "http://localhost:10802/";
					preSignMessageUtil.mhtCharset = "UTF-8";
					preSignMessageUtil.mhtReserved = "test";
					preSignMessageUtil.consumerId = "456123";
					preSignMessageUtil.consumerName = "testuser";
					preSignMessageUtil.payChannelType = "11" ;	
					new PayTask().execute(preSignMessageUtil.generatePreSignMessage());
				}
			}
		});
	}
	/**
	 * doInBackground runs off the UI thread and onPostExecute runs on it, so the network request
	 * stays off the UI thread while the dialog and plugin calls stay on it.
	 */
	public final class PayTask extends AsyncTask<String, Object, Object> {

		protected final Object doInBackground(String... unused) {
			// The message is generated from the shared preSignMessageUtil fields when the task
			// runs, so it reflects the latest click.
			String preAuthOrderMessage = preSignMessageUtil.generatePreSignMessage();
			
			String url = "https://posp.ipaynow.cn/ZyPluginPaymentTest_PAY/api/pay2.php";
			// The message is passed through MerchantTools.urlEncode and sent as the paydata form
			// field.
			String body = "paydata="+ MerchantTools.urlEncode(preAuthOrderMessage);
			String res = HttpUtil.post(url,body);
			
			// The plugin receives one string: the pre-sign message, an ampersand, then the server
			// reply exactly as HttpUtil.post returned it.
			return preAuthOrderMessage + "&" + res;
		}

		protected final void onPostExecute(Object result) {
			
			String tn = (String)result;
			// The spinner is dismissed before pay is called, so it is gone before the plugin takes
			// over.
			progressDialog.dismiss();
			// Registering this activity as the receiver routes the payment outcome to
			// onIpaynowTransResult.
			IpaynowPlugin.getInstance()
						 .setCallResultReceiver(PayActivity.this)
						 .pay(tn);
						 
		}
	}
	@Override
	public void onIpaynowTransResult(ResponseParams responseParams){
		
		// respCode picks the text: "00" is success, "02" is cancel, "01" is failure with errorCode
		// and respMsg, and "03" is unknown with respMsg. Any other code shows the raw respCode and
		// respMsg.
		String respCode = responseParams.respCode;
		String errorCode = responseParams.errorCode;
		String respMsg = responseParams.respMsg;
		// Starts as an empty string; every branch below replaces it.
		String pay_message = new StringBuilder().toString();
		if(respCode.equals("00")){
			pay_message = (new StringBuilder()).append("交易状态:成功").toString();
		}else if(respCode.equals("02")){
			pay_message = (new StringBuilder()).append("交易状态:取消").toString();
		}else if(respCode.equals("01")){
			pay_message = (new StringBuilder()).append("交易状态:失败")
					.append("\n错误码:")
					.append(errorCode)
					.append("原因:"+respMsg).toString();
		}else if(respCode.equals("03")){
			pay_message = (new StringBuilder()).append("交易状态:未知")
					.append("\n")
					.append("原因:"+respMsg).toString();
		}else{
			pay_message = (new StringBuilder()).append("respCode=")
					.append(respCode)
					.append("\nrespMsg=")
					.append(respMsg).toString();
		}
		Toast.makeText(PayActivity.this, "onIpaynowTransResult:"+pay_message, Toast.LENGTH_LONG).show();
	}
}
