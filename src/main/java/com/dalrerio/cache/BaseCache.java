/*
 * Maps a URL to one file in a per-type cache directory and fills that file from the network. The
 * constructor picks the CacheSetting for the type and fixes the file name once. cacheFile() joins
 * the two, so getCache, getRemote, download and reader all work on the same path. getCache returns
 * that file only when it exists and its age check passes. getRemote writes the file with reader
 * for TEXT or with download otherwise, then returns the path. Subclasses turn the returned File
 * into the value they hand out.
 */
package com.dalrerio.cache;

import android.util.Log;
import android.webkit.URLUtil;

import com.dradelor.util.DateTimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.quavenor.util.MD5;

/**
 * 缓存基类
 * 
 */
public class BaseCache {
	/**
	 * A new CacheSettings is built for each instance, and its constructor also creates the cache
	 * directories, so every BaseCache construction touches the disk.
	 */
	CacheSettings cacheSettings = new CacheSettings();
	private String url;
	private CacheSetting cacheSetting;
	/**
	 * Computed once by md5() in the constructor; cacheFile() joins it to the setting's path, so
	 * every read and write for this URL targets the same file.
	 */
	private String filename;

	/**
	 * cacheType must be one of the four CacheSettings constants, since md5() reads the setting
	 * returned for it.
	 */
	BaseCache(int cacheType, String url) {
		this.cacheSetting = cacheSettings.get(cacheType);
		this.url = url;
		md5();
	}

	/**
	 * MD5方式获取文件名
	 */
	private void md5() {
		String ext = "";
		if (this.cacheSetting.getCacheType() == CacheSettings.IMAGE
				|| this.cacheSetting.getCacheType() == CacheSettings.FILE
				|| this.cacheSetting.getCacheType() == CacheSettings.VIDEO) {
			if (this.url.lastIndexOf(".") != -1) {
				ext = this.url.substring(this.url.lastIndexOf("."));
			}
			if (ext.indexOf('/') != -1 || ext.indexOf('\\') != -1) {
				ext = "";
			}
			if (ext.length() == 0) {
				Log.e(this.getClass().getName(), "无后缀名：" + this.url);
			}
		} else if (this.cacheSetting.getCacheType() == CacheSettings.TEXT) {
			// Text entries always get .tmp, whatever the URL ends with.
			ext = ".tmp";
		}
		this.filename = MD5.md5(this.url) + ext;
	}

	/**
	 * 缓存 获取
	 * 
	 * @return
	 */
	protected File getCache() {
		File cacheFile = this.cacheFile();
		if (!cacheFile.exists()) {
			// 未找到，远程获取，并保存
			Log.d(this.getClass().getName(), "未找到，远程获取，并保存文件...");
			return null;
		} else {
			// lastModified is the time the file was last written, so the age is measured from the
			// last download or reader write.
			long cacheTime = cacheFile.lastModified();
			String expTime = this.cacheSetting.getExptime();
			try {
				// The entry counts as usable only when DateTimeUtil.compare returns true. A false
				// result, or an expiry string that fails to parse, makes the caller see null as if
				// nothing were cached.
				boolean isExp = DateTimeUtil.compare(expTime, cacheTime);
				if (!isExp) {
					// 已过期
					return null;
				} else {
					// 未过期，返回本地缓存
					Log.d(this.getClass().getName(), "缓存未过期.");
				}
			} catch (ParseException e) {
				Log.e(this.getClass().getName(), "error:" + e.getMessage());
				return null;
			}
		}
		return cacheFile;
	}

	/**
	 * 远程获取文件
	 * 
	 * @return
	 */
	protected File getRemote() {
		Log.d(this.getClass().getName(), "开始下载...");
		// Text goes through the HTTP client and is filtered before writing; every other type is
		// streamed byte for byte.
		if(this.cacheSetting.getCacheType() == CacheSettings.TEXT){
			this.reader(this.url);
		}else{
			this.download(this.url);
		}
		Log.d(this.getClass().getName(), "下载结束.");
		// Returns the path whether or not the fetch wrote anything, so the file may be absent or
		// may still hold an older copy.
		return this.cacheFile();
	}

