/*
 * Connects the game's native side to the UC game SDK. init registers a logout listener and starts
 * the SDK, login and pay run their SDK calls on the main thread, and results return through static
 * wrapper callbacks. One lazily created instance holds the activity, the init flag and the serial
 * of the awaited payment, and SDK callbacks reach that state through getSDKPluginInstance. init
 * must come first, since login, pay and the float-button helpers use the stored activity. The
 * float button is created and shown after a successful login, and removed by destroySdk, by an
 * exit answered with -702 and by a status-0 logout notice.
 */
package com.telnelor.bleachcard.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.telnelor.bleachcard.wrapper;

import org.json.JSONObject;

public class SDKPlugin{
	/**
	 * Created on the first getSDKPluginInstance call and reused after that; the SDK callbacks read
	 * and write state through it.
	 */
	static private SDKPlugin instance = null;
	/**
	 * Set by init and null until then, so login, pay and the float-button helpers need init to
	 * have run.
	 */
	private Activity mActivity;
	/**
	 * Within this class only init's callback sets this, and only to true on code 0; nothing sets
	 * it back to false.
	 */
	private boolean bInitSuc = false;
	/**
	 * Serial of the payment whose result is awaited; payResultListener reads it, and it is cleared
	 * after every result.
	 */
	private String mCurSerial = null;
	
	SDKPlugin() {}
	
	public static SDKPlugin getSDKPluginInstance() {
		Log.i(SDKConfig.TAG,"getSDKPluginInstance() called!");
		if (instance == null) {
			instance = new SDKPlugin();
		}
		return instance;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Success is reported later through the init callback, so isbInitSuc can still read false
	 * right after this returns. Exceptions are printed or dropped, so a failed start shows only as
	 * the flag staying false.
	 */
	public void init(Activity activity){
		mActivity = activity;
		Log.i(SDKConfig.TAG,"Begin Init UC");

		try {
			// 注册用户退出通知监听
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
				public void callback(int statuscode, String msg) {
					String s = "游戏接收到用户退出通知。" + msg + statuscode;
					Log.e(SDKConfig.TAG,s);
					// Status 0 removes the float button before telling the native side, status -2
					// only tells the native side, and any other status is just logged.
					if (statuscode == 0) {
						ucSdkDestoryFloatButton();
						wrapper.nativeLogoutCallBack();
					}
					if (statuscode == -2) {
						wrapper.nativeLogoutCallBack();
					}
				}
			});
		} catch (UCCallbackListenerNullException e1) {
		}

