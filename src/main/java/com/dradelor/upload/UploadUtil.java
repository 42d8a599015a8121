/*
 * Sends upload data over HTTP in two ways and posts FLAG_UPLOAD_SUCCESS or FLAG_UPLOAD_FAILED to
 * the given Handler, returning the response body. upload posts a URL-encoded form through the
 * Apache client. upLoadMulFile builds a multipart body by hand on an HttpURLConnection, writing
 * text parts, then file parts, then the closing boundary. Both decide success by parsing the body
 * into DSBResponse and comparing its return code.
 */
package com.dradelor.upload;

import android.os.Handler;
import android.os.Message;

import com.dradelor.response.DSBResponse;
import com.dradelor.util.FormFile;
import com.dradelor.util.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.quavenor.json.JSONParse;

/**
 * 上传工具类
 *
 */
public class UploadUtil {
	private final String TAG =UploadUtil.class.getSimpleName();
	Handler mHandler;
	public static final int FLAG_UPLOAD_SUCCESS = 101;
	public static final int FLAG_UPLOAD_FAILED = 102;
	
	public UploadUtil(Handler handler) {
		mHandler = handler;
	}
	
	/** 
	 * 上传文件(后带URlencoder) 
	 * @param url 提交路径
	 * @param params 媒体文本参数 
	 * @return  服务端返回值
	 */  
	public String upload(String url,Map<String, String> params, Map<String, String[]> mutilParams) {  
		// Stays empty when an exception occurs, so an empty result signals failure.
		String tRsp = "";
		LogUtil.I(TAG, "开始提交数据...");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// params and mutilParams must be non-null; a null map throws here, outside the try, so no
		// handler message is sent.
		for (Map.Entry<String, String> entry : params.entrySet()) {  
        	parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
		for (Map.Entry<String, String[]> entry : mutilParams.entrySet()) {  
			String key = entry.getKey();
			String[] values = entry.getValue();
			// Each value repeats the key: {"ids": ["1","2"]} becomes ids=1&ids=2.
			for (String value : values) {
				parameters.add(new BasicNameValuePair(key, value));
			}
        }
		
		HttpPost httpRequest = new HttpPost(url);
		String strResult = "";
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient ();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters,"UTF-8");
			httpRequest.setEntity(entity);
			LogUtil.I(TAG, "---");
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			strResult = EntityUtils.toString(httpResponse.getEntity());
			LogUtil.I(TAG, strResult);
			DSBResponse resp = JSONParse.parse(strResult, DSBResponse.class);
			// A null parse result counts as failure.
			if (resp!=null && DSBResponse.RETURN_CODE_SUCCESS.equals(resp.getReturnCode())) {
				Message msg = new Message();
				msg.what = FLAG_UPLOAD_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = FLAG_UPLOAD_FAILED;
				mHandler.sendMessage(msg);
			}
			tRsp = strResult;
			LogUtil.I(TAG, "upload 解析内容  :"+strResult);
		}catch (Exception e) {
			Message msg = new Message();
			msg.what = FLAG_UPLOAD_FAILED;
			mHandler.sendMessage(msg);
		}
		return tRsp;
	}
	
	/**
	 * 多文件上传方法
	 * @param actionUrl
	 * @param params 媒体文本参数 
	 * @param attachs 媒体文件参数
	 * @return servers response
	 */
	public String upLoadMulFile(String actionUrl, Map<String, String> params, FormFile[] attachs) {  
		String strResult = "";
		  // Parts are separated by "--" plus this millisecond-based boundary; the final separator
		  // also ends with "--".
		  String BOUNDARY = "---------------------------"+(new Date()).getTime();  
		  String endline = "--" + BOUNDARY + "--\r\n";//数据结束标志  
		  StringBuilder textEntity = new StringBuilder();
		  // Each text field is one part: separator line, Content-Disposition with the field name,
		  // blank line, value, CRLF.
		  for (Map.Entry<String, String> entry : params.entrySet()) {//构造文本类型参数的实体数据  
		     textEntity.append("--");  
		     textEntity.append(BOUNDARY);  
		     textEntity.append("\r\n");  
		     textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");  
		     textEntity.append(entry.getValue());  
		     textEntity.append("\r\n");  
		   }  
		   
		   try {  
		     URL url = new URL(actionUrl);  
		     HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
		     // 5000 ms for both connecting and each read.
		     conn.setConnectTimeout(5 * 1000);  
		     conn.setReadTimeout(5 * 1000);  
		     conn.setDoInput(true);  
		     conn.setDoOutput(true);  
		     conn.setUseCaches(false);  
		     conn.setRequestMethod("POST");  
		     conn.setRequestProperty("Charset", "UTF-8");  
		     conn.setRequestProperty("connection", "keep-alive");  
		     conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);  
		       
		     DataOutputStream os = new DataOutputStream(conn.getOutputStream());  
		     //发送文本类型参数的实体数据  
		     os.write(("POST "+url.getPath()+" HTTP/1.1"+"\r\n").getBytes());
		     os.write(("Accept-Language: zh-CN"+"\r\n").getBytes());
		     os.write(("\r\n").getBytes());
		     os.write(textEntity.toString().getBytes());  
		     /**上传文件**/  
		     if(attachs != null) {
		     for (int i=0;i<attachs.length;i++) {  
		    	 LogUtil.I(TAG,"attach size  :"+attachs.length);
		    	 FormFile formFile =attachs[i];
		    	 if (formFile != null) {  
		    		 LogUtil.I(TAG,"upload image size  :"+formFile.getFile().length()/1024+"kb");
		    		 LogUtil.I(TAG,i+" >> start upload file  >> "+formFile.getFilname());
		    		 // 上传文件  
		    		 InputStream is = formFile.getInStream();
		    		 
		    		 if (is!=null) {
		    			 
		    		 StringBuilder fileEntity = new StringBuilder();    
		    		 fileEntity.append("Content-Disposition: form-data;");  
		    		 fileEntity.append("name=\"" + formFile.getParameterName() + "\";");  
		    		 fileEntity.append("filename=\"" + formFile.getFilname() + "\"\r\n");  
		    		 fileEntity.append("Content-Type: " + formFile.getContentType() + "\r\n\r\n");  
		    		 os.write(("--"+BOUNDARY+"\r\n" + fileEntity.toString()).getBytes());
		    		 // The file is copied in chunks of up to 1024 bytes, then CRLF ends the part.
		    		 byte[] buffer = new byte[1024];   
		    		 int len = 0;   
		    		 while((len = is.read(buffer, 0, 1024)) != -1)   {     
		  		    	   os.write(buffer, 0, len);    
		  		    }    
		    		 os.write("\r\n".getBytes()); 
		    		 is.close();   
		    		 LogUtil.I(TAG,i+" >> upload file write Ok >> "+formFile.getFilname() +" finished. ");
		    		}
		    	 }  
		    		   
		     }
		   }
		     LogUtil.I(TAG,"文件输出完毕   ：");
		     // The body must be finished and closed before the response is read.
		     os.write(endline.getBytes());  
		     os.flush();  
		     os.close();
		     /** 
		     * 获取响应的流  
		     */  
		     LogUtil.I(TAG,"start 获取服务器端的输出流...");
		     // An HTTP error status makes this throw IOException, which sends FLAG_UPLOAD_FAILED.
		     InputStream in = conn.getInputStream();
		     LogUtil.I(TAG,"end 获取服务器端的输出流   ："+in);
			StringBuffer response = new StringBuffer();
			int ch;
			// Each byte becomes one char from 0 to 255; re-encoding as ISO-8859-1 gives back the
			// same bytes, which are then decoded as UTF-8: E4 B8 AD becomes three chars, then
			// those three bytes again, then "中".
			while ((ch = in.read()) != -1) {
				response.append((char) ch);
			}
			in.close();
			conn.disconnect();
			strResult = new String(response.toString().trim().getBytes("ISO-8859-1"),"UTF-8");
			LogUtil.I(TAG,"返回信息为：, strResult:"+strResult);
			try {
				DSBResponse resp = JSONParse.parse(strResult, DSBResponse.class);
				// Only returnCode "0" sends success. Any other reply, a ClassCastException, or an
				// IOException including a timeout, sends FLAG_UPLOAD_FAILED.
				if (resp!=null && DSBResponse.RETURN_CODE_SUCCESS.equals(resp.getReturnCode())) {
					Message msg = new Message();
					msg.what = FLAG_UPLOAD_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = FLAG_UPLOAD_FAILED;
					mHandler.sendMessage(msg);
				}
			} catch (ClassCastException e) {
				Message msg = new Message();
				msg.what = FLAG_UPLOAD_FAILED;
				mHandler.sendMessage(msg);
			}
		   } catch (IOException e) {  
			   // strResult is still empty here when the failure came before the response was
			   // decoded.
			   LogUtil.E(TAG, "提交失败:"+e.getMessage());
				Message msg = new Message();
				msg.what = FLAG_UPLOAD_FAILED;
				mHandler.sendMessage(msg);
		   }  
		   // The decoded body is returned even when a non-success code caused FLAG_UPLOAD_FAILED.
		   return strResult;  
		}
}