	/**
	 * 缓存文件
	 * 
	 * @return
	 */
	protected File cacheFile() {
		String fileAbsolutePath = this.cacheSetting.getCachePath()
				+ File.separator + this.filename;
		return new File(fileAbsolutePath);
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 */
	public void download(String url) {
		// Only http and https URLs pass; anything else returns before any file is touched.
		if (!URLUtil.isNetworkUrl(url)) {
			Log.e(this.getClass().getName(), "error: 不是有效的URL:" + url);
			return;
		}
		try {
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Only the connect timeout is set here; reads from the stream have no timeout.
			conn.setConnectTimeout(3000);
			conn.connect();
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File file = this.cacheFile();
			// Parent directories are created first because the per-type directory may be missing.
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			// Copies in 1024-byte chunks until read reports the end of the stream.
			while (true) {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				} else {
					fos.write(buf, 0, numread);
				}
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (MalformedURLException e) {
			Log.e("关闭缓存文件流", "download MalformedURLException error: " + e.getMessage());
		} catch (IOException e) {
			Log.e("关闭缓存文件流", "download IOException error: " + e.getMessage());
			// A failed transfer deletes the file so that a partial download is not later returned
			// by getCache as a valid entry.
			this.cacheFile().delete();
		} catch (Exception e) {
			Log.e("关闭缓存文件流", "download Exception error: " + e.getMessage());
			this.cacheFile().delete();
		}
	}

	/**
	 * 获取文本并写入缓存文件
	 * @param url
	 */
	public void reader(String url) {
		HttpGet httpRequest = new HttpGet(url);//（1）使用GET方法创建一个HttpGet对象。
        try {  
        	HttpParams httpParameters = new BasicHttpParams();
        	// Both the connection and the socket read time out after 5000 ms.
        	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        	HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        	
        	DefaultHttpClient httpClient = new DefaultHttpClient();//（2）创建一个代表HTTP客户端的DefaultHttpClient对象。
        	httpClient.setParams(httpParameters);
            HttpResponse httpResponse = httpClient.execute(httpRequest);//（3）如果执行HTTP Get请求成功，则需要获得服务器端的反馈，这个反馈被封装在HttpResponse接口里。
            // Any status other than 200 writes nothing and leaves an existing cache file as it
            // was.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {  
            	/*
            	 * （4）使用EntityUtils工具类的toString方法把服务器端反馈的内容转换
                    成字符串返回。getEntity方法获得
                    服务器端返回的内容并将其封闭在一个HttpEntity对象中。
            	 */
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                // 解析无数据情况的处理
                if(strResult == null){
                	strResult = "";
                }
                // Blank or space-only bodies are not cached, so a previous copy survives.
                if(strResult.replace(" ", "").equals("")){
                	return;
                }
                // Short bodies holding an empty array, such as {"list":[]} at 11 characters, are
                // not cached; the 30-character limit keeps longer bodies that merely contain one
                // empty array.
                if(strResult.trim().indexOf(":[]}") != -1 && strResult.length() < 30){
                	// 不缓存文件
                	return;
                }
                if(strResult.trim().equals("{}")){
                	return;
                }
            	File file = this.cacheFile();
    			if (!file.exists()) {
    				File dir = new File(file.getParent());
    				dir.mkdirs();
    				file.createNewFile();
    			}
    			FileOutputStream fos = new FileOutputStream(file);
    			if (fos != null) {
    				// getBytes uses the platform default charset, the same one TextCache's reader
    				// decodes with.
    				fos.write(strResult.getBytes());
    				fos.flush();
    				fos.close();
    			}
            } 
        } catch (ClientProtocolException e){  
        	Log.e(this.getClass().getName(), "error:" + e.getMessage());
        } catch (IOException e){  
        	Log.e(this.getClass().getName(), "error:" + e.getMessage());
        }
	}
	
	/**
	 * Deletes the entries of this type's directory only; a subdirectory that is not empty stays,
	 * since File.delete fails on it.
	 */
	public void clear() {
		String clearPath = this.cacheSetting.getCachePath();
		File path = new File(clearPath);
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}
}
