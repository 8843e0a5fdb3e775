/*
 * Wraps the Umeng MobclickAgent analytics calls behind a lazily created singleton that holds one
 * Context. init must run before config, onResume, onPause or onExit, because each of those passes
 * the stored Context to the SDK.
 */
package vin.opsdk.analytics;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtil {
	
	private static AnalyticsUtil 	m_instance = null;	
	private  Context 		m_context		= null;

	public static AnalyticsUtil getInstance() {
		if (m_instance == null) {
			m_instance = new AnalyticsUtil();
		}
		return m_instance;
	}
	
	public void init(Context context) {
		m_context = context;
		
		MobclickAgent.setCheckDevice(false); // 关闭检测唯一设备信息
        // Turns off automatic per-activity duration tracking, which leaves session timing to the
        // onResume and onPause calls here.
        MobclickAgent.openActivityDurationTrack(false);
	}
	
	public void config(String appkey, String channel) {
		AnalyticsConfig.setAppkey(m_context, appkey);
		AnalyticsConfig.setChannel(channel);
	}
	
	public void onResume() {
		MobclickAgent.onResume(m_context);
	}
	
	public void onPause() {
		MobclickAgent.onPause(m_context);
	}
	
	public void onExit() {
		MobclickAgent.onKillProcess(m_context);
	}
}
