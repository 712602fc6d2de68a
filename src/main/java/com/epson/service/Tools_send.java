/*
 * Posts form parameters, URL-encoded as UTF-8, to an address over Apache HttpClient and returns
 * the response body as a string, or null. send keeps the body only on status 200 and passes it
 * through codeStr. send_img returns the body whatever the status. Each call builds its own
 * DefaultHttpClient and blocks until the reply arrives, and errors are logged, not thrown.
 * convertResponseToString reads an entity's stream into a string by hand.
 */
package com.epson.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*
 * 发送工具类！
 */

public class Tools_send {

	public static String send(String url_http,List<NameValuePair> params){
		HttpPost httpRequest = new HttpPost(url_http);
		String strResult=null;
		try {
			// The parameters are sent as an application/x-www-form-urlencoded body in UTF-8.
			HttpEntity httpentity=new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				// codeStr takes the body's ISO-8859-1 bytes and decodes them as UTF-8.
				strResult=codeStr(strResult);
				if(strResult!=null){
					Log.e("send——返回：", strResult);
					return strResult;
				}
			}else{
				Log.e("错误请求:", httpResponse.getStatusLine().getStatusCode()+"错误请求");
			}
		} catch (ClientProtocolException e) {
			Log.e("错误1", "错误1");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("错误2", "e.printStackTrace();");
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("错误3");
		}
		// null covers a non-200 status and every caught exception.
		return null;
	}
	
	
	public static String send_img(String url_send,List<NameValuePair> params){
			Log.e("send_img:", "send_img:"+url_send);
	        String answer = null;
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(url_send);
            try {
            	Log.e("send_img:", "try:");
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				Log.e("send_img:", "httppost:");
	            HttpResponse response = httpclient.execute(httppost);
	            Log.e("send_img:", "response:");
	            // A failure at any earlier step leaves answer as null.
	            answer = EntityUtils.toString(response.getEntity(),"UTF-8");
			} catch (Exception e) {
				Log.e("Exception:", "Exception:");
				e.printStackTrace();
				Log.e("____", "send_img");
			}
	        return answer;
	}
	
	
	public static String convertResponseToString(HttpResponse response)
			throws IllegalStateException, IOException {
		String res = "";
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream inputStream = response.getEntity().getContent();
		// getContentLength returns -1 when the length is unknown, and the stream is still read in
		// that case.
		int contentLength = (int) response.getEntity().getContentLength(); // 获取文件大小

		// A declared length of 0 skips reading and returns the empty string.
		if (contentLength == 0){
		}else{
			byte[] data = new byte[512];
			int len = 0;
			try
			{
				// Reads 512-byte chunks until end of stream. If a read fails, the bytes gathered
				// so far are kept.
				while (-1 != (len = inputStream.read(data)) )
				{
					buffer.write(data, 0, len);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e("IOException1:", "IOException1:");
			}
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e("IOException:", "IOException:");
			}
			// The bytes are decoded with the platform's default charset.
			res = buffer.toString();

		}
		return res;
	}
	
	/**
	 * 转码
	 */
	private static String codeStr(String str) {
		String s = "";
		try {
			// If the encoding lookup fails, the empty string is returned.
			s = new String(str.getBytes("iso-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

}
