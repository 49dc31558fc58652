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
  
  PayRequestCallback(BelvaZoAdapter paramBelvaZoAdapter, Context paramContext, String orderId, String subject, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, int payType, float price, int count, SQResultListener paramSQResultListener)
  {
    this.context = paramContext;
			    
	this.orderId = orderId;
			    
	this.subject = subject;
			    
	this.body = paramString3;
			    
	this.amount = paramString4;
	  
	this.extra1 = paramString5;
			    
	this.extra2 = paramString6;
			    
	this.extra3 = paramString7;
			     
	this.payType = payType;
			     
	this.price = price;
			     
	this.count = count;
			     
	this.listener = paramSQResultListener;
			     
	this.adapter = paramBelvaZoAdapter;
  }

  @Override
  public void onRequestError(String paramString)
  {
    Toast.makeText(this.context, paramString, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onRequestSuccess(String paramString)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      int state = localJSONObject1.getInt("state");
      if (state == 1)
      {
        String data = localJSONObject1.getString("data");
        JSONObject localJSONObject2 = new JSONObject(data);
        
        String str3 = localJSONObject2.getString("moid");
        
        int code = localJSONObject2.getInt("code");
        
        MultiSDKUtils.setCodeOfPay(this.context, code +"");
        
        switch (code) {
	        case -1:
	            this.listener.onFailture(203, "未开启支付功能!");
	            BelvaZoCore.sendLog("未开启支付功能!");
	            break;
	        default:
	        	    
	        	if ((!localJSONObject2.isNull("pon")) && (localJSONObject2.getInt("pon") == 1)){
	        	    SdkConfig.payOn = true;
	        	}
	        	if (!localJSONObject2.isNull("psapi")){
	        	    String psapi = localJSONObject2.getString("psapi");
	                MultiSDKUtils.setPayQueryUrl(this.context, psapi);
	        	}
	        	String payUrl = SdkConfig.defaultPayUrl;
	        	if (!localJSONObject2.isNull("pay")) 
	        		payUrl = localJSONObject2.getString("pay");
	        	BelvaZoCore.sendLog("[_BelvaZo] code:"+code +" ,newPayUrl:"+payUrl);
	        	MultiSDKUtils.setNewPayUrl(this.context, payUrl);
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
	  	    		  str3, 
	  	    		  new PayResultCallback(this, str3, this.listener));
	              break;
	          }
        }
        else if (state == 0)
          this.listener.onFailture(-1, localJSONObject1.getString("msg"));
      }
     catch (Exception e){
      BelvaZoCore.sendLog("37支付发生异常：" + e.getMessage());
      this.listener.onFailture(-1, "支付失败，请稍后重试");
    
  }
  }
}
