/*
 * Drives the user-facing side of an app upgrade: an UpgradeUtility reports check results, download
 * progress, MD5 verification and errors through these callbacks, and each one logs and then opens,
 * updates or dismisses a dialog. Upgrade-check results are routed by the network status and
 * trigger mode given to the constructor into ShowAlertDialog, whose buttons map to small action
 * codes run by DealClickEventFunc: re-check, start download, log in or exit the process. Two
 * progress dialogs are built once in the constructor and reused for every download and MD5 check,
 * and the download percentage lives in a field shared by the download callbacks.
 */
package SDK;

import GHome.SDK.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.nornetia.gameplus.upgrade.UpgradeCallback;
import com.nornetia.gameplus.upgrade.UpgradeUtility;

import org.apache.log4j.Logger;

/**
 * Passes itself to InitUpgradeAsync and startUpdate, so retries and downloads report back to this
 * same instance and its dialogs.
 */
public class UpgradeCallBack implements UpgradeCallback
{
	/** 上下文环境*/
	private Context myContext=null;
	/** log对象*/
	private Logger   myLog=null;
	
	/**
	 * Chooses the prompt when an upgrade is found: 1 leads to the new-version prompt, 2 to the
	 * mobile-network confirmation, and any other value to a network error with a retry button.
	 */
	private int nNetworkStatus=0;
	/** 下载进度*/
	private int nDownloadProgress=0;
	/** 版本更新接口对象*/
	private UpgradeUtility myUpgradeUtils=null;
	/** 0 登陆时触发检测更新 1 主动触发检测更新*/
	private int UpExecuteStatus=0;
	/** 提示按钮 确定*/
	private String PROMPT_BUTTON_CONFIRM="";
	/** 提示按钮 取消*/
	private String PROMPT_BUTTON_CANCEL="";
	/** 提示按钮 重试*/
	private String PROMPT_BUTTON_RETRY="";
	/** 提示标题 新版本*/
	private String PROMPT_TITLE_UPGRADE="";
	/** 提示标题 网络连接*/
	private String PROMPT_TITLE_NETWORK="";
	/** 提示标题 错误*/
	private String PROMPT_TITLE_ERROR="";
	/** 提示标题 下载中*/
	private String PROMPT_TITLE_DOWNLOADING="";
	/** 提示标题 下载错误*/
	private String PROMPT_TITLE_DOWNLOADERROR="";
	/** 提示标题 检查MD5中*/
	private String PROMPT_TITLE_CHECKINGMD5="";
	/** 提示标题 校验错误*/
	private String PROMPT_TITLE_VERIFICATIONERROR="";
	/** 提示信息 新版本*/
	private String PROMPT_MESSAGE_NEWVERSION="";
	/** 提示信息 移动网络*/
	private String PROMPT_MESSAGE_MOBILENETWORK="";
	/** 提示信息 服务器连接错误*/
	private String PROMPT_MESSAGE_NETWORKERROR="";
	/** 提示信息 SDCard错误*/
	private String PROMPT_MESSAGE_SDCARDERROE="";
	/** 提示信息 其他错误*/
	private String PROMPT_MESSAGE_OTHERERROR="";
	/** 提示信息 检查下载中*/
	private String PROMPT_MESSAGE_CHECKDOWNLOAD="";
	/** 进度条*/
	private ProgressDialog  md5CheckDialog;
	/**
	 * Horizontal bar scaled 0 to 100 by onDownloadStart, advanced by onDownloadChange and
	 * dismissed by onDownloadFinish or onDownloadCancel.
	 */
	private ProgressDialog downloadDialog;
	
