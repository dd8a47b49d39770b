/*
 * Builds and sends the SDK's signed POST requests. Each public method collects its fields into
 * parallel key and value arrays. addParam turns them into an HttpParameter with an added sign
 * field, and HttpClient4Util posts it to one of four endpoints under SERVER and returns the raw
 * HttpResp. The device id comes from HardwareUtil using the stored Context, and the signature uses
 * YoucAppOffer.appKey.
 */
package com.privonor.appoffer;

import android.content.Context;

import com.privonor.appoffer.http.HttpClient4Util;
import com.privonor.appoffer.http.HttpParameter;
import com.privonor.appoffer.http.HttpResp;
import com.privonor.appoffer.tools.DeviceInfo;
import com.privonor.appoffer.tools.EncryptUtil;
import com.privonor.appoffer.tools.HardwareUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class YoucAppService {
	
	/**
	 * The base URL can be set with the appoffer.server system property, which is read once when
	 * the class loads; the endpoint URLs below are built from it at that time.
	 */
	private static String SERVER = System.getProperty("appoffer.server", "https://api.adoffer.example");
	private static String OFFER_SHOW_SERVER = SERVER + "/ad/show";
	private static String OFFER_ACTIVATE_SERVER = SERVER + "/ad/activate";
	private static String OFFER_MONEY_GET_SERVER = SERVER + "/ad/total_points";
	private static String OFFER_MONEY_SPEND_SERVER = SERVER + "/ad/spend_points";
	
	private static final String CHARSET = "utf-8";
	
	private Context mContext = null;
	private HttpClient4Util client;
	
	//Context 给 Hardware 使用
	public YoucAppService(Context context) {
		mContext = context;
		client = new HttpClient4Util();
	}
	
	//展示List Offer，理论上与展示 Screen Offer 接口保持一致
	public HttpResp showAppOffer(String sourceAppId, String channel, int adType) throws ClientProtocolException, IOException {
		HttpParameter params = getDeviceInfo(sourceAppId, channel, adType);
		HttpResp result = client.doPost(OFFER_SHOW_SERVER, params, CHARSET);
		return result;
	}
	
	//点击激活
	public HttpResp activateApp(String appId, String sourceAppId, String channel, int adType) throws ClientProtocolException, IOException {
		HttpParameter params = getAppInfo(appId,sourceAppId, channel, adType);
		HttpResp result = client.doPost(OFFER_ACTIVATE_SERVER, params, CHARSET);
		return result;
	}

	/**获取积分总额 */
	public HttpResp getTotalMoney() throws ClientProtocolException, IOException {
		HttpParameter params = getDeviceId();
		HttpResp result = client.doPost(OFFER_MONEY_GET_SERVER, params, CHARSET);
		return result;
	}
	
	/**消耗积分 */
	public HttpResp spendMoney(String sourceAppId, int points) throws ClientProtocolException, IOException {
		String key[]={"deviceId","sourceAppId","spendPoints"};
        String val[]={HardwareUtil.getDeviceId(mContext),sourceAppId,""+points};
        HttpParameter params = addParam(key,val);
		HttpResp result = client.doPost(OFFER_MONEY_SPEND_SERVER, params, CHARSET);
		return result;
	}
	
	/**设备ID，deviceId */
	private HttpParameter getDeviceId() {
		String key[]={"deviceId"};
        String val[]={HardwareUtil.getDeviceId(mContext)};
        return addParam(key, val);
	}
	
	/**激活应用参数 */
	private HttpParameter getAppInfo(String appId, String sourceAppId, String channel, int adType){
		String key[]={"adType","appId","channel","deviceId","sourceAppId"};
        String val[]={adType + "",appId, channel, HardwareUtil.getDeviceId(mContext), sourceAppId};
        return addParam(key, val);
	}
	
	private HttpParameter getDeviceInfo(String sourceAppId, String channel, int adType) {
		// Keys here and in the other builders are listed alphabetically, and the signed string
		// follows array order, so reordering keys changes the sign.
		String key[] = {"adType", "channel", "cpu", "deviceId", "deviceType", "fireware", "os", "ram", "rom", "sourceAppId"};
		DeviceInfo dInfo = HardwareUtil.getDeviceInfo(mContext);
		// val must stay index-aligned with key, because addParam reads both at the same index and
		// loops over key.length; a shorter val array would throw.
		String val[] = {adType + "", channel, dInfo.getCpu(), dInfo.getDeviceId(), dInfo.getModel(), dInfo.getFirmware(), dInfo.getOsNo().toString(), dInfo.getRam().toString(), dInfo.getRom().toString(), sourceAppId};
		return addParam(key, val);
	}
	
	private  HttpParameter addParam(String key[], String val[]){
    	HttpParameter params = new HttpParameter();
    	//用于生成签名
    	String sCode="";
    	
    	//添加参数
        int count = key.length;
        // Joins all pairs into a query-style string and writes a null value as empty. For keys
        // deviceId and spendPoints with values abc and 5, this gives deviceId=abc&spendPoints=5.
        for (int i = 0; i < count; i++) {
        	String k = key[i];
        	String v = val[i];
        	
        	params.add(k, v);
            if (i != 0) {
            	sCode += "&";
            }
            sCode += k + "=" + (v != null ? v : "");
        }
        
        //用于生成签名
        sCode = EncryptUtil.getMD5(sCode);
        // The sign is the MD5 of the joined string, then the MD5 of that digest with appKey
        // appended, so the same fields give a different sign under a different key.
        sCode = EncryptUtil.getMD5(sCode + YoucAppOffer.appKey);
        
        params.add("sign", sCode);
        return params;
    }
}
