/*
 * Reads a remote JSON parameter named config through the Umeng online-config agent and applies its
 * ade and adm fields to AdvertisingUtil's enable flag and display mode. init stores the Context,
 * requests an update and applies any value already available. If none is available yet, it
 * registers a listener that applies the value when data arrives.
 */
package vin.opsdk.onlineConfig;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import vin.opsdk.ad.AdvertisingUtil;

public class OnlineConfigUtil {
	private static OnlineConfigUtil m_instance = null;	
	private  Context m_context		= null;

	public static OnlineConfigUtil getInstance() {
		if (m_instance == null) {
			m_instance = new OnlineConfigUtil();
		}
		return m_instance;
	}
	
	public void init(Context context) {
		m_context = context;
		
		OnlineConfigAgent.getInstance().updateOnlineConfig(m_context);
		
		if(!getConfigPara()) {
			OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener() {
				@Override
				public void onDataReceived(JSONObject data) {
					getConfigPara();
				}
			});
		}
	}
	
	//Function: Get the param from online
	public Boolean getConfigPara(){
		Boolean res = false;	
		String value = OnlineConfigAgent.getInstance().getConfigParams(this.m_context, "config");
		// A non-empty value returns true even if JSON parsing fails, because the exception is
		// swallowed, so init then registers no listener; ade is read as an int where zero disables
		// ads.
		if (!"".equals(value)){
			try {	
				JSONObject configObj = new JSONObject(value);	
				if(configObj.has("ade")){
					AdvertisingUtil.getInstance().setEnable(configObj.getInt("ade") != 0);	
				}
				if(configObj.has("adm")){
					AdvertisingUtil.getInstance().setDisplayMode(configObj.getInt("adm"));	
				}				        
			} catch (Exception e) {				
			}	
			res = true;
		}
		return res;
	}
}