	/**
	 * 作用：构造函数 
	 */
	public UpgradeCallBack(Context context,UpgradeUtility updateUtil, int networkStatus ,int executeStatus)
	{	 
	    myContext=context;
		myUpgradeUtils=updateUtil;
		nNetworkStatus=networkStatus;
		UpExecuteStatus=executeStatus;
		// Trigger mode 1 suppresses the automatic login after a check that reports result 0.
		Log.d("UpExecuteStatus = ",""+UpExecuteStatus);
		
		//进度条
		md5CheckDialog = new ProgressDialog(myContext);
		// The MD5 check reports no progress, so a spinner is used; the download dialog gets a bar
		// because onDownloadChange feeds it percentages.
		md5CheckDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//  STYLE_SPINNER表示加载的方式为转圈圈的方式
		downloadDialog=new ProgressDialog(myContext);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		//加载提示文字
		PROMPT_BUTTON_CONFIRM= myContext.getString(R.string.prompt_button_confim);
		PROMPT_BUTTON_CANCEL= myContext.getString(R.string.prompt_button_cancel);
		PROMPT_BUTTON_RETRY= myContext.getString(R.string.prompt_button_retry);
		PROMPT_TITLE_UPGRADE= myContext.getString(R.string.prompt_title_upgrade);
		PROMPT_TITLE_NETWORK= myContext.getString(R.string.prompt_title_network);
		PROMPT_TITLE_ERROR= myContext.getString(R.string.prompt_title_error);
		PROMPT_TITLE_DOWNLOADING= myContext.getString(R.string.prompt_title_downloading);
		PROMPT_TITLE_DOWNLOADERROR= myContext.getString(R.string.prompt_title_downloaderror);
		PROMPT_TITLE_CHECKINGMD5= myContext.getString(R.string.prompt_title_checkingMD5);
		PROMPT_TITLE_VERIFICATIONERROR= myContext.getString(R.string.prompt_title_verificationerror);
		PROMPT_MESSAGE_NEWVERSION= myContext.getString(R.string.prompt_message_newversion);
		PROMPT_MESSAGE_MOBILENETWORK= myContext.getString(R.string.prompt_message_mobilenetwork);
		PROMPT_MESSAGE_NETWORKERROR= myContext.getString(R.string.prompt_message_networkerror);
		PROMPT_MESSAGE_SDCARDERROE= myContext.getString(R.string.prompt_message_sdcarderror);
		PROMPT_MESSAGE_OTHERERROR= myContext.getString(R.string.prompt_message_othererror);
		PROMPT_MESSAGE_CHECKDOWNLOAD= myContext.getString(R.string.prompt_message_checkdownload);
	}
	/**
	 * 作用：处理点击事件功能代码
	 */
	private void DealClickEventFunc(int funcType)
	{
		// Action codes: 0 does nothing, 1 re-runs the upgrade check, 2 starts the download, 3
		// opens login, 4 ends the process.
		switch(funcType)
		{
			// 无
			case 0:
				
				break;
			// 触发检测更新
			case 1:
				myUpgradeUtils.InitUpgradeAsync(myContext, UpgradeCallBack.this);
				break;
			// 触发下载更新
			case 2:
				myUpgradeUtils.startUpdate(UpgradeCallBack.this);
				break;
			//Login
			case 3:
				SdkInterface.Login();		
				break;
			//结束进程
			case 4:
				// Terminates the process with status 0; reached when the user cancels a
				// mobile-network upgrade prompt.
				System.exit(0);	
			default:
				break;

		}
	}
	/**
	 * 作用：点击更新弹出的对话框 
	 */
	private void ShowAlertDialog(String title,String message,int dialogType,int singleButtonType,int confirmFuncType,int cancelFuncType,int retryFuncType)
	{
		// 双按键
		if(dialogType==2)
		{
			// dialogType 2 gives cancel and confirm buttons, each running its own action code; the
			// dialog stays cancelable, so dismissing it with back runs neither.
			new AlertDialog.Builder(myContext)
			.setTitle(title)   //标题
			.setMessage(  message)  //信息
			.setNegativeButton(PROMPT_BUTTON_CANCEL, new
			DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// 处理取消按钮
							DealClickEventFunc(cancelFuncType); 
						}
					})
			.setPositiveButton(PROMPT_BUTTON_CONFIRM, new
					DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// 处理确定按钮 
							DealClickEventFunc(confirmFuncType); 
						}
					}
				).show(); 
			
		}
		else
		 {
			// 单按键
				if(singleButtonType==1)
				{
					// singleButtonType 1 offers only confirm and stays cancelable, so dismissing
					// it skips confirmFuncType.
					new AlertDialog.Builder(myContext)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(PROMPT_BUTTON_CONFIRM,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									// 注意：确定按钮，功能代码需要根据要求设置
									// 处理确定按钮 
									DealClickEventFunc(confirmFuncType); 
								}
							}
							).show(); 	
					
				}
				else if(singleButtonType==2)
				{
					// singleButtonType 2 offers only retry and is not cancelable, so the user must
					// run retryFuncType; any other singleButtonType shows no dialog at all.
					new AlertDialog.Builder(myContext)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(PROMPT_BUTTON_RETRY, new
							DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int which)
								{
									// 注意：重试按钮，功能代码需要根据要求设置
									// 处理重试按钮 
									DealClickEventFunc(retryFuncType); 
								}
								}
							).show();	
				}		 
		 }
		
	}
	/**
	 * 作用：获取log对象 
	 */
	public Logger getLogger() 
	{
		// Created lazily on first use and reused afterwards.
		if (myLog == null) 
		{
			myLog = Logger.getLogger(UpgradeCallBack.class);
		}
		return myLog;
	}
	/**
	 * 作用：下载取消 
	 */
	@Override
	public void onDownloadCancel() 
	{
		
		getLogger().error("onDownloadCancel");
		// Resetting the stored percentage lets the next download's forward-only check start from
		// zero.
		downloadDialog.dismiss();
		nDownloadProgress=0;
	}
	/**
	 * 作用：下载改变 
	 */
	@Override
	public void onDownloadChange(int byteReadCount, int byteTotalCount)
	{
		getLogger().debug("onDownloadChange.progress[" +byteReadCount + "],total[" +byteTotalCount + "]");
		// Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 25.0; a zero total yields
		// NaN or infinity from the float division, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		float progressPercent=(byteReadCount/(float)byteTotalCount)*100;
		// The bar only moves forward or stays; a report with a lower percentage than already shown
		// is ignored.
		if((int)progressPercent>=nDownloadProgress)
		{
			nDownloadProgress=(int)progressPercent;
			downloadDialog.setProgress(nDownloadProgress);	
		}	
	}
	/**
	 * 作用：下载完成 
	 */
	@Override
	public void onDownloadFinish(boolean success, final String message)
	{
		getLogger().error("onDownloadChange.success[" + success + "],message[" +message + "]");
		// On failure a non-cancelable retry dialog restarts the download via startUpdate, not a
		// fresh check.
		if(success==false)
		{
			new AlertDialog.Builder(myContext)
			.setTitle(PROMPT_TITLE_DOWNLOADERROR)			
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(PROMPT_BUTTON_RETRY, new
					DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which)
						{
							// 下载更新
							myUpgradeUtils.startUpdate(UpgradeCallBack.this);
						}
						}
					).show();
		}
		else
		{
			// Forces the bar to full even if the last change report stopped short of 100.
			nDownloadProgress=100;
			downloadDialog.setProgress(nDownloadProgress);	
		}
		// The progress dialog closes in both outcomes; on failure the retry dialog takes its
		// place.
		downloadDialog.dismiss();
		
	}
	/**
	 * 作用：下载开始 
	 */
	@Override
	public void onDownloadStart() 
	{
		getLogger().debug("onDownloadStart");
        // Reset here too so a restarted download does not keep the previous run's floor in
        // onDownloadChange.
        nDownloadProgress=0;
        //设置在点击进度条外加载进度条 无法去除 除非加载完成系统自动去除进度条
        downloadDialog.setCancelable(false);
        // 大小
        downloadDialog.setMax(100);
        // 进度
        downloadDialog.setProgress(0);
        // 标题
        downloadDialog.setTitle(PROMPT_TITLE_DOWNLOADING);
        // 读条
        downloadDialog.show();
	
	}
	/**
	 * 作用：错误回调函数 
	 */
	@Override
	public void onError(final String message)
	{
		getLogger().error("onError.message[" + message + "]");
	
		// Errors show the verification-error title with a retry that repeats the whole upgrade
		// check rather than only the download.
		new AlertDialog.Builder(myContext)
				.setTitle(PROMPT_TITLE_VERIFICATIONERROR)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(PROMPT_BUTTON_RETRY, new
						DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which) 
							{
								// 检测更新
								myUpgradeUtils.InitUpgradeAsync(myContext,UpgradeCallBack.this);
							}
							}).show();
	}
	/**
	 * 作用：MD5校验完成 
	 */
	@Override
	public void onMD5CheckFinish(boolean success, final String message) 
	{
		
		getLogger().error("onMD5CheckFinish.success[" + success + "],message["
				+ message + "]");
		// The spinner from onMD5CheckStart closes first, on success and failure alike.
		md5CheckDialog.dismiss();
		// A failed check retries by downloading again via startUpdate; success shows nothing
		// further here.
		if(success==false)
		{
			new AlertDialog.Builder(myContext)
			.setTitle(PROMPT_TITLE_VERIFICATIONERROR)			
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(PROMPT_BUTTON_RETRY, new
					DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int which)
						{
							// 下载更新
							myUpgradeUtils.startUpdate(UpgradeCallBack.this);
						}
						}
					).show();
		}
	}
	/**
	 * 作用：MD5校验开始 
	 */
	@Override
	public void onMD5CheckStart() 
	{
		// Title and message are set on every start because the same dialog instance is reused.
		getLogger().debug("onMD5CheckStart");
		// 标题
		md5CheckDialog.setTitle(PROMPT_TITLE_CHECKINGMD5);
		// 信息
		md5CheckDialog.setMessage(PROMPT_MESSAGE_CHECKDOWNLOAD);
		// MD5读条
		md5CheckDialog.show();
	}
	/**
	 * 作用：检测更新信息回调函数 
	 */
	@Override
	public void onUpgradeInfoResult(int result, final String message) 
	{
		
		getLogger().error("onUpgradeInfoResult:result["+result + "],message["
					+ message + "]");
		//是否有新版本
		if(result==0) 
		{
			// Result 0: nothing to install, so login follows unless the check ran in trigger mode
			// 1.
			if(UpExecuteStatus!=1)
			{
				   //弹出登陆UI
	  			SdkInterface.Login();
			}
			
			
		} 
		else if(result==1)
		{
			// Result 1 with status 1: the single confirm button starts the download, and there is
			// no cancel action besides dismissing the dialog.
			if(nNetworkStatus==1)
			{
				ShowAlertDialog(PROMPT_TITLE_UPGRADE,PROMPT_MESSAGE_NEWVERSION,1,1,2,0,0);
			}
			else if(nNetworkStatus==2)
			{

				// Both trigger modes get the same choice here: confirm downloads, cancel ends the
				// process; other modes show nothing.
				if(UpExecuteStatus==1)
				{
					//弹出 是否继续？  确定继续更新 取消结束进程
					ShowAlertDialog(PROMPT_TITLE_NETWORK,PROMPT_MESSAGE_MOBILENETWORK,2,0,2,4,0);
				}
				else if(UpExecuteStatus==0)
				{
					// 是否继续 确定继续更新 取消结束进程
					ShowAlertDialog(PROMPT_TITLE_NETWORK,PROMPT_MESSAGE_MOBILENETWORK,2,0,2,4,0);
				}
					}
			else
			{
				// Unknown network status: a non-cancelable retry dialog that re-runs the check.
				ShowAlertDialog(PROMPT_TITLE_ERROR,PROMPT_MESSAGE_NETWORKERROR,1,2,0,0,1);
		}
			

		} 
		else if (result==2) 
		{
			// Result 2 differs from 1 by trigger mode: in mode 0 cancelling goes on to login (code
			// 3) instead of forcing the update.
			if(nNetworkStatus==1)
			{
				if(UpExecuteStatus==1)
				{
					//弹出新版本提示 确定更新
					ShowAlertDialog(PROMPT_TITLE_UPGRADE,PROMPT_MESSAGE_NEWVERSION,1,1,2,0,0);
				}
				else if(UpExecuteStatus==0)
				{
					// 是否继续 确定继续更新 取消登陆
					ShowAlertDialog(PROMPT_TITLE_UPGRADE,PROMPT_MESSAGE_NEWVERSION,2,0,2,3,0);
				}
			}
			else if(nNetworkStatus==2)
			{
				// On status 2, mode 1 cancels by ending the process (code 4) while mode 0 cancels
				// into login (code 3).
				if(UpExecuteStatus==1)
				{
					//弹出 是否继续？  确定继续更新 取消结束进程
					ShowAlertDialog(PROMPT_TITLE_NETWORK,PROMPT_MESSAGE_MOBILENETWORK,2,0,2,4,0);
				}
				else if(UpExecuteStatus==0)
				{
					// 是否继续 确定继续更新 取消登陆
					ShowAlertDialog(PROMPT_TITLE_NETWORK,PROMPT_MESSAGE_MOBILENETWORK,2,0,2,3,0);
				}
			}
			else
			{
				ShowAlertDialog(PROMPT_TITLE_ERROR,PROMPT_MESSAGE_NETWORKERROR,1,2,0,0,1);
			}
		} 
		else if (result>= 3)
		{
			//SD卡不可写或者空间不够
			if(result == 7){
				// Result 7 gets the storage error message with a retry that re-checks, then
				// returns before the generic error dialog.
				ShowAlertDialog(PROMPT_TITLE_ERROR,PROMPT_MESSAGE_SDCARDERROE,1,2,0,0,1);
				return;
			}
			
			
			// Any other result of 3 or more appends the code to the message, e.g. result 5 shows
			// the other-error text followed by "5"; negative results match no branch and show
			// nothing.
			new AlertDialog.Builder(myContext)
					.setTitle(PROMPT_TITLE_ERROR)
					.setMessage(PROMPT_MESSAGE_OTHERERROR+result)
					.setCancelable(false)
					.setPositiveButton(PROMPT_BUTTON_RETRY, new
							DialogInterface.OnClickListener()
							{
								// Retrying repeats the upgrade check from the start.
								public void onClick(DialogInterface dialog,int which)
								{
									// 检测更新
									myUpgradeUtils.InitUpgradeAsync(myContext,UpgradeCallBack.this);
								}
								}).show();
		}
	
	}
}
