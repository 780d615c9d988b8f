/*
 * Downloads one URL with HTTP GET into the file mName under mPath and reports through a
 * ProgressCallBack. startDownLoad runs synchronously on the caller's thread. It first makes sure
 * the directory and file exist, then streams the body in 1 KB chunks, reports percentages along
 * the way, and ends by calling onSuccess or onFail.
 */
package cn.alvarel.android.service;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class Downloader {
	private String mUrl;
	private String mPath;
	private String mName;
	private ProgressCallBack mCallBack;
	private final static String LOG_TAG = "Downloader";

	/**
	 * The callback is used without a null check, so callers must pass one.
	 */
	public Downloader(@NonNull String url, @NonNull String path, @NonNull String name, ProgressCallBack cllback){
		mUrl = url;
		mPath = path;
		mName = name;
		mCallBack = cllback;
	}
	
	public void startDownLoad(){
		try {
			checkAndCreateDirectory(); // 目录创建
			URL url = new URL(mUrl); // 下载地址
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();
			
			// Returns -1 when the server sends no usable length; in that case no progress is ever
			// reported.
			int lenghtOfFile = connection.getContentLength(); // 文件大小
			
			// Any status other than 200 is reported as a missing file, and no body is read.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 链接资源有效
				FileOutputStream fileOutputStream = new FileOutputStream(new File(mPath, mName));
				InputStream inputStream = null;
				try {
					inputStream = connection.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					long total = 0;
					// Starting at 12 makes the first read report progress at once. After that,
					// progress is reported on every tenth read, roughly every 10 KB.
					int times = 12;
					
					while((len = inputStream.read(buffer)) > 0){
						total += len;
						if(times >= 10 && lenghtOfFile > 0){ // 减少UI刷新次数，每读取10次才更新一次进度
							// total is a long, so total * 100 cannot overflow for large files. For
							// example, 5120 of 10240 bytes gives 50.
							mCallBack.onProgress((int)(total * 100 / lenghtOfFile)); // 更新UI
							times = 0;
						}
						times ++;
						fileOutputStream.write(buffer, 0, len);
					}
				} finally {
					try {
						fileOutputStream.close();
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						connection.disconnect();
					}
				}
				// Reached only after the streams are closed; an IOException during closing goes to
				// onFail instead.
				mCallBack.onSuccess(); // 成功返回
			} else { // 链接资源不存在
				mCallBack.onFail("文件不存在");
				connection.disconnect();
			}
		} catch (MalformedURLException e) { // 无效链接
			e.printStackTrace();
			mCallBack.onFail("文件不存在");
		} catch (FileNotFoundException e) { // 本地创建失败异常
			e.printStackTrace();
			mCallBack.onFail("创建本地文件失败");
		} catch (ProtocolException e) {
			e.printStackTrace();
			mCallBack.onFail("网络协议错误");
		} catch (IOException e) {
			e.printStackTrace();
			mCallBack.onFail("IO异常");
		}
	}
	
	/**
	 * A createNewFile failure, for example when mkdirs could not create the directory, throws
	 * IOException into startDownLoad's IOException handler.
	 */
	public void checkAndCreateDirectory() throws IOException{
		File file = new File(mPath);
		
		if (!file.exists()) {
			file.mkdirs();
		}
		
		file = new File(mPath + "/" + mName);
		
		if (!file.exists()) {
			file.createNewFile();
		}
	}
}
