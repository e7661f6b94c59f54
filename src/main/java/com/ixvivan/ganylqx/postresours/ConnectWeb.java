/*
 * Sends a form-encoded UTF-8 POST through a new DefaultHttpClient and returns the body decoded as
 * UTF-8. It returns an empty string on any non-200 status or caught exception.
 */
package com.ixvivan.ganylqx.postresours;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class ConnectWeb {

	//参数：请求地址、参数名数组、参数值数组
	//返回 后台返回的字符串
	public static String sendPost(String strURL, String[] key,String[] value) {
		// Returned unchanged when the status is not 200 or an exception is caught, so failure and
		// an empty body both yield "".
		String result = "";
		HttpPost httpPost =new HttpPost(strURL);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// key and value are paired by index, so value must be at least as long as key. This loop
		// sits outside the try, so a shorter value array throws to the caller.
		for(int i = 0,size=key.length;i<size;i++){
			params.add(new BasicNameValuePair(key[i],value[i]));
		}

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient(); //用DefaultHttpClient和HttpPost模拟一个Web请求
			HttpParams hparams= client.getParams(); 
			//设置客户端超时和服务端超时响应时间 都是8秒
			HttpConnectionParams.setConnectionTimeout(hparams, 8000); 
			HttpConnectionParams.setSoTimeout(hparams, 8000);
			HttpResponse httpResponse = client.execute(httpPost); 
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
				//读取服务端返回的数据
				InputStream is = httpResponse.getEntity().getContent(); 

				byte[] results =StreamTool.getBytes(is);
				result= new String(results,"UTF-8");

			}  
		} catch (Exception e) {  
			e.printStackTrace();  
			System.out.println(" String:ConnectWeb.sendPost：解析数据异常");
		}  
		return result;

	}
}