		try {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(SDKConfig.cpId);
			gpi.setGameId(SDKConfig.gameId);
			gpi.setServerId(SDKConfig.serverId);
			gpi.setFeatureSwitch(new FeatureSwitch(true, true));
			// 设置游戏横竖版
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			// 设置登录界面样式
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			// 初始化UC SDK
			UCGameSDK.defaultSDK().initSDK(
					mActivity,
					UCLogLevel.DEBUG,
					SDKConfig.debugMode,
					gpi,
					new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e(SDKConfig.TAG, "UCGameSDK初始化接口返回数据 msg:"
									+ msg + ",code:" + code + ",debug:" + SDKConfig.debugMode + "\n");
							// Only code 0 marks init as done; every other code leaves the flag as
							// it was.
							switch (code) {
							case 0:
								setbInitSuc(true);
								Log.i(SDKConfig.TAG,"End Init UC -- Success");
								break;
							default:
								Log.i(SDKConfig.TAG,"End Init UC -- Failed");
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
			e1.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void login() {
		Log.i(SDKConfig.TAG,"loginUC() called!");
		// Posting to the main looper runs the SDK login on the main thread whichever thread calls
		// login, so login returns before the SDK call starts.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Log.i(SDKConfig.TAG,"loginUC() 2222222");
					UCGameSDK.defaultSDK().login(
							getSDKPluginInstance().getActivity(),
							new UCCallbackListener<String>() {

								@Override
								public void callback(int code, String msg) {
									Log.e(SDKConfig.TAG, "UCGameSdk登录接口返回数据:code="
											+ code + ",msg=" + msg);
									// Codes 0, -10 and -600 each map to one native callback; for
									// any other code the native side gets no callback.
									switch (code) {
									case 0:
										String session = UCGameSDK
												.defaultSDK().getSid();
										// 登陆完成后创建并显示悬浮按钮
										ucSdkCreateFloatButton();
										// Both float-button helpers go through runOnUiThread in
										// call order, so the button is created before it is shown.
										ucSdkShowFloatButton();
										
										String strUid = "";
										Log.i(SDKConfig.TAG, strUid);
										Log.i(SDKConfig.TAG, session);
										wrapper.nativeLoginSucceed(strUid,session);
										break;
									case -10:
										wrapper.nativeLoginFail();
										break;
									case -600:
										wrapper.nativeLoginCancel();
										break;
									default:
										break;
									}
								}

							});
					Log.i(SDKConfig.TAG,"loginUC() 3333333");

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
	// 退出SDK
    private void ucSdkExit(){
        // 调用SDK退出接口
        UCGameSDK.defaultSDK().exitSDK(mActivity, new UCCallbackListener<String>() {

            @Override
            public void callback(int code, String msg) {
                // Code -702 removes the float button and then ends the process with
                // System.exit(0); -703 and every other code do nothing.
                switch (code) {
                case -702:
                    /**
                     * 退出游戏
                     */
                	destroySdk();
                    System.exit(0);
                    break;
                case -703:
                    /**
                     * 继续游戏
                     */
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    /**
     * Posts the SDK logout to the main thread; a UCCallbackListenerNullException is dropped
     * without any log.
     */
    private void logout()
    {
		 new Handler(Looper.getMainLooper()).post(new Runnable() {
		     public void run() {
		     	try {
					UCGameSDK.defaultSDK().logout(); 
				} catch (UCCallbackListenerNullException e) {
				}	
		     }
		 }); 
    }
    
    /**
     * The status and data the SDK returns for the new button are only logged.
     */
    private void ucSdkCreateFloatButton()
    {
    	//在UI线程做初始化调用悬浮按钮接口
    	mActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(
							getSDKPluginInstance().getActivity(),
							new UCCallbackListener<String>() {

								@Override
								public void callback(int statuscode,
										String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}catch(UCFloatButtonCreateException e){
					e.printStackTrace();
				}
			}
		});
    }
    
    private void ucSdkShowFloatButton()
    {
    	mActivity.runOnUiThread(new Runnable() {
			public void run() {
		        try {
					UCGameSDK.defaultSDK().showFloatButton(getSDKPluginInstance().getActivity(), 100.0, 50.0, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    private void ucSdkDestoryFloatButton()
    {
    	mActivity.runOnUiThread(new Runnable() {
			public void run() {
		        UCGameSDK.defaultSDK().destoryFloatButton(getSDKPluginInstance().getActivity());
			}
		}); 
    }


	public boolean isbInitSuc() {
		return bInitSuc;
	}

	public void setbInitSuc(boolean bInitSuc) {
		this.bInitSuc = bInitSuc;
	}
	

	public void setUserInfo(String uid,String session) 
	{
	}
	
	/**
	 * Returns true in every case; no state is checked.
	 */
	public boolean isSdkExit()
	{
		return true;
	}

	/**
	 * Starts the SDK exit flow; the process ends only if the SDK answers with -702.
	 */
	public void exitSdk() {
		ucSdkExit();
	}

	/**
	 * Removes only the float button; the activity, the init flag and the serial stay as they are.
	 */
	public void destroySdk() {
    	ucSdkDestoryFloatButton();
	}

	public void onDestroy() {
		destroySdk();
	}

	/**
	 * The pause, resume and stop hooks do no work.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}
	
	/**
	 * Reports on the serial of the payment that the result answers. Codes -10 and -500 report
	 * failure. Code 0 reports success only when orderInfo is not null. Other codes, or 0 with a
	 * null orderInfo, report nothing. The serial is cleared in every case.
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		public void callback(int statuscode, OrderInfo orderInfo) {		
			String curSerial = SDKPlugin.getSDKPluginInstance().getCurSerial();
			if (statuscode == -10) {
				Log.i(SDKConfig.TAG,"没有初始化");
				wrapper.nativePayFailCallBack(curSerial);
			}	
			if (statuscode == 0) {	
				Log.i(SDKConfig.TAG,"充值成功");
				if (orderInfo != null) {
					Log.i(SDKConfig.TAG,"orderInfo != null");
					wrapper.nativePaySucCallBack(curSerial);
					
				}
			}

			if (statuscode == -500) {
				Log.i(SDKConfig.TAG,"用户退出充值界面");
				wrapper.nativePayFailCallBack(curSerial);
			}
			SDKPlugin.getSDKPluginInstance().resetCurSerial();
		}
	};
	
	/**
	 * Only serial, playerId, playerName, url and money go into the PaymentInfo, and the serial is
	 * set both as custom info and as the CP transaction number.
	 */
	public void pay(double time, String serial, double money, String proID,
			String proName, int proNum, String playerId, String playerName,
			String serverId, String url, String extra) {
		// Only one serial is held. Each result sets it back to its own payment's serial before
		// payResultListener reports it, so a second pay before the first result loses neither.
		mCurSerial = serial;

		// Declared final so the posted Runnable can capture it.
		final PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo(serial);
		// 设置游戏服务器的用户角色ID
		pInfo.setRoleId(playerId);
		// 设置游戏服务器的角色名称
		pInfo.setRoleName(playerName);
		pInfo.setNotifyUrl(url);

		Log.i(SDKConfig.TAG, url);
		// The cast narrows the amount to float: 12.5 converts exactly, while 0.1 becomes the
		// nearest float value.
		pInfo.setAmount((float) money);
		pInfo.setTransactionNumCP(serial);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// If the SDK throws UCCallbackListenerNullException here, it is dropped, no pay
				// callback reaches the native side and mCurSerial keeps this serial.
				try {
					UCGameSDK.defaultSDK().pay(getSDKPluginInstance().getActivity(),
							pInfo, new UCCallbackListener<OrderInfo>() {
								public void callback(int statuscode, OrderInfo orderInfo) {
									mCurSerial = serial;
									payResultListener.callback(statuscode, orderInfo);
								}
							});
				} catch (UCCallbackListenerNullException e) {
				}
			}
		});
	}
	
	/**
	 * Builds the loginGameRole record and submits it. For serviceId "12", zoneId is the number 12,
	 * while the role ID, name, level and zone name stay strings. Any exception, including a
	 * JSONException from put, is printed and dropped, so the caller gets no failure signal.
	 */
	public void callExtendInfoSubmit(String serviceId,String userId,String userName, String grade, String serverName) {
		try {
			JSONObject jsonExData =new JSONObject();
			jsonExData.put("roleId", userId);// 当前登录的玩家角色ID
			jsonExData.put("roleName", userName);// 当前登录的玩家角色名
			jsonExData.put("roleLevel", grade);// 当前登录的玩家角色等级
			// A non-numeric serviceId throws NumberFormatException, which the catch below
			// logs, and no role data is submitted.
			jsonExData.put("zoneId", Integer.parseInt(serviceId));// 当前登录的游戏区服ID
			jsonExData.put("zoneName", serverName);// 当前登录的游戏区服名称
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);// 上传用户角色数据
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * payResultListener reads this when a result arrives. It is null from that result's reset
	 * until the next pay call or the next result restores it.
	 */
	public String getCurSerial() {
		return mCurSerial;
	}
	public void resetCurSerial() {
		mCurSerial = null;
	}
}
