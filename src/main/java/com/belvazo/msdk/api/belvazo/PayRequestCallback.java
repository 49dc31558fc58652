/*
 * Continues a payment after PayRequester's order request returns. The server's JSON reply decides
 * the outcome. State 0 fails with the server's message, and state 1 with data code -1 fails as
 * disabled payment. Any other code stores the pay settings from the reply and hands the order to
 * the BelvaZo SDK with a PayResultCallback. A request error only shows a toast, and the listener
 * is not called.
 */
package com.belvazo.msdk.api.belvazo;

import android.content.Context;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.RequestListener;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SdkConfig;

import org.json.JSONObject;

class PayRequestCallback
  implements RequestListener
{
  private final SQResultListener listener;
  private final float price;
  private final int count;
  private final String orderId;
  private final String subject;
  private final String body;
  private final String amount;
  private final String extra1;
  private final String extra2;
  private final String extra3;
  private final int payType;
  final BelvaZoAdapter adapter;
  private final Context context;
  
  /**
   * Fields are named after BelvaZo.pay's parameters; BelvaZoAdapter.pay shows which caller values
   * fill them.
   */
  PayRequestCallback(BelvaZoAdapter adapter, Context context, String orderId, String subject, String body, String amount, String extra1, String extra2, String extra3, int payType, float price, int count, SQResultListener listener)
  {
    this.context = context;
			    
	this.orderId = orderId;
			    
	this.subject = subject;
			    
	this.body = body;
			    
	this.amount = amount;
	  
	this.extra1 = extra1;
			    
	this.extra2 = extra2;
			    
	this.extra3 = extra3;
			     
	this.payType = payType;
			     
	this.price = price;
			     
	this.count = count;
			     
	this.listener = listener;
			     
	this.adapter = adapter;
  }

  @Override
  public void onRequestError(String msg)
  {
    Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onRequestSuccess(String response)
  {
    try
    {
      // "data" is read as text and parsed again as a second JSON object.
      JSONObject json = new JSONObject(response);
      int state = json.getInt("state");
      if (state == 1)
      {
        String data = json.getString("data");
        JSONObject dataJson = new JSONObject(data);
        
        String moid = dataJson.getString("moid");
        
        int code = dataJson.getInt("code");
        
        // The code is saved before the switch, so it is stored even when payment turns out to be
        // disabled.
        MultiSDKUtils.setCodeOfPay(this.context, code +"");
        
        switch (code) {
	        case -1:
	            this.listener.onFailture(203, "未开启支付功能!");
	            BelvaZoCore.sendLog("未开启支付功能!");
	            break;
	        default:
	        	    
	        	// payOn is switched on only when "pon" is present and equals 1. It is never set
	        	// back to false here, so it stays true for later orders.
	        	if ((!dataJson.isNull("pon")) && (dataJson.getInt("pon") == 1)){
	        	    SdkConfig.payOn = true;
	        	}
	        	if (!dataJson.isNull("psapi")){
	        	    String psapi = dataJson.getString("psapi");
	                MultiSDKUtils.setPayQueryUrl(this.context, psapi);
	        	}
	        	// Without a "pay" entry, SdkConfig.defaultPayUrl is stored, replacing any URL
	        	// saved by an earlier order.
	        	String payUrl = SdkConfig.defaultPayUrl;
	        	if (!dataJson.isNull("pay")) 
	        		payUrl = dataJson.getString("pay");
	        	BelvaZoCore.sendLog("[_BelvaZo] code:"+code +" ,newPayUrl:"+payUrl);
	        	MultiSDKUtils.setNewPayUrl(this.context, payUrl);
	        	// The moid from the server reply, not the caller's order id, is passed to the SDK
	        	// and later added to the success bundle.
	        	this.adapter.sdk.pay(this.context, this.orderId, 
	  	    		  this.subject, 
	  	    		  this.body, 
	  	    		  this.amount, 
	  	    		  this.extra1, 
	  	    		  this.extra2, 
	  	    		  this.extra3, 
	  	    		  this.payType, 
	  	    		  this.price, 
	  	    		  this.count, 
	  	    		  moid, 
	  	    		  new PayResultCallback(this, moid, this.listener));
	              break;
	          }
        }
        else if (state == 0)
          this.listener.onFailture(-1, json.getString("msg"));
      }
     catch (Exception e){
      // Any parse error or missing key ends here as a failure with code -1 after logging,
      // including an exception thrown by a listener or by the SDK call inside the try.
      BelvaZoCore.sendLog("37支付发生异常：" + e.getMessage());
      this.listener.onFailture(-1, "支付失败，请稍后重试");
    
  }
  }
}
